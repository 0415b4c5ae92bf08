/*
 * Builds the navigation tree for a Workspace when it is constructed. The root holds one
 * ProfileNode per profile, and each ProfileNode holds one typed child per profile component. The
 * root has no name or icon of its own. When the workspace reports zero active profiles, a
 * WorkspaceNode is added before any profile nodes.
 */
package com.soltenor.j6530.node;

import com.soltenor.j6530.domain.ProfileAttributesOptions;
import com.soltenor.j6530.domain.ProfileCommunicationOptions;
import com.soltenor.j6530.domain.ProfileControlsOptions;
import com.soltenor.j6530.domain.ProfileFontsOptions;
import com.soltenor.j6530.domain.ProfileIxfOptions;
import com.soltenor.j6530.domain.ProfileKeyboardOptions;
import com.soltenor.j6530.domain.ProfileScriptOptions;
import com.soltenor.j6530.domain.ProfileTerminalSessionOptions;
import com.soltenor.j6530.domain.ProfileViewOptions;
import com.soltenor.j6530.domain.Workspace;

import javax.swing.Icon;

public final class RootNode extends AbstractTreeNode {

  /**
   * Model is the workspace
   * 
   * @param workspace
   */
  public RootNode(Workspace workspace) 
  {
    // Passes null as the parent because nothing sits above the root. The children are built here,
    // so the tree is complete when the constructor returns.
    super(null,workspace);
    buildNodesFrom(workspace);
  }


  private void buildNodesFrom(Workspace topLevelDomain)
  {
    // A null workspace leaves the root with no children instead of failing.
    if (null == topLevelDomain) {
      return;
    }
    ProfileNode pNode;
    // create an empty Workspace
    if (topLevelDomain.getNumberOfActiveProfiles() == 0) {
      add(new WorkspaceNode(this, topLevelDomain));
    }
    // create nodes for each components
    for (ProfileTerminalSessionOptions profile : topLevelDomain.getProfilesOptions()) {
      pNode = new ProfileNode(this,profile);
      add(pNode);
      for (Object comp : profile.getComponents()) {
        // The instanceof checks run in order, so a component that matches several types gets the
        // first matching node kind. ProfileControlsOptions maps to TerminalOptionsNode. Any
        // unlisted component type throws IllegalStateException, which aborts construction of the
        // whole tree.
        if (comp instanceof ProfileCommunicationOptions) {
          pNode.add(new CommunicationOptionsNode(pNode, (ProfileCommunicationOptions)comp));
        }
        else if (comp instanceof ProfileAttributesOptions) {
          pNode.add(new AttributesOptionsNode(pNode, (ProfileAttributesOptions)comp));
        }
        else if (comp instanceof ProfileFontsOptions) {
          pNode.add(new FontsOptionsNode(pNode, (ProfileFontsOptions)comp));
        }
        else if (comp instanceof ProfileIxfOptions) {
          pNode.add(new IxfOptionsNode(pNode, (ProfileIxfOptions)comp));
        }
        else if (comp instanceof ProfileKeyboardOptions) {
          pNode.add(new KeyboardOptionsNode(pNode, (ProfileKeyboardOptions)comp));
        }
        else if (comp instanceof ProfileControlsOptions) {
          pNode.add(new TerminalOptionsNode(pNode, (ProfileControlsOptions)comp));
        }
        else if (comp instanceof ProfileViewOptions) {
          pNode.add(new ViewOptionsNode(pNode, (ProfileViewOptions)comp));
        }
        else if (comp instanceof ProfileScriptOptions) {
          pNode.add(new ScriptOptionsNode(pNode, (ProfileScriptOptions)comp));
        }
        else {
          // TODO: replace exception
          throw new IllegalStateException("Unknown node type.");
        }
      }
    }
  }

  public Workspace getWorkspace() {
    return (Workspace)getModel();
  }

  @Override
  public Icon getIcon(boolean userDefined) {
    // The root has neither an icon nor a name; both getIcon and getName return null.
    return null;
  }

  @Override
  public String getName() {
    return null;
  }

  @Override
  public String toString() {
    if (null == getWorkspace()) {
      return "";
    }
    return super.toString();
  }

}
