package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.model.MainModel;

import javax.swing.JComboBox;

/**
 * Keyboard3270OptionsEditor is a an Editor View used to edit profile keyboard specific options.
 */
public final class Keyboard3270OptionsEditor extends KeyboardOptionsEditor {

  /**
   * Creates a new Keyboard3270OptionsEditor instance.
   * @param mM mainModel reference
   */
  public Keyboard3270OptionsEditor(MainModel mM) {
    super(mM);
  }

  /**
   * Initializes all complex components.
   */
  protected void initComponents() {
    super.initComponents();
    // This replaces whatever operations combo the superclass set up, so the 3270 operation set is
    // the one shown.
    operations = new JComboBox(Options.OPERATIONS_3270);
  }
}
