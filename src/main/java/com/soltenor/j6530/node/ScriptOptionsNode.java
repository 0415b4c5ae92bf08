/*
 * Tree node that wraps a ProfileScriptOptions. It uses the model's identifier as its name and
 * returns one fixed icon.
 */
package com.soltenor.j6530.node;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.domain.ProfileScriptOptions;

import javax.swing.Icon;

public final class ScriptOptionsNode extends AbstractTreeNode {

  public ScriptOptionsNode(NavigationNode parent, ProfileScriptOptions model) {
    super(parent, model);
  }

  @Override
  public String getName() {
    return getProfileScriptOptions().getIdentifier();
  }

  /**
   * userDefined has no effect; the lookup key is built from the SO group, the ICON resource type
   * and a null third argument.
   */
  @Override
  public Icon getIcon(boolean userDefined) {
    return AbstractUIApplication.RESOURCE_MAP.getIcon(
        ResourceIDs.getResourceID(
            GroupIDsSet.SO.toInt(),
            ResourceTypeIDsSet.ICON.toInt(), null));
  }
  
  /**
   * Casts getModel(); getName calls this, so any other model type throws ClassCastException.
   */
  public ProfileScriptOptions getProfileScriptOptions()
  {
    return (ProfileScriptOptions)getModel();
  }

}
