package com.soltenor.j6530.model;

/**
 * GUI model interface.
 * 
 */
public interface J6530GUIModel {

	// Status of the main window
	
	public static final int STATE_START_AUTHORMODE			= 0;
	/**
	 * The tens digit groups the states: 1x are start-up states, 2x runtime show and hide of the
	 * navigation bar.
	 */
	public static final int STATE_START_HIDE_NAVBAR			= 10;
	public static final int STATE_START_SHOW_NAVBAR			= 11;	
	public static final int STATE_START_COLLAPSE_NAVBAR		= 12;	
	public static final int STATE_HIDE_NAVBAR				= 20;
	public static final int STATE_SHOW_NAVBAR				= 21;
		
	// Visibility of the components in the main window	
	
	public void doHideNavigationBar();

	public void doShowNavigationBar();

	public void setSessionGridVisisble(boolean isVisible);

	public void setEditorFrameTitleVisible(boolean isVisible);

	public void enableSessionGridToggling(boolean isEnabled);
}
