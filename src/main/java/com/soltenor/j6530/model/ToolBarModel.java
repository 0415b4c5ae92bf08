/*
 * Builds and caches Swing toolbars per title. Each one is a non-floating composite of up to four
 * sections: author-mode buttons (added in author mode unless the title starts with "wv."), the
 * caller's items, file-transfer buttons when MainModel reports JFT enabled, and the about/exit
 * buttons. Each section maps action ids to buttons from the ActionManager, collapses "separator"
 * entries and drops buttons the workspace configuration protects. Later calls with the same title
 * get the cached toolbar until removeToolBar drops it.
 */
package com.soltenor.j6530.model;

import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.component.CaptureToggleButton;
import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.j6530.domain.Model;
import com.jgoodies.uif.application.ActionManager;
import com.jgoodies.uif_lite.component.Factory;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JToolBar;

public class ToolBarModel extends Model
{
	private static final long serialVersionUID = 1L;
	
	private static final String[] AUTHOR_MODE_TOOLBAR_ITEMS = 
	{
		"new_workspace", "open_workspace", "save_workspace", "separator", "new_profile", "load_profile", "save_profile", "delete_profile", "separator"
	};
	private static final String[] JFT_TOOLBAR_ITEMS =
	{
		"call_jft", "separator"
	};
	private static final String[] STANDARD_TOOLBAR_ITEMS =
	{
		"open_about", "exit"
	};
	
	public final static String FIRE_TOOLBAR = "toolBar";
	
	/**
	 * Keyed by title; holds the finished composite toolbars, not the bare item sections.
	 */
	private Hashtable<String, JToolBar> toolBars = null;
	private MainModel mainModel = null;
	
	ToolBarModel(MainModel who)
	{
		mainModel = who;
		
		toolBars = new Hashtable<String, JToolBar>();
	}

	public void updateToolBar(Object who)
	{
		firePropertyChange(FIRE_TOOLBAR, null, who);
	}

	private void addToolBar(JToolBar toolBar, String title)
	{
		if (!toolBars.containsKey(title))
		{
			toolBars.put(title, toolBar);
		}
	}
	
	public JToolBar getToolBar(String title, String[] items)
	{
		// A null title yields a fresh empty toolbar that is neither built from items nor cached.
		if (null == title) return new JToolBar();
		
		if (toolBars.containsKey(title))
		{
			// A cached toolbar is returned as is, so a second call with the same title but
			// different items still gets the first layout.
			return toolBars.get(title);
		}
		else
		{
			JToolBar toolBar = getToolBar(items, title);
			toolBar.validate();
			addToolBar(toolBar, title);
			return toolBar;
		}
	}
	
	public JToolBar[] getToolBars()
	{
		Enumeration e = toolBars.keys();
		// Hashtable enumeration order is unspecified, so the array order need not match creation
		// order.
		JToolBar[] toolBarList = new JToolBar[toolBars.size()];
		int location = 0;
		
		while(e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			
			if (null == key) break;
			
			// Stored toolbars are already wrapped with author, JFT and standard sections.
			toolBarList[location++] = toolBars.get(key);
		}
		
		return toolBarList;
	}
	
	private JToolBar getToolBar(String[] items, String title)
	{
		JToolBar toolBar = buildToolBar(items);
		
		toolBar.setName(title);
		toolBar = buildToolBar(toolBar);
		
		return toolBar;
	}
	
	private JToolBar buildToolBar(JToolBar toolBar)
	{
		JToolBar ret = new JToolBar();
		// The name comes from the inner section, which getToolBar named with the caller's title,
		// so the "wv." test applies to that title; e.g. "wv.main" gets no author section.
		String title = (toolBar.getName() == null ? "unknown" : toolBar.getName());
		
		if (mainModel.getApplicationContext().isAuthorMode() && !title.startsWith("wv."))
		{
			ret.add(getAuthorModeToolbar());
		}

		//Add profile toolbar
		ret.add(toolBar);
		
		//Add local FT toolbar
		if (mainModel.isJFTEnabled())
		{
			ret.add(getJFTToolbar());
		}
		
		//Add standard J6530 toolbar
		ret.add(getStandardToolbar());
		
		ret.setFloatable(false);
		ret.setName(toolBar.getName());
		
		return ret;
	}
	
	private JToolBar getAuthorModeToolbar()
	{
		return buildToolBar(AUTHOR_MODE_TOOLBAR_ITEMS);
	}
	
	private JToolBar getStandardToolbar()
	{
		return buildToolBar(STANDARD_TOOLBAR_ITEMS);
	}
	
	private JToolBar getJFTToolbar()
	{
		return buildToolBar(JFT_TOOLBAR_ITEMS);
	}

	public void removeToolBar(String name)
	{
		if (null == name) return;
		
		
		if (toolBars.containsKey(name))
		{
			toolBars.remove(name);
		}
		
		// Fires even when nothing was cached under the name.
		firePropertyChange("removeSessionProfile", null, name);
	}
		
	private JToolBar buildToolBar(String[] items)
	{
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		ConfigurationContext configuration = null;
		if (mainModel.getWorkspace() != null)
			configuration = mainModel.getWorkspace().getConfiguration();
		
		// Records for each placed entry whether it was a separator, so a separator is added only
		// right after a button. For example, {"separator","a","separator","separator","b"} yields
		// a, one separator, b. Skipped buttons do not advance counter, so a separator that follows
		// only skipped buttons is dropped too.
		int[] isSeparatorAt = new int[items.length];
		int counter = 0;
				
		for (int i = 0; i < items.length; i++)
		{
			if (items[i].equals("separator"))
			{
				if (counter > 0 && isSeparatorAt[counter-1] != 1) 
				{
					toolbar.addSeparator();
				}
				isSeparatorAt[counter] = 1;
			}
			else 
			{
				if (items[i].equals("connect"))
				{
					Action act = ActionManager.get(items[i]);
					// Stores the disconnect icon and tooltip under the pressed-icon and
					// alternate-tooltip keys of the shared connect action before wrapping it in a
					// toggle button.
					act.putValue("SMALL_PRESSED_ICON", mainModel.getResourceMap().getIcon(ResourceIDs.getResourceID(GroupIDsSet.ACTION.toInt(), ResourceTypeIDsSet.ICON.toInt(), "disconnect", false)));
					act.putValue("ALTERNATE_TOOLTIP", mainModel.getResourceMap().getString(ResourceIDs.getResourceID(GroupIDsSet.ACTION.toInt(), ResourceTypeIDsSet.TOOLTIP.toInt(), "disconnect", false)));
					
					toolbar.add(Factory.createToolBarToggleButton(act));
					isSeparatorAt[counter] = 0;
				}
				else if (items[i].equals("capture"))
				{
					Action act = ActionManager.get(items[i]);
					
					toolbar.add(new CaptureToggleButton(act));
					isSeparatorAt[counter] = 0;
				}
				else //All other operation buttons
				{
					// A plain button is shown when there is no workspace configuration, when the
					// id is not protected under "workspace", or in author mode. Otherwise the id
					// is skipped without advancing counter.
					if ((null == configuration) 
							|| !configuration.isProtected("workspace", items[i])
							|| mainModel.getApplicationContext().isAuthorMode())
					{
						toolbar.add(Factory.createToolBarButton(ActionManager.get(items[i])));
						isSeparatorAt[counter] = 0;
					} 
					else continue;
				}
			}
			counter++;
		}
				
		return toolbar;
	}		
	
}
