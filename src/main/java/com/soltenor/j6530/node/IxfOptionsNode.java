/*
 * Tree node that wraps a ProfileIxfOptions. Its name is the model's identifier, and its icon comes
 * from a fixed resource key.
 */
package com.soltenor.j6530.node;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.domain.ProfileIxfOptions;

import javax.swing.Icon;

public final class IxfOptionsNode extends AbstractTreeNode {

  public IxfOptionsNode(NavigationNode parent, ProfileIxfOptions model) {
    super(parent, model);
  }

  @Override
  public String getName() {
    return getProfileIxf().getIdentifier();
  }

  /**
   * userDefined is ignored; every call builds the key from the IO group, the ICON type and a null
   * third argument.
   */
  @Override
  public Icon getIcon(boolean userDefined) {
    return AbstractUIApplication.RESOURCE_MAP.getIcon(
        ResourceIDs.getResourceID(
            GroupIDsSet.IO.toInt(),
            ResourceTypeIDsSet.ICON.toInt(), null));
  }

  
  /**
   * Casts getModel(); getName goes through here, so a model of another type throws
   * ClassCastException.
   */
  public ProfileIxfOptions getProfileIxf()
  {
    return (ProfileIxfOptions)getModel();
  }

}
