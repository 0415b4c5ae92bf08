/*
 * Tree node for a ProfileTerminalSessionOptions. Its label is the profile name, and its icon
 * depends on the session's terminal type. The constructor passes the model to the superclass and
 * also keeps it in the package-visible model field, which getIcon reads.
 */
package com.soltenor.j6530.node;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.EmulationTypeSet;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.domain.ProfileTerminalSessionOptions;

import javax.swing.Icon;

public class ProfileNode extends AbstractTreeNode {

  ProfileTerminalSessionOptions model = null;

  public ProfileNode(NavigationNode parent, ProfileTerminalSessionOptions model) {
    super(parent, model);
    this.model = model;
  }

  @Override
  public String getName() {
    return getProfile().getProfileName();
  }

  @Override
  public Icon getIcon(boolean userDefined) {
    EmulationTypeSet terminalType = model.getSession().getTerminalType();
    Icon icon = null;
    // Terminal type 1 uses the TS icon with a null third argument, and type 2 uses the same lookup
    // with "3270". Any other value leaves icon null, so getIcon returns null.
    if (terminalType.toInt() == 1) {
      icon = AbstractUIApplication.RESOURCE_MAP.getIcon(
          ResourceIDs.getResourceID(
              GroupIDsSet.TS.toInt(),
              ResourceTypeIDsSet.ICON.toInt(), null));
    }
    else if (terminalType.toInt() == 2) {
      icon = AbstractUIApplication.RESOURCE_MAP.getIcon(
          ResourceIDs.getResourceID(
              GroupIDsSet.TS.toInt(),
              ResourceTypeIDsSet.ICON.toInt(), "3270"));
    }
    return icon;
  }

  public ProfileTerminalSessionOptions getProfile()
  {
    return (ProfileTerminalSessionOptions)getModel();
  }

}
