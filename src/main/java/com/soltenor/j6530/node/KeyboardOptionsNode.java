/*
 * Tree node that wraps a ProfileKeyboardOptions. The displayed name is the model's identifier, and
 * the icon is looked up from a fixed resource key.
 */
package com.soltenor.j6530.node;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.domain.ProfileKeyboardOptions;

import javax.swing.Icon;

public final class KeyboardOptionsNode extends AbstractTreeNode {

  public KeyboardOptionsNode(NavigationNode parent, ProfileKeyboardOptions model) {
    super(parent, model);
  }

  @Override
  public String getName() {
    return getProfileKeyboardOptions().getIdentifier();
  }

  /**
   * Both values of userDefined give the same result: RESOURCE_MAP is queried with the KO group,
   * the ICON type and a null third argument.
   */
  @Override
  public Icon getIcon(boolean userDefined) {
    return AbstractUIApplication.RESOURCE_MAP.getIcon(
        ResourceIDs.getResourceID(
            GroupIDsSet.KO.toInt(),
            ResourceTypeIDsSet.ICON.toInt(), null));
  }
  
  /**
   * Casts getModel(); getName depends on it and throws ClassCastException if the model is not a
   * ProfileKeyboardOptions.
   */
  public ProfileKeyboardOptions getProfileKeyboardOptions()
  {
    return (ProfileKeyboardOptions)getModel();
  }

}
