/*
 * Tree node that wraps a ProfileAttributesOptions. Its label is the model's identifier, and its
 * icon comes from one fixed resource lookup.
 */
package com.soltenor.j6530.node;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.domain.ProfileAttributesOptions;

import javax.swing.Icon;

public final class AttributesOptionsNode extends AbstractTreeNode {
  

  public AttributesOptionsNode(NavigationNode parent, ProfileAttributesOptions model) {
    super(parent, model);
  }

  @Override
  public String getName() {
    return getProfileAttributesOptions().getIdentifier();
  }

  /**
   * The userDefined flag is ignored, so every call queries RESOURCE_MAP with the AO group, the
   * ICON type and a null third argument.
   */
  @Override
  public Icon getIcon(boolean userDefined) {
    return AbstractUIApplication.RESOURCE_MAP.getIcon(
        ResourceIDs.getResourceID(
            GroupIDsSet.AO.toInt(),
            ResourceTypeIDsSet.ICON.toInt(), null));
  }

  /**
   * Casts getModel(); a model of any other type throws ClassCastException here and therefore also
   * in getName.
   */
  public ProfileAttributesOptions getProfileAttributesOptions()
  {
    return (ProfileAttributesOptions)getModel();
  }

}
