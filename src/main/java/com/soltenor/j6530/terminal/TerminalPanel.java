/*
 * Swing container for a terminal pane. A BorderLayout holds the Pane in a centre panel, and the
 * north and south panels take the function-key panel and the soft-button panel. fKeysShow and
 * fKeysHide rebuild the north and south contents and set isFKeyPanel. That flag and isSoftButtons
 * decide, in getValidateScreenDimension, which panel heights are taken off the space left for the
 * pane's Screen. That size is recomputed on each repaint and setPreferredSize. destroy ends the
 * pane's session only once.
 */
package com.soltenor.j6530.terminal;

import com.soltenor.swing.CardPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;

import telnet.TnContxt;

public class TerminalPanel extends JPanel {

  private static final long serialVersionUID = 1L;
  private JPanel fkeysPanel = null;
  private Pane pane = null;
  private JPanel pCenter, pNorth, pSouth;
  private boolean isSoftButtons = false;
  private JPanel softButtonsPanel = null;
  private String softButtonsLocation = "North";
  /**
   * Its starting value comes from TnContxt.getKeypad() in the constructor. It is later set by
   * fKeysShow, fKeysHide and setFKeyPanel.
   */
  private boolean isFKeyPanel = false;

  public TerminalPanel() {
    super();
    setLayout(new BorderLayout());
    pSouth = new JPanel();
    pSouth.setLayout(new BorderLayout());
    pNorth = new JPanel();
    pNorth.setLayout(new BorderLayout());
    pCenter = new JPanel();
    pCenter.setLayout(new BorderLayout());
    this.add("Center", pCenter);
    this.add("South", pSouth);
    this.add("North", pNorth);
    isFKeyPanel = TnContxt.getKeypad();
  }

  private static final Insets INSETS = new Insets(0, 0, 0, 0);

  /**
   * With zero insets the whole panel area is counted in the screen size calculation.
   */
  public java.awt.Insets getInsets() {
    return INSETS;

  }

  public void setFKeys(JPanel comp) {
    fkeysPanel = comp;
  }

  public Pane getPane() {
    return pane;
  }

  /**
   * The soft-button panel is passed on even while it is still null. setSoftButtons(JPanel) passes
   * it on again once it exists. Any panel given must implement I_SoftButton, or the cast fails.
   */
  public void setPane(Pane aPane) {
    this.pane = aPane;
    pCenter.add(aPane);
    this.pane.setSoftButton((I_SoftButton) softButtonsPanel);
  }

  /**
   * This flag decides whether the soft-button panel is placed and its height subtracted. The
   * JPanel overload below only supplies the panel.
   */
  public void setSoftButtons(boolean sb) {
    isSoftButtons = sb;
  }

  public void setSoftButtons(JPanel sbPanel) {
    softButtonsPanel = sbPanel;
    if (null != this.pane) {
      pane.setSoftButton((I_SoftButton) softButtonsPanel);
    }
  }

  public void setSoftButtonLocation(String location) {
    softButtonsLocation = location;
  }

  public boolean isSoftButton() {
    return isSoftButtons;
  }

  /**
   * sbOn puts the function keys at the top, in the centre of pNorth, or at the bottom, at the
   * south edge of pSouth. Soft buttons go to the south edge of pNorth for location North (any
   * case) and to the centre of pSouth for anything else.
   */
  public void fKeysShow(boolean sbOn) {
    if (fkeysPanel != null) {
      this.pNorth.removeAll();
      this.pSouth.removeAll();
      if (sbOn)
        this.pNorth.add(fkeysPanel, "Center");
      else
        this.pSouth.add(fkeysPanel, "South");
      // The flag is set only when a function-key panel exists, so the screen height is reduced
      // only for a real panel.
      isFKeyPanel = true;
    }
    if (isSoftButtons) {
      if (softButtonsLocation.equalsIgnoreCase("North"))
        pNorth.add(softButtonsPanel, "South");
      else
        pSouth.add(softButtonsPanel, "Center");

    }
  }

  public void requestFocus() {
    if (null != this.pane)
      pane.requestFocus();
  }

  /**
   * Clears both edge panels and puts back only the soft buttons. Clearing the flag lets the screen
   * take back the function-key height.
   */
  public void fKeysHide(boolean sbOn) {

    this.pNorth.removeAll();
    this.pSouth.removeAll();
    isFKeyPanel = false;
    if (isSoftButtons) {
      if (softButtonsLocation.equalsIgnoreCase("North"))
        pNorth.add(softButtonsPanel, "South");
      else
        pSouth.add(softButtonsPanel, "Center");
    }
  }

  /**
   * The isDestroyed check turns a second call for the same pane into a no-op before the session is
   * destroyed again.
   */
  public void destroy() {
    if (null != pane) {
      if (this.pane.isDestroyed)
        return;
      this.pane.isDestroyed = true;
      this.pane.destroySession();
      this.pane.removeAll();
      if (null != pane) {
        this.pCenter.remove(this.pane);
        this.pane = null;
      }
      this.pNorth.removeAll();
      this.pSouth.removeAll();
    }
  }

  public void update() {
    super.updateUI();

  }

  public void setSize(Dimension size) {
    super.setSize(size);
  }

  /**
   * Each repaint recomputes the screen's preferred size from the current panel size.
   */
  public void repaint() {
    super.repaint();
    if (null != pane) {
      Screen screen = pane.getScreen();
      screen.setPreferredSize(getValidateScreenDimension(screen));
    }
  }

  /**
   * Takes the pane and screen insets, the function-key height and the soft-button height off this
   * panel's size. For example, 800x600 with pane insets of 2, screen insets of 1, a 40 px key
   * panel and 30 px soft buttons gives 794x524. Without a parent and with a height of 0 or less,
   * the result is 0x0. A zero height is replaced by the parent's size.
   */
  private Dimension getValidateScreenDimension(Screen screen) {
    Dimension panelDim = this.getSize();
    if (getParent() == null && panelDim.height <= 0)
      return new Dimension();
    if (panelDim.height == 0) {
      panelDim = getParent().getSize();
    }
    double dheight = panelDim.getHeight();
    double dwidth = panelDim.getWidth();
    Insets pIn = pane.getInsets();
    Insets scrIn = screen.getInsets();
    dheight -= (pIn.top + pIn.bottom + scrIn.top + scrIn.bottom);
    dwidth -= (pIn.left + pIn.right + scrIn.left + scrIn.right);
    if (isFKeyPanel && null != fkeysPanel) {
      dheight -= fkeysPanel.getPreferredSize().getHeight();
    }
    if (isSoftButtons && null != softButtonsPanel) {
      dheight -= softButtonsPanel.getPreferredSize().getHeight();
    }
    panelDim.setSize(dwidth, dheight);
    return panelDim;
  }

  public void setPreferredSize(Dimension dim) {
    super.setPreferredSize(dim);
    if (null != pane) {
      Screen screen = pane.getScreen();
      screen.setPreferredSize(getValidateScreenDimension(screen));
    }
  }

  /**
   * Inside a CardPanel the size source moves two more levels up from the CardPanel. A null
   * argument uses that ancestor's current size.
   */
  public void resizeTerminal(Dimension newTermSize) {
    Component tcomp = getParent();

    if (tcomp instanceof CardPanel) {
      tcomp = tcomp.getParent().getParent();
    }
    this.setPreferredSize(newTermSize != null ? newTermSize : tcomp.getSize());
    this.repaint();
  }

  public boolean isFKeyPanel() {
    return isFKeyPanel;
  }

  public void setFKeyPanel(boolean aFKeyPanel) {
    this.isFKeyPanel = aFKeyPanel;
  }
}
