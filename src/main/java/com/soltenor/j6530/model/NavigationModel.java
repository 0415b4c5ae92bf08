package com.soltenor.j6530.model;

import com.soltenor.j6530.domain.Model;
import com.soltenor.j6530.domain.Workspace;
import com.soltenor.j6530.node.AbstractTreeNode;
import com.soltenor.j6530.node.AttributesOptionsNode;
import com.soltenor.j6530.node.FontsOptionsNode;
import com.soltenor.j6530.node.IxfOptionsNode;
import com.soltenor.j6530.node.NavigationNode;
import com.soltenor.j6530.node.ProfileNode;
import com.soltenor.j6530.node.RootNode;
import com.jgoodies.uif.application.ActionManager;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class NavigationModel extends Model implements PropertyChangeListener
{
	private static final long serialVersionUID = 5375524772602716105L;
	/**
	 * Property name to fire changes of the global selection.
	 */
	public static final String PROPERTYNAME_SELECTION = "selection";

	/**
	 * Property name to fire changes of the selectionType.
	 */
	public static final String PROPERTYNAME_SELECTION_TYPE = "selectionType";

	/**
	 * Property name to fire changes of the navigationTreeModel.
	 */
	public static final String PROPERTYNAME_NAVIGATION_TREE_MODEL = "navigationTreeModel";

	/**
	 * Property name to fire changes of the selection path.
	 */
	public static final String PROPERTYNAME_PATH_SELECTION = "pathSelection";

	private final MainModel mainModel;

	/**
	 * Holds the selected item of the underlying navigation tree.
	 */
	private Object selection;

	private Class<?> selectionType;

	private NavigationNode selectedNode;

	private javax.swing.tree.TreeModel navigationTreeModel;
	private final TreeSelectionModel navigationTreeSelectionModel;

	// Instance Creation ******************************************************

	public NavigationModel(MainModel model)
	{
		this.mainModel = model;
		// The tree model is built before the selection model exists, so setNavigationTreeModel
		// must not touch the selection model.
		setNavigationTreeModel(createNavigationTreeModel(mainModel.getWorkspace()));
		this.navigationTreeSelectionModel = new DefaultTreeSelectionModel();
		navigationTreeSelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Actions are registered before event handling starts, because initEventHandling updates
		// the enablement of registered actions.
		registerActions();
		initEventHandling();
	}

	// Initialization *********************************************************

	private void initEventHandling()
	{
		navigationTreeSelectionModel.addTreeSelectionListener(new NavigationTreeSelectionChangeHandler());
		// With no node selected, "new_profile", "delete_profile" and "save_profile" are all
		// disabled, if "new_profile" is registered.
		updateSelectionActionEnablement(null);
	}

	// Exposing the Listener **************************************************

	public PropertyChangeListener getPropertyChangeListener()
	{
		return this;

	}

	// Accessing the Underlying domain.ModelObject *************************

	/**
	 * Accepts {@code PropertyChange}s from other models and updates the selection
	 * when the selection property changes.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Only "selection" events are handled; every other property name is ignored.
		if ( PROPERTYNAME_SELECTION.equals(evt.getPropertyName()))
		{
			setSelection(evt.getNewValue());
		}
	}

	public Object getSelection()
	{
		return selection;
	}

	/**
	 * Updates the global selection. Informs all
	 * the components registered with the EditorModel
	 * about the selection change.
	 * <p>
	 * Also updates the selection type.
	 * </p>
	 * 
	 * @param newSelection  the selection to set
	 */
	private void setSelection(Object newSelection)
	{
		Object oldSelection = getSelection();
		this.selection = newSelection;
		// A null selection has no class, so the selection type becomes null as well.
		setSelectionType(newSelection == null ? null : newSelection.getClass());
		firePropertyChange(PROPERTYNAME_SELECTION, oldSelection, newSelection);
		// The editor model is told after the property listeners, so listeners see the new
		// selection and type before the editor reacts.
		mainModel.getEditorModel().selectionChanged(oldSelection, newSelection);
	}

	private NavigationNode getSelectedNode()
	{
		return this.selectedNode;
	}

	private void setSelectedNode(NavigationNode selectedNode)
	{
		NavigationNode oldNode = this.selectedNode;
		this.selectedNode = selectedNode;
		// Dereferences the node, so it must not be null; the selection becomes the node's model
		// object, not the node itself.
		setSelection(selectedNode.getModel());
		((DefaultTreeModel) getNavigationTreeModel()).nodeChanged(oldNode);
	}

	public Class<?> getSelectionType()
	{
		return selectionType;
	}

	private void setSelectionType(Class<?> newSelectionType)
	{
		Class<?> oldSelectionType = getSelectionType();
		this.selectionType = newSelectionType;
		firePropertyChange(PROPERTYNAME_SELECTION_TYPE, oldSelectionType, newSelectionType);
	}

	/**
	 * Returns the navigation tree model.
	 * 
	 * @return the navigation tree model
	 */
	public javax.swing.tree.TreeModel getNavigationTreeModel()
	{
		return this.navigationTreeModel;
	}

	/**
	 * Sets a new navigation tree model.
	 * 
	 * @param newNavigationTreeModel
	 */
	private void setNavigationTreeModel(javax.swing.tree.TreeModel newNavigationTreeModel)
	{
		javax.swing.tree.TreeModel oldModel = getNavigationTreeModel();
		this.navigationTreeModel = newNavigationTreeModel;
		firePropertyChange(PROPERTYNAME_NAVIGATION_TREE_MODEL, oldModel, newNavigationTreeModel);
	}

	public void changeSelect(TreePath path)
	{
		// The path itself is fired as the new value with null as the old one, so listeners always
		// receive the event, even for an unchanged path.
		firePropertyChange(PROPERTYNAME_SELECTION, null, path);
	}

	public TreeSelectionModel getNavigationTreeSelectionModel()
	{
		return this.navigationTreeSelectionModel;
	}

	public void updateNavigationTreeModel()
	{
		// Replaces the whole tree model; listeners on "navigationTreeModel" must reattach to the
		// new instance.
		setNavigationTreeModel(createNavigationTreeModel(mainModel.getWorkspace()));

	}

	/**
	 * Creates and answers a {@code TreeModel} whose root is a
	 * {@code RootNode} for the given {@code Workspace}.
	 *
	 * @param workspace  the workspace to create the tree model with
	 * @return  a tree model for the specified workspace
	 */
	private javax.swing.tree.TreeModel createNavigationTreeModel(Workspace workspace)
	{
		return new DefaultTreeModel(new RootNode(workspace));
	}

	public Action getSwitch2AttributesAction() {
		return ActionManager.get("open_colors");
	}

	public Action getSwitch2FontsAction() {
		return ActionManager.get("open_fonts");
	}

	public Action getSwitch2IXFAction() {
		return ActionManager.get("open_ixf");
	}

	/**
	 * Unknown action ids select nothing.
	 */
	private void doOpenEditor(String actionID)
	{
		String fullClassName = null;
		if ("open_colors".equals(actionID))
		{
			fullClassName = getFullClassName(AttributesOptionsNode.class);
		}
		else if ("open_fonts".equals(actionID))
		{
			fullClassName = getFullClassName(FontsOptionsNode.class);
		}
		else if ("open_ixf".equals(actionID))
		{
			fullClassName = getFullClassName(IxfOptionsNode.class);
		}
		else if ("open_profile".equals(actionID))
		{
			fullClassName = getFullClassName(ProfileNode.class);
		}
		if (null == fullClassName) return;
		selectNavigationNode(fullClassName);
	}

	/**
	 * Answers a fully qualified class name of the specified class.
	 * 
	 * @param z the class for which to answer the full name
	 * @return a fully qualified class name of the specified class
	 */
	private static String getFullClassName(Class<?> z)
	{
		// For a nested class the simple name drops the enclosing class, so the result would not
		// load with Class.forName.
		String classname = z.getSimpleName();
		String packagename = z.getPackage().getName();
		return packagename + "." + classname;
	}

	private  void selectNavigationNode(String fullClassName)
	{
		TreePath selPath = navigationTreeSelectionModel.getSelectionPath();
		// Switching editors needs a current tree selection; without one the action does nothing.
		if (null == selPath) return;
		AbstractTreeNode tn = (AbstractTreeNode) selPath.getLastPathComponent();

		// Only the children of a selected ProfileNode are searched, so the action does nothing
		// while any other node is selected.
		if (!(tn instanceof ProfileNode)) return;
		for (int i = 0; i < tn.getChildCount(); i++ )
		{
			try { 
				if (Class.forName(fullClassName).isInstance(tn.getChildAt(i)))
				{
					// The old value is the profile node and the new one its matching child; only
					// the first matching child is used.
					this.firePropertyChange(PROPERTYNAME_SELECTION, tn, tn.getChildAt(i));
					return;
				}
			} catch (ClassNotFoundException e)
			{
				// The lookup repeats on each pass through the loop, so an unknown class name logs
				// once per child.
				Logger.getLogger("J6530.Logger").severe(getClass().getName() + " - ERROR: "+ e.getLocalizedMessage());
			}
		}
	}

	private void updateSelectionActionEnablement(NavigationNode selectedNode)
	{
		Object profile = selectedNode == null ? null : selectedNode.getModel();
		boolean hasSelection1 = profile != null;
		// A Workspace model can get a new profile but cannot be deleted or saved.
		boolean hasSelection2 = profile != null && !(profile instanceof Workspace);
		// This is also called from the constructor; when the profile actions are not registered
		// yet, enablement is left unchanged.
		if (! ActionManager.isActionRegistered("new_profile")) return;
		ActionManager.get("new_profile").setEnabled(hasSelection1);
		ActionManager.get("delete_profile").setEnabled(hasSelection2);
		ActionManager.get("save_profile").setEnabled(hasSelection2);
	}

	private final class DispatchingAction extends AbstractAction
	{
		private static final long serialVersionUID = -1992709491027711782L;

		private final String id;

		private DispatchingAction(String id)
		{
			this.id = id;
		}
		public void actionPerformed(ActionEvent e)
		{
			// The stored id selects the editor to open; see doOpenEditor for the ids it accepts.
			NavigationModel.this.doOpenEditor(id);
		}
	}

	/**
	 * Registers the navigation actions.
	 */
	private void registerActions()
	{
		register("open_colors");
		register("open_fonts");
		register("open_ixf");
		register("open_profile");
	}

	/**
	 * Registers the specified action, initially enabled.
	 *
	 * @param actionCode  the unique action id
	 */
	private void register(String actionCode)
	{
		register(actionCode, true);
	}

	/**
	 * Registers the specified action.
	 *
	 * @param actionCode    the unique action id
	 * @param initialEnabled the initial enabled state
	 */
	private void register(String actionCode, boolean initialEnabled)
	{
		Action action = new DispatchingAction(actionCode);
		ActionManager.register(actionCode, action);
		action.setEnabled(initialEnabled);
	}

	/**
	 * Handles NavigationTreeSelection changes.
	 */
	private final class NavigationTreeSelectionChangeHandler
	implements TreeSelectionListener
	{
		/**
		 * Responds to selection changes.
		 * Updates the action enablement and, if the selected node
		 * changed, validates the current selection before accepting
		 * the new one.
		 * 
		 * @param e the event that characterizes the change.
		 */
		public void valueChanged(TreeSelectionEvent e)
		{
			TreePath selectionPath = navigationTreeSelectionModel.getSelectionPath();
			// An empty selection, as during the removal in acceptOrRejectChange, is ignored, so
			// clearing the tree selection never clears the model selection.
			if (selectionPath == null) return;

			NavigationNode nextSelectedNode =
					selectionPath == null
					? null
							: (NavigationNode) selectionPath.getLastPathComponent();
			if (null == nextSelectedNode) return;
			updateSelectionActionEnablement(nextSelectedNode);

			// Reselecting the node that is already current skips validation and fires nothing.
			if (NavigationModel.this.equals(getSelectedNode(), nextSelectedNode)) 
			{
				return;
			}
			acceptOrRejectChange(selectionPath, nextSelectedNode);
		}

		private void acceptOrRejectChange(
				TreePath eventSelectionPath,
				NavigationNode nextSelectedNode)
		{
			if( nextSelectedNode == null) return;

			// The object being validated is the current selection, the one about to be left, not
			// the incoming node.
			String messages = validate(getSelection());

			if (messages == null)
			{
				setSelectedNode(nextSelectedNode);

			}
			else
			{
				// Validation failed: restore the previously selected node
				navigationTreeSelectionModel.removeSelectionPath(eventSelectionPath);
				// Restores the previous node's path; the argument is ignored and getSelectedNode()
				// is used, so this needs a previously selected node.
				setSelectionPathFor (getSelectedNode());
				((DefaultTreeModel) getNavigationTreeModel()).nodeChanged(getSelectedNode());
				mainModel.showValidationMessage(messages, false);
			}
		}

		private String validate(Object modelObject)
		{
			return mainModel.getEditorModel().validateBeforeSelectionChange(modelObject);
		}

		private void setSelectionPathFor(TreeNode newNode)
		{
			// The path is built from the root down, which is what TreePath expects.
			TreeNode[] pathToRoot = ((DefaultTreeModel) navigationTreeModel).getPathToRoot(getSelectedNode());
			navigationTreeSelectionModel.addSelectionPath(new TreePath(pathToRoot));
		}
	}
}
