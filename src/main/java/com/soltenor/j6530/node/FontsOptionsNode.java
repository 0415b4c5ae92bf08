/*
 * Tree node that wraps a ProfileFontsOptions. It shows the model's identifier as its name and one
 * fixed icon.
 */
package com.soltenor.j6530.node;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.domain.ProfileFontsOptions;

import javax.swing.Icon;

public final class FontsOptionsNode extends AbstractTreeNode {

  public FontsOptionsNode(NavigationNode parent, ProfileFontsOptions model) {
    super(parent, model);
  }

  @Override
  public String getName() {
    return getProfileFontsOptions().getIdentifier();
  }

  /**
   * The same icon comes back for either value of userDefined: RESOURCE_MAP is keyed by the FO
   * group, the ICON type and a null third argument.
   */
  @Override
  public Icon getIcon(boolean userDefined) {
    return AbstractUIApplication.RESOURCE_MAP.getIcon(
        ResourceIDs.getResourceID(
            GroupIDsSet.FO.toInt(),
            ResourceTypeIDsSet.ICON.toInt(), null));
  }

  /**
   * Casts getModel(); getName relies on this cast and fails with ClassCastException for any other
   * model type.
   */
  public ProfileFontsOptions getProfileFontsOptions()
  {
    return (ProfileFontsOptions)getModel();
  }

}
