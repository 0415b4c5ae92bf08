package com.soltenor.j6530.node;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base class of the navigation tree nodes: a tree node that holds its domain model as user object.
 */
public abstract class AbstractTreeNode extends DefaultMutableTreeNode implements NavigationNode {

  private static final long serialVersionUID = 1L;

  public AbstractTreeNode(NavigationNode parent, Object model) {
    // The parent takes the node in through add, which sets the parent.
    super(model);
  }

  public Object getModel() {
    return getUserObject();
  }

  @Override
  public String toString() {
    String name = getName();
    // Without a name the tree shows the model's text, as DefaultMutableTreeNode does.
    return (name == null) ? super.toString() : name;
  }

}
