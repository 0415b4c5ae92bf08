package com.soltenor.j6530.node;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * Tree node contract used by the navigation tree; name and icon may be null, so renderers must
 * handle both.
 */
public interface NavigationNode extends TreeNode {

  /**
   * Gets the title of this node.
   *
   * @return Node title, may be null.
   */
  String getName();


  /**
   * Gets an icon to show for this node.
   *
   * @param userDefined <tt>true</tt> to get an icon for user-defined
   *                    feature, otherwise <tt>false</tt> for standard J6530 features; that
   *                    might give a hint for choosing a more suitable icon for the user.
   * @return Icon for this node, may be null.
   */
  Icon getIcon(boolean userDefined);

  /**
   * Get the node's underlying model.
   * 
   * @return the model of this node
   */
  Object getModel();

}
