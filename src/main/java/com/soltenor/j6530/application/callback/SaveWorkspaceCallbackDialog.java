/*
 * Save-workspace callback that opens the save wizard, parented to the application's container
 * taken from the given configuration.
 */
package com.soltenor.j6530.application.callback;

import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.j6530.wizard.SaveWorkspaceWizard;

import java.awt.Container;

import javax.swing.SwingUtilities;

public class SaveWorkspaceCallbackDialog implements ISaveWorkspaceCallback {

  public SaveWorkspaceCallbackDialog() {
    super();

  }

  public void doSave(final ConfigurationContext config) {
    // Open the save as dialog
    final Container parent = config.getApplicationContext().getParentContainer();
    // The wizard is created later on the Swing event thread, so doSave returns immediately.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        SaveWorkspaceWizard.createAndShowGUI(parent, config);

      }

    });

  }

}
