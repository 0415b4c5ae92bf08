/*
 * Tree node that wraps a ProfileControlsOptions. Its label is the model's identifier, and its icon
 * comes from a fixed resource key.
 */
package com.soltenor.j6530.node;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.domain.ProfileControlsOptions;

import javax.swing.Icon;

public final class TerminalOptionsNode extends AbstractTreeNode {

  public TerminalOptionsNode(NavigationNode parent, ProfileControlsOptions model) {
    super(parent, model);
  }

  @Override
  public String getName() {
    return getProfileTerminalOptions().getIdentifier();
  }

  /**
   * The userDefined argument is ignored; RESOURCE_MAP is always queried with the TO group, the
   * ICON type and a null third argument.
   */
  @Override
  public Icon getIcon(boolean userDefined) {
    return AbstractUIApplication.RESOURCE_MAP.getIcon(
        ResourceIDs.getResourceID(
            GroupIDsSet.TO.toInt(),
            ResourceTypeIDsSet.ICON.toInt(), null));
  }

  /**
   * Casts getModel() to ProfileControlsOptions; getName fails with ClassCastException if the model
   * is of another type.
   */
  public ProfileControlsOptions getProfileTerminalOptions()
  {
    return (ProfileControlsOptions)getModel();
  }

}
