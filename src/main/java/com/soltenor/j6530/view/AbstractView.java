/*
 * Builds a view's component on the first getPanel call. The method is synchronized, so all callers
 * get the same instance.
 */
package com.soltenor.j6530.view;

import javax.swing.JComponent;

public abstract class AbstractView {

  private JComponent panel;

  public synchronized JComponent getPanel() {
    if (panel == null) {
      panel = buildContentPane();
    }

    return panel;
  }

  protected abstract JComponent buildContentPane();
}
