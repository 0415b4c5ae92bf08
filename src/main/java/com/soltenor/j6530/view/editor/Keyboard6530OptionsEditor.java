package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.model.MainModel;

import javax.swing.JComboBox;

/**
 * Keyboard6530OptionsEditor is a an Editor View used to edit profile keyboard specific options.
 */
public final class Keyboard6530OptionsEditor extends KeyboardOptionsEditor {

  /**
   * Creates a new Keyboard6530OptionsEditor instance.
   * @param mM mainModel reference
   */
  public Keyboard6530OptionsEditor(MainModel mM) {
    super(mM);
  }

  /**
   * Initializes all complex components.
   */
  protected void initComponents() {
    super.initComponents();
    // This replaces whatever operations combo the superclass set up, so the 6530 operation set is
    // the one shown.
    operations = new JComboBox(Options.OPERATIONS_6530);
  }
}
