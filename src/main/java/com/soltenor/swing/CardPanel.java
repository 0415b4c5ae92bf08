package com.soltenor.swing;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;

public class CardPanel extends JPanel {

	private static final long serialVersionUID = -6899819558712075225L;
	private HashMap<String, Component> content = new HashMap<String, Component>();
	private Integer currentCardId = new Integer(0);
	
	public CardPanel()
	{
		this(new CardLayout());
	}
	
	/**
	 * Keeps the name-to-component map in step with the layout so getCards sees every card added
	 * this way.
	 */
	public void add(Component c, String s)
	{
		content.put(s, c);
		super.add(c,s);
	}

	public CardPanel(CardLayout layout)
	{
		super(layout);
	}
	
	public Iterator<Component> getCards()
	{
		return content.values().iterator();
	}
	
	/**
	 * The card must have been added under the decimal string of i; CardLayout ignores unknown
	 * names but currentCardId still changes.
	 */
	public void show(Integer i){
		currentCardId = i;
		((CardLayout)super.getLayout()).show(this, String.valueOf(i));
		this.revalidate();
	}
	
	public Integer getCurrentCardId(){
		return currentCardId;
	}

}
