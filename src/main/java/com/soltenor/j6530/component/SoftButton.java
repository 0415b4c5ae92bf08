/*
 * Builds a row of up to 25 configurable buttons from the active profile's settings and runs a
 * button's action either when it is clicked or when a matching key combination is reported. setTn
 * must be called before setContext. setContext reads colour, spacing and size, then initialize
 * fills three parallel per-slot arrays (label, key index, modifier index) and adds a JButton for
 * each non-empty label. Clicks arrive through actionPerformed and keystrokes through
 * checkButtonKey. Both copy the slot's configured action into the shared action field and then
 * call doAction, which either sends function-key input to the telnet session or loads, configures
 * and starts a Script class.
 */
package com.soltenor.j6530.component;

import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.j6530.ohio.Script;
import com.soltenor.j6530.ohio.template.J6530OhioScreen;
import com.soltenor.j6530.terminal.I_SoftButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JPanel;

import telnet.Tn;

/**
 * Serves as both the button panel returned to the terminal and the listener for every button it
 * creates, so one actionPerformed handles all clicks and tells buttons apart only by their label
 * text.
 */
public final class SoftButton extends javax.swing.JPanel implements
		ActionListener, I_SoftButton
{
	private static final long serialVersionUID = -3666981195462461604L;
	private static final int DEFAULT_SPACING = 2;
	private static final int DEFAULT_SIZE = 23;
	/**
	 * Number of button slots; configuration keys run from softbutton.button1 to
	 * softbutton.button25, and every per-slot array is sized to this.
	 */
	private static final int BMAX = 25;
	// key codes in the same order as the key names in setButtonKey
	private int[] keys =
	{
		KeyEvent.VK_F1,
		KeyEvent.VK_F2,
		KeyEvent.VK_F3,
		KeyEvent.VK_F4,
		KeyEvent.VK_F5,
		KeyEvent.VK_F6,
		KeyEvent.VK_F7,
		KeyEvent.VK_F8,
		KeyEvent.VK_F9,
		KeyEvent.VK_F10,
		KeyEvent.VK_F11,
		KeyEvent.VK_F12,
		KeyEvent.VK_INSERT,
		KeyEvent.VK_DELETE,
		KeyEvent.VK_PAGE_DOWN,
		KeyEvent.VK_PAGE_UP,
		KeyEvent.VK_HOME,
		KeyEvent.VK_END,
		KeyEvent.VK_CANCEL,
		KeyEvent.VK_SCROLL_LOCK,
		KeyEvent.VK_ENTER,
		KeyEvent.VK_ESCAPE,
		KeyEvent.VK_ADD,
		KeyEvent.VK_SUBTRACT,
		KeyEvent.VK_MULTIPLY,
		KeyEvent.VK_DIVIDE,
		KeyEvent.VK_BACK_SPACE,
	};
	private Tn tn;
	private Color backgroundColor;
	private FlowLayout flow;
	private String[] buttonLabel;
	/**
	 * Set by checkButtonKey or actionPerformed immediately before doAction reads it, so doAction
	 * relies on a caller having filled it.
	 */
	private String action;
	/**
	 * Per slot, an index into keys (0 to 26), or -1 when the slot has no recognised key binding.
	 */
	private int[] buttonKey;
	/**
	 * Per slot, a modifier index: 0 none, 1 Shift, 2 Alt, 3 Alt+Shift, 4 Ctrl, 5 Ctrl+Shift; -1
	 * when unbound. setButtonKey and checkButtonKey must use the same numbering.
	 */
	private int[] buttonCtrl;
	private int hSpacing = DEFAULT_SPACING;
	private int hSize = DEFAULT_SIZE;
	private String klass;
	/**
	 * Recreated on each initialize and handed to every script that doAction starts.
	 */
	private J6530OhioScreen screen;
	private ConfigurationContext context = null;
	private String profileName = null;

	public SoftButton()
	{
		setBorder(javax.swing.BorderFactory.createLineBorder(Color.WHITE, 1));
	}

	@Override
	public void setTn(Tn tn)
	{
		this.tn = tn;
	}

	@Override
	public JPanel getSoftButtons()
	{
		return this;
	}

	/**
	 * Returns false without changing anything when either argument is missing; on success it
	 * reloads the whole panel from the active profile.
	 */
	@Override
	public boolean setContext(ConfigurationContext context)
	{
		// Requiring tn here is why setTn has to come first: the colour lookup and the screen built
		// in initialize both use it.
		if (null == context || null == tn)
		{
			return false;
		}
		this.context = context;
		profileName = this.context.getActiveProfile();
		String buttonColorName = this.context.getValue(profileName, "softbuttons.color");
		if (null == buttonColorName)
		{
			// With no colour configured the panel background is set to null, which lets Swing fall
			// back to the parent's background.
			backgroundColor = null;
		}
		else
		{
			backgroundColor = tn.getContext().getColor(buttonColorName);
		}
		// A missing value reaches parseInt as null and throws NumberFormatException, so both
		// absent and non-numeric settings end up at the default.
		String spacing = this.context.getValue(profileName, "softbuttons.spacing");
		try
		{
			hSpacing = Integer.parseInt(spacing);
		}
		catch (Exception e)
		{
			hSpacing = DEFAULT_SPACING;
		}
		String size = this.context.getValue(profileName, "softbuttons.size");
		try
		{
			hSize = Integer.parseInt(size);
		}
		catch (Exception e)
		{
			hSize = DEFAULT_SIZE;
		}
		// Runs only after the colour, spacing and size fields are set, because initialize applies
		// them to the layout and to every new button.
		initialize();
		return true;
	}

	/**
	 * Rebuilds the slot arrays, the layout and the buttons each time it runs, removing the buttons
	 * of an earlier setContext call first.
	 */
	private void initialize()
	{
		removeAll();
		screen = new J6530OhioScreen(tn);
		buttonLabel = new String[BMAX];
		buttonKey = new int[BMAX];
		buttonCtrl = new int[BMAX];
		for (int i = 0; i < BMAX; i++)
		{
			// -1 marks the slot as unbound so it can never equal a key or modifier index computed
			// in checkButtonKey.
			buttonKey[i] = -1;
			buttonCtrl[i] = -1;
		}
		setLayout(flow = new FlowLayout());
		setBackground(backgroundColor);
		// No vertical gap and a configurable horizontal gap between buttons; hSpacing is the only
		// spacing the profile controls.
		flow.setVgap(0);
		flow.setHgap(hSpacing);
		for (int i = 0; i < BMAX; i++)
		{
			String key = null;
			String ctrl = null;
			String labelKey = "softbutton.button" + (i + 1) + ".label";
			String label = context.getValue(profileName, labelKey);
			// The label is stored even when it is empty, so a slot with a key binding but no
			// visible button still works from the keyboard.
			buttonLabel[i] = label;
			setButtonKey(i);
			// Only non-empty labels get a JButton, so the number of buttons on screen can be
			// smaller than the number of configured slots.
			if (null != buttonLabel[i] && !"".equalsIgnoreCase(buttonLabel[i]))
			{
				JButton b = new JButton(buttonLabel[i]);
				b.addActionListener(this);
				// Keeps the width Swing computes for the label text but forces every button to
				// height hSize (23 by default).
				int labelWidth = b.getPreferredSize().width;
				b.setPreferredSize(new Dimension(labelWidth, hSize));
				add(b);
			}
		}
	}

	/**
	 * Matches the slot's .key setting, case-insensitively, against every combination of modifier
	 * prefix and key name, and records the first match as a key index and modifier index pair; an
	 * unmatched name leaves both at -1.
	 */
	private void setButtonKey(int buttonId)
	{
		String key = null;
		String ctrl = null;
		String buttonKey = "softbutton.button" + (buttonId + 1) + ".key";
		String key2 = context.getValue(profileName, buttonKey);
		// A slot with no .key setting keeps its -1 markers and reacts to clicks only.
		if (null == key2)
		{
			return;
		}
		String keyEvent2 = "";
		for (int ii = 0; ii <= 27; ii++)
		{
			// j selects the prefix in the same order as the modifier numbering used by
			// checkButtonKey; for example "C_S_F5" matches at j 5 and ii 4, storing key index 4
			// (F5) and modifier 5.
			for (int j = 0; j <= 5; j++)
			{
				switch (j)
				{
					case 0 :
						keyEvent2 = "";
						break;
					case 1 :
						keyEvent2 = "S_";
						break;
					case 2 :
						keyEvent2 = "A_";
						break;
					case 3 :
						keyEvent2 = "A_S_";
						break;
					case 4 :
						keyEvent2 = "C_";
						break;
					case 5 :
						keyEvent2 = "C_S_";
						break;
				}
				// Indices 0 to 11 produce F1 to F12; the names that follow must stay in the same
				// order as the keys array, because ii is later compared with a position in that
				// array.
				if (ii <= 11)
					keyEvent2 = keyEvent2 + "F" + (ii + 1);
				else
					switch (ii)
					{
						case 12 :
							keyEvent2 = keyEvent2 + "Insert";
							break;
						case 13 :
							keyEvent2 = keyEvent2 + "Delete";
							break;
						case 14 :
							keyEvent2 = keyEvent2 + "Pgdn";
							break;
						case 15 :
							keyEvent2 = keyEvent2 + "Pgup";
							break;
						case 16 :
							keyEvent2 = keyEvent2 + "Home";
							break;
						case 17 :
							keyEvent2 = keyEvent2 + "End";
							break;
						case 18 :
							keyEvent2 = keyEvent2 + "Break";
							break;
						case 19 :
							keyEvent2 = keyEvent2 + "Scroll_Lock";
							break;
						case 20 :
							keyEvent2 = keyEvent2 + "Enter";
							break;
						case 21 :
							keyEvent2 = keyEvent2 + "Esc";
							break;
						case 22 :
							keyEvent2 = keyEvent2 + "Numpad_Plus";
							break;
						case 23 :
							keyEvent2 = keyEvent2 + "Numpad_Minus";
							break;
						case 24 :
							keyEvent2 = keyEvent2 + "Numpad_Asterisk";
							break;
						case 25 :
							keyEvent2 = keyEvent2 + "Numpad_Slash";
							break;
						case 26 :
							keyEvent2 = keyEvent2 + "Backspace";
							break;
					}
				if (key2.equalsIgnoreCase(keyEvent2))
				{
					this.buttonKey[buttonId] = ii;
					this.buttonCtrl[buttonId] = j;
					return;
				}
			}
		}
	}

	/**
	 * Maps the modifier flags to the same 0 to 5 numbering that setButtonKey stores and the key
	 * code to a position in keys, then runs the action of every slot bound to that pair, returning
	 * the result of the last action run, or false when none matches.
	 */
	@Override
	public boolean checkButtonKey(boolean bShift, boolean bCtrl, boolean bAlt, int keycode)
	{
		int keyIndex = -1;
		int ctrlIndex = -1;
		boolean found = false;
		// The checks run in a fixed order, so Alt+Shift wins over Ctrl: Ctrl+Alt+Shift gives 3,
		// and Ctrl+Alt without Shift gives 2, the same as Alt alone.
		if (bAlt && bShift)
		{
			ctrlIndex = 3;
		}
		else
		{
			if (bCtrl && bShift)
			{
				ctrlIndex = 5;
			}
			else
			{
				if (bAlt)
				{
					ctrlIndex = 2;
				}
				else
				{
					if (bCtrl)
					{
						ctrlIndex = 4;
					}
					else
					{
						if (bShift)
						{
							ctrlIndex = 1;
						}
						else
						{
							ctrlIndex = 0;
						}
					}
				}
			}
		}
		for (int k = 0; k < 27; k++)
			if (keycode == keys[k])
			{
				keyIndex = k;
				break;
			}
		// Key codes outside the 27 listed keys return false at once without looking at any slot.
		if (keyIndex == -1)
			return found;
		for (int i = 0; i < BMAX; i++)
		{
			if (buttonKey[i] == keyIndex && buttonCtrl[i] == ctrlIndex)
			{
				String buttonAction = "softbutton.button" + (i + 1) + ".action";
				// A slot bound to a key but lacking a .action setting leaves action null here
				// before doAction runs.
				this.action = context.getValue(profileName, buttonAction);
				found = doAction();
			}
		}
		return found;
	}

	/**
	 * Finds the slot by comparing the clicked button's action command with the stored labels; for
	 * a JButton this is its label text unless set otherwise.
	 */
	@Override
	public void actionPerformed(ActionEvent ev)
	{
		String label = ev.getActionCommand();
		boolean done = false;
		// While the session UI is disabled the click is ignored and focus goes back to the
		// terminal, with no beep.
		if (!tn.getUIEnabled())
		{
			tn.transferFocus();
			return;
		}
		// Stops after the first slot whose action reports success; when a match fails, later slots
		// with the same label are still tried.
		for (int i = -1; ++i < BMAX && !done;)
		{
			if (buttonLabel[i] != null && buttonLabel[i].equals(label))
			{
				String buttonAction = "softbutton.button" + (i + 1) + ".action";
				String action = context.getValue(profileName, buttonAction);
				this.action = action;
				done = doAction();
			}
		}
		// A beep signals either that no label matched or that every matching action failed, such
		// as a script class that could not be loaded.
		if (!done)
		{
			Toolkit.getDefaultToolkit().beep();
		}
		// Focus is returned to the terminal after every click so typing goes back to the session.
		tn.transferFocus();
	}

	/**
	 * Compares the current action name with a fixed set of function-key names and sends the
	 * matching input to tn; any other name is treated as a script key. Returns false only when the
	 * script class cannot be loaded or instantiated, and true in every other case.
	 */
	public boolean doAction()
	{
		boolean stat = true;
		if (action.equalsIgnoreCase("F1"))
		{
			tn.userInput(11, 112, false, false, false, 32);
		}
		else
		{
			if (action.equalsIgnoreCase("F2"))
			{
				tn.userInput(11, 113, false, false, false, 32);
			}
			else
			{
				if (action.equalsIgnoreCase("F3"))
				{
					tn.userInput(11, 114, false, false, false, 32);
				}
				else
				{
					if (action.equalsIgnoreCase("F4"))
					{
						tn.userInput(11, 115, false, false, false, 32);
					}
					else
					{
						if (action.equalsIgnoreCase("F5"))
						{
							tn.userInput(11, 116, false, false, false, 32);
						}
						else
						{
							if (action.equalsIgnoreCase("F6"))
							{
								tn.userInput(11, 117, false, false, false, 32);
							}
							else
							{
								if (action.equalsIgnoreCase("F7"))
								{
									tn.userInput(11, 118, false, false, false, 32);
								}
								else
								{
									if (action.equalsIgnoreCase("F8"))
									{
										tn.userInput(11, 119, false, false, false, 32);
									}
									else
									{
										if (action.equalsIgnoreCase("F9"))
										{
											tn.userInput(11, 120, false, false, false, 32);
										}
										else
										{
											if (action.equalsIgnoreCase("F10"))
											{
												tn.userInput(11, 121, false, false, false, 32);
											}
											else
											{
												if (action.equalsIgnoreCase("F11"))
												{
													tn.userInput(11, 122, false, false, false, 32);
												}
												else
												{
													if (action.equalsIgnoreCase("F12"))
													{
														tn.userInput(11, 123, false, false, false, 32);
													}
													else
													{
														// F13 to F16 reuse the codes sent for F3 to F6 and
														// set the fifth argument to true instead.
														if (action.equalsIgnoreCase("F13"))
														{
															tn.userInput(11, 114, false, false, true, 32);
														}
														else
														{
															if (action.equalsIgnoreCase("F14"))
															{
																tn.userInput(11, 115, false, false, true, 32);
															}
															else
															{
																if (action.equalsIgnoreCase("F15"))
																{
																	tn.userInput(11, 116, false, false, true, 32);
																}
																else
																{
																	if (action.equalsIgnoreCase("F16"))
																	{
																		tn.userInput(11, 117, false, false, true, 32);
																	}
																	else
																	{
																		// SF names send the same codes as their F
																		// counterparts with the third argument set to true;
																		// SF13 to SF16 set both the third and the fifth.
																		if (action.equalsIgnoreCase("SF1"))
																		{
																			tn.userInput(11, 112, true, false, false, 32);
																		}
																		else
																		{
																			if (action.equalsIgnoreCase("SF2"))
																			{
																				tn.userInput(11, 113, true, false, false, 32);
																			}
																			else
																			{
																				if (action.equalsIgnoreCase("SF3"))
																				{
																					tn.userInput(11, 114, true, false, false, 32);
																				}
																				else
																				{
																					if (action.equalsIgnoreCase("SF4"))
																					{
																						tn.userInput(11, 115, true, false, false, 32);
																					}
																					else
																					{
																						if (action.equalsIgnoreCase("SF5"))
																						{
																							tn.userInput(11, 116, true, false, false, 32);
																						}
																						else
																						{
																							if (action.equalsIgnoreCase("SF6"))
																							{
																								tn.userInput(11, 117, true, false, false, 32);
																							}
																							else
																							{
																								if (action.equalsIgnoreCase("SF7"))
																								{
																									tn.userInput(11, 118, true, false, false, 32);
																								}
																								else
																								{
																									if (action.equalsIgnoreCase("SF8"))
																									{
																										tn.userInput(11, 119, true, false, false, 32);
																									}
																									else
																									{
																										if (action.equalsIgnoreCase("SF9"))
																										{
																											tn.userInput(11, 120, true, false, false, 32);
																										}
																										else
																										{
																											if (action.equalsIgnoreCase("SF10"))
																											{
																												tn.userInput(11, 121, true, false, false, 32);
																											}
																											else
																											{
																												if (action.equalsIgnoreCase("SF11"))
																												{
																													tn.userInput(11,
																															122,
																															true,
																															false,
																															false,
																															32);
																												}
																												else
																												{
																													if (action.equalsIgnoreCase("SF12"))
																													{
																														tn.userInput(11,
																																123,
																																true,
																																false,
																																false,
																																32);
																													}
																													else
																													{
																														if (action.equalsIgnoreCase("SF13"))
																														{
																															tn.userInput(11,
																																	114,
																																	true,
																																	false,
																																	true,
																																	32);
																														}
																														else
																														{
																															if (action.equalsIgnoreCase("SF14"))
																															{
																																tn.userInput(
																																		11,
																																		115,
																																		true,
																																		false,
																																		true,
																																		32);
																															}
																															else
																															{
																																if (action.equalsIgnoreCase("SF15"))
																																{
																																	tn.userInput(
																																			11,
																																			116,
																																			true,
																																			false,
																																			true,
																																			32);
																																}
																																else
																																{
																																	if (action.equalsIgnoreCase("SF16"))
																																	{
																																		tn.userInput(
																																				11,
																																				117,
																																				true,
																																				false,
																																				true,
																																				32);
																																	}
																																	else
																																	{
																																		// The action name becomes part of the key, so action
																																		// "login" reads script.login.class from the active
																																		// profile.
																																		klass = context
																																				.getValue(
																																						profileName,
																																						"script."
																																								+ action
																																								+ ".class");
																																		// Loaded through the current thread's context class
																																		// loader, so the script class only has to be visible
																																		// to that loader.
																																		Class scriptClass = loadClassFromExJar(klass);
																																		if (null == scriptClass)
																																		{
																																			return false;
																																		}
																																		Script script = null;
																																		try
																																		{
																																			// Needs an accessible no-argument constructor, and
																																			// the class must implement Script or the cast
																																			// throws.
																																			script = (Script) scriptClass
																																					.newInstance();
																																		}
																																		catch (InstantiationException e)
																																		{
																																			return false;
																																		}
																																		catch (IllegalAccessException e)
																																		{
																																			return false;
																																		}
																																		// The screen and profile name are passed before the
																																		// parameters, and all of them before start.
																																		script
																																				.setScreen(screen);
																																		script
																																				.setProfileName(profileName);
																																		// Parameters are collected from the whole property
																																		// collection of the profile, not only from keys that
																																		// getValue would return.
																																		Properties collectionProperties = context
																																				.getConfigPropertiesCollection(profileName)
																																				.getCollectionProperties();
																																		Enumeration collectionEnum = collectionProperties
																																				.keys();
																																		String key = null;
																																		String value = null;
																																		Properties contextProperties = new Properties();
																																		String scriptParam = "";
																																		String paramValue = "";
																																		// For action "login" the prefix "script.login.param"
																																		// is 18 characters long, so dot is 19 and
																																		// "script.login.param.user" is stored as "user". The
																																		// character right after the prefix is dropped
																																		// without being checked.
																																		String prefix = "script."
																																				+ action
																																				+ "."
																																				+ "param";
																																		int prefixLen = prefix
																																				.length();
																																		while (collectionEnum
																																				.hasMoreElements())
																																		{
																																			key = (String) collectionEnum
																																					.nextElement();
																																			if (key
																																					.startsWith(prefix))
																																			{
																																				value = collectionProperties
																																						.getProperty(key);
																																				int dot = prefixLen + 1;
																																				// A key that is no longer than the prefix plus one
																																				// character has no parameter name left; it is
																																				// printed and skipped.
																																				if (key
																																						.length() <= dot)
																																				{
																																					System.out
																																							.println("Unknonw KEY: "
																																									+ key);
																																				}
																																				else
																																				{
																																					key = key
																																							.substring(dot);
																																					contextProperties
																																							.put(
																																									key,
																																									value);
																																				}
																																			}
																																		}
																																		// The script only receives parameters whose names
																																		// have had the prefix removed, and only after the
																																		// loop has read every key.
																																		script
																																				.setContext(contextProperties);
																																		script
																																				.start();
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return stat;
	}

	/**
	 * Returns null instead of throwing when loading fails; any Error, such as a linkage failure,
	 * is caught here as well, and each failure is reported on standard output.
	 */
	private Class<?> loadClassFromExJar(String className)
	{
		Class<?> c = null;
		try
		{
			c = Thread.currentThread().getContextClassLoader().loadClass(className);
		}
		catch (Error e)
		{
			System.out.println("Error in Softb l.437, loading class >" + className + "< did not succeed");
			return null;
		}
		catch (ClassNotFoundException e)
		{
			System.out.println("Script Class not found: " + className);
			return null;
		}
		catch (java.lang.SecurityException e)
		{
			System.out.println("Security violation: " + className);
			e.printStackTrace();
			return null;
		}
		catch (java.lang.IllegalArgumentException e)
		{
			System.out.println("Illegal Argument");
			e.printStackTrace();
			return null;
		}
		return c;
	}

	public void abortAll()
	{
	}

	/**
	 * Passes the screen built by the last initialize to Script.abortAll; screen is still null if
	 * setContext never succeeded.
	 */
	@Override
	protected void finalize()
	{
		Script.abortAll(screen);
	}
}
