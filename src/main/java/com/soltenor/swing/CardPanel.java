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

	/**
	 * Same as add(Component, String), with the arguments the other way round.
	 */
	public Component add(String s, Component c)
	{
		content.put(s, c);
		return super.add(s, c);
	}

	public CardPanel(CardLayout layout)
	{
		super(layout);
	}

	public void showCard(String s)
	{
		((CardLayout)super.getLayout()).show(this, s);
	}

	public boolean isCardAdded(String s)
	{
		return content.containsKey(s);
	}

	/**
	 * The card CardLayout shows, or null when the panel has no card.
	 */
	public Component getVisibleCard()
	{
		for (Component c : getComponents()) {
			if (c.isVisible()) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Does nothing for a name that was not added.
	 */
	public void removeCard(String s)
	{
		Component c = content.remove(s);
		if (c != null) {
			remove(c);
		}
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
