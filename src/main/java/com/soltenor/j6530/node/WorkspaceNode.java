package com.soltenor.j6530.node;

import com.soltenor.j6530.domain.Workspace;

import javax.swing.Icon;

/**
 * Only used for User's model and this node is always child 
 * of the root node of the tree.
 *
 */
public class WorkspaceNode extends AbstractTreeNode {

  /**
   * RootNode creates this only for a workspace with zero active profiles; name and icon are always
   * null.
   */
  public WorkspaceNode(NavigationNode parent, Workspace model) {
    super(parent, model);
  }
  
  @Override
  public String getName() {
    return null;
  }

  @Override
  public Icon getIcon(boolean userDefined) {
    return null;
  }

  public Workspace getWorkspace() {
    return (Workspace)getModel();
  }
  
  
}
