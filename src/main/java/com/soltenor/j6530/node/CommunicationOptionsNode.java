/*
 * Tree node that wraps a ProfileCommunicationOptions. getName returns the model's identifier, and
 * getIcon always returns the same resource icon.
 */
package com.soltenor.j6530.node;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.domain.ProfileCommunicationOptions;

import javax.swing.Icon;

public final class CommunicationOptionsNode extends AbstractTreeNode {

  public CommunicationOptionsNode(NavigationNode parent, ProfileCommunicationOptions model) {
    super(parent, model);
  }

  @Override
  public String getName() {
    return getProfileCommunicationOptions().getIdentifier();
  }

  /**
   * The userDefined flag is not consulted; the lookup key is built from the CO group, the ICON
   * resource type and a null third argument.
   */
  @Override
  public Icon getIcon(boolean userDefined) {
    return AbstractUIApplication.RESOURCE_MAP.getIcon(
        ResourceIDs.getResourceID(
            GroupIDsSet.CO.toInt(),
            ResourceTypeIDsSet.ICON.toInt(), null));
  }

  /**
   * The getModel() result is cast, so getName throws ClassCastException if the stored model is not
   * a ProfileCommunicationOptions.
   */
  public ProfileCommunicationOptions getProfileCommunicationOptions()
  {
    return (ProfileCommunicationOptions)getModel();
  }

}
