/*
 * Keeps a card panel of toolbars supplied by the toolbar model, showing one at a time and looking
 * each up by its component name. When the view is built, every toolbar the model already holds is
 * added; if there are none, a single empty toolbar is added. A "toolBar" event adds the new
 * toolbar as a card if its name is not yet present and shows it, and a "removeSessionProfile"
 * event removes the card whose key equals the event's string value.
 */
package com.soltenor.j6530.view;

import com.soltenor.j6530.model.ToolBarModel;
import com.soltenor.swing.CardPanel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

final class ToolBarView extends AbstractView {
	private static final String STARTUP_TOOLBAR_ID = "startup.toolbar.id";//$NON-NLS-1$
	private final ToolBarModel toolBarModel;
	CardPanel toolBar = null;

	ToolBarView(ToolBarModel toolBarModel) {
		this.toolBarModel = toolBarModel;
		initComponents();
		initEventHandling();
	}

	private void initComponents(){
		toolBar = new CardPanel();
		toolBar.setName("ToolBarCardPanel");
		JToolBar[] toolBars = toolBarModel.getToolBars();
		// When the model has no toolbars yet, a placeholder card is added under a fixed id so the
		// card panel is never empty.
		if(toolBars.length == 0) {
			//create empty tb (startup condition)
			toolBar.add(STARTUP_TOOLBAR_ID, new JToolBar());
		} else {
			for(int i = 0; i < toolBars.length; i++) {
				toolBars[i].setFloatable(false);
				toolBar.add(toolBars[i].getName(), toolBars[i]);}
		}
	}
	

	@Override
	protected JComponent buildContentPane() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(toolBar, BorderLayout.CENTER);
		panel.revalidate();
		panel.repaint();
		return panel;
	}
	
	private void initEventHandling() {
		toolBarModel.addPropertyChangeListener("toolBar", new ToolBarChangeHandler());	//$NON-NLS-1$
		toolBarModel.addPropertyChangeListener("removeSessionProfile", new RemoveSessionCardHandler());	//$NON-NLS-1$
	}

	private void updateToolBar(Object oldToolBar, Object newToolBar) {
		if(newToolBar != null) {
			JToolBar jtb = (JToolBar) newToolBar;
			String tbName = jtb.getName();
			// Cards are keyed by the toolbar's name, so a toolbar with an existing name is not
			// added again; the card already stored under that name is shown. A null new value
			// changes nothing.
			if(!toolBar.isCardAdded(tbName)) {
				toolBar.add(tbName, jtb);
			}
			toolBar.showCard(tbName);	
			toolBar.getVisibleCard().repaint();
			toolBar.revalidate();
			toolBar.repaint();
		}
	}
	
	private void removeToolBar(String id) {
		toolBar.removeCard(id);
	}
	
	private final class ToolBarChangeHandler implements PropertyChangeListener
	{

		public void propertyChange(PropertyChangeEvent evt)
		{
			Object oldToolBar = evt.getOldValue();
			Object newToolBar = evt.getNewValue();
			updateToolBar(oldToolBar, newToolBar);
		}
	}
	
	private final class RemoveSessionCardHandler implements PropertyChangeListener
	{

		public void propertyChange(PropertyChangeEvent evt)
		{
		    java.lang.String propName = evt.getPropertyName();
			if (!propName.equals("removeSessionProfile")) {
				return;
			}
			Object newValue = evt.getNewValue();
			String idToRemove = null;
			// The new value must be the card's key as a String. A null value removes nothing.
			if(newValue != null) {
				idToRemove = (String)newValue;
				removeToolBar(idToRemove);
			}
			
		}
	}
	

}
