/*
 * Tree node that wraps a ProfileViewOptions. It shows the model's identifier and a single fixed
 * icon.
 */
package com.soltenor.j6530.node;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.domain.ProfileViewOptions;

import javax.swing.Icon;

public final class ViewOptionsNode extends AbstractTreeNode {

  public ViewOptionsNode(NavigationNode parent, ProfileViewOptions model) {
    super(parent, model);
  }

  @Override
  public String getName() {
    return getProfileViewOptions().getIdentifier();
  }

  /**
   * userDefined is not used; every call builds the key from the VO group, the ICON type and a null
   * third argument.
   */
  @Override
  public Icon getIcon(boolean userDefined) {
    return AbstractUIApplication.RESOURCE_MAP.getIcon(
        ResourceIDs.getResourceID(
            GroupIDsSet.VO.toInt(),
            ResourceTypeIDsSet.ICON.toInt(), null));
  }

  /**
   * Casts getModel(); getName depends on it, so a model of another type throws ClassCastException.
   */
  public ProfileViewOptions getProfileViewOptions()
  {
    return (ProfileViewOptions)getModel();
  }

}
