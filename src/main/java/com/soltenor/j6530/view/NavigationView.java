/*
 * Shows the profile navigation tree in a titled internal frame and keeps it in step with the main
 * model's navigation model. buildContentPane creates the tree and the card panel, then registers
 * the property listeners, so it must run before any model events are handled. A new
 * "navigationTreeModel" value replaces the tree's model, collapses the top-level rows, selects the
 * first row and brings the tree card forward. A "selection" value selects the matching row,
 * expanding or collapsing branches depending on the value's type. A right click on a profile node
 * selects it and opens a popup whose actions read the selected profile's name and pass it to the
 * main model.
 */
package com.soltenor.j6530.view;

import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.domain.Model;
import com.soltenor.j6530.domain.ProfileTerminalSessionOptions;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.j6530.node.NavigationNode;
import com.soltenor.j6530.node.ProfileNode;
import com.jgoodies.uif.application.ActionManager;
import com.jgoodies.uif_lite.component.Factory;
import com.soltenor.swing.CardPanel;
import com.jgoodies.uif_lite.panel.SimpleInternalFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

final class NavigationView extends AbstractView {
	/**
	 * Card keys for the card panel: one card holds the welcome label, the other holds the tree.
	 */
	private final static String NO_TREE_CARD = "NoTree";
	private final static String TREE_CARD = "Tree";
	private final MainModel mainModel;
	private JTree tree;
	private CardPanel cardPanel;

	/**
	 * These actions are registered with ActionManager when the view is constructed.
	 * SessionGridView reuses an action already registered under the popup ids instead of creating
	 * its own.
	 */
	private Action move2topAction = ActionManager.register("move2top", new DispatchingAction(
			"move2top"));
	Action copyAction = ActionManager.register("popup_duplicate_profile", new DispatchingAction(
			"popup_duplicate_profile"));
	Action deleteAction = ActionManager.register("popup_delete_profile", new DispatchingAction(
			"popup_delete_profile"));
	Action saveAction = ActionManager.register("popup_save_profile", new DispatchingAction(
			"popup_save_profile"));

	NavigationView(MainModel model) {
		this.mainModel = model;
	}

	private void initComponents() {
		// The tree uses the navigation model's own selection model, so a selection made through
		// the model and a selection made in the tree are the same state.
		this.tree = new RefreshedTree(mainModel.getNavigationModel().getNavigationTreeModel());
		this.tree.setSelectionModel(mainModel.getNavigationModel()
				.getNavigationTreeSelectionModel());
		this.tree.putClientProperty("JTree.lineStyle", "None");
		this.tree.setRootVisible(false);
		this.tree.setShowsRootHandles(true);
		this.tree.setCellRenderer(new TreeCellRenderer());
		// Selecting a path does not expand it on its own; setSelectedNode decides explicitly which
		// paths to expand.
		this.tree.setExpandsSelectedPaths(false);
		this.tree.setAutoscrolls(true);
		this.tree.addMouseListener(this.new PopupTrigger());
		cardPanel = new CardPanel();
	}

	private void initEventHandling() {
		mainModel.getNavigationModel().addPropertyChangeListener("navigationTreeModel",
				new TreeModelChangeHandler());
		// SelectPathChangeHandler acts only on events named "selection", so registering it for
		// "pathSelection" has no visible effect.
		mainModel.getNavigationModel().addPropertyChangeListener("pathSelection",
				new SelectPathChangeHandler());
		mainModel.getNavigationModel().addPropertyChangeListener("selection",
				new SelectPathChangeHandler());

	}

	@Override
	protected JComponent buildContentPane() {
		// The components must exist before the handlers are registered, because both handlers use
		// the tree and the card panel as soon as an event arrives.
		initComponents();
		initEventHandling();
		String title = mainModel.getResourceMap().getString(
				ResourceIDs.getResourceID(GroupIDsSet.ACTION.toInt(),
						ResourceTypeIDsSet.LABEL.toInt(), "navigation.view.title", false));
		SimpleInternalFrame sif = new SimpleInternalFrame(title);
		sif.setContent(buildContent());
		sif.setToolBar(getToolbar());
		sif.setSelected(true);
		sif.setMinimumSize(new Dimension(100, 100));
		sif.setPreferredSize(new Dimension(160, 200));
		return sif;
	}

	private JToolBar getToolbar() {
		JToolBar tb = new JToolBar();
		tb.setFloatable(false);
		tb.add(this.move2topAction);
		return tb;
	}

	private JComponent buildContent() {
		this.cardPanel.add(buildNoTreeCard(), NO_TREE_CARD);
		this.cardPanel.add(this.tree, TREE_CARD);
		return Factory.createStrippedScrollPane(this.cardPanel);
	}

	private JComponent buildNoTreeCard() {
		JPanel panel = new JPanel(new BorderLayout());
		JLabel label = new JLabel(mainModel.getResourceMap().getString(
				ResourceIDs.getResourceID(GroupIDsSet.ACTION.toInt(),
						ResourceTypeIDsSet.LABEL.toInt(), "navigation.view.welcome", false)));
		panel.add(label, BorderLayout.NORTH);
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.setPreferredSize(new Dimension(150, 200));
		panel.setBackground(Color.WHITE);
		return panel;
	}

	/**
	 * Installs a new tree model published by the navigation model, resets how far its rows are
	 * expanded, and selects the first visible row.
	 */
	private void updateModel(TreeModel treeModel) {
		this.tree.setModel(treeModel);
		// collapse the rows of the top-level profiles
		Object rootChild = treeModel.getChildCount(treeModel.getRoot());
		int i = -1;
		// The loop walks from the highest row index down to 1. Collapsing a row shifts only the
		// rows below it, so the lower indices still to be visited stay valid. Row 0 is never
		// collapsed here.
		for (int ii = (Integer) rootChild; ii > 0; ii--) {
			tree.collapseRow(ii);
		}
		// select first (root node not visible)
		try {
			// The root is hidden, so row 0 is the first top-level node. On an empty model this can
			// fail; the exception is logged at severe level and the method still returns normally.
			tree.setSelectionRow(0);
		} catch (Exception ex) {
			Logger.getLogger("com.soltenor.j6530.view.NavigationView").severe(ex.getMessage());
		}

	}

	/**
	 * Both helpers ignore a null path and change the tree only when the path is not already in the
	 * target state.
	 */
	private void expandPath(TreePath path) {
		if (null == path) {
			return;
		}
		if (tree.isCollapsed(path)) {
			tree.expandPath(path);
		}
	}

	private void collapsePath(TreePath path) {
		if (null == path) {
			return;
		}
		if (tree.isExpanded(path)) {
			tree.collapsePath(path);
		}
	}

	/**
	 * Uses the tree's current selection as the anchor path; when nothing is selected, nothing
	 * happens.
	 */
	private void setSelectedNode(Object obj) {
		setSelectedNode(tree.getSelectionPath(), obj);
	}

	/**
	 * Chooses how to select a row from the type of obj. A tree node is treated as a child of a
	 * selected profile node. Session options collapse the path unless author mode is on. A Model
	 * expands the parent path. Any other value, including null, simply reselects the path's own
	 * row.
	 */
	private void setSelectedNode(TreePath path, Object obj) {
		if (null == path) {
			return;
		}
		if (null != obj && obj instanceof TreeNode) {
			Object pathComponent = path.getLastPathComponent();
			if (pathComponent instanceof ProfileNode) {
				expandPath(path);
				int rowForPath = tree.getRowForPath(path);
				// Children of an expanded node occupy the rows right after it. For example, a
				// profile at row 3 and a child at index 2 give row 3 + 2 + 1 = 6. If obj is not a
				// child, getIndex returns -1 and the profile's own row 3 is selected.
				int index = ((TreeNode) pathComponent).getIndex((TreeNode) obj);
				tree.setSelectionRow(rowForPath + index + 1);
			}
			// Returns early so the fallback selection of the path's own row below is skipped. This
			// also applies when the last path component is not a ProfileNode.
			return;
		} else if (null != obj && obj instanceof ProfileTerminalSessionOptions) {
			// outside author mode the profile subtree stays collapsed
			if (!mainModel.getApplicationContext().isAuthorMode()) {
				collapsePath(path);
			}
		} else if (null != obj && obj instanceof Model) {
			expandPath(path.getParentPath());
		}
		int rowForPath = tree.getRowForPath(path);
		tree.setSelectionRow(rowForPath);
	}

	/**
	 * Handles the popup and toolbar actions by their registered id.
	 */
	private class DispatchingAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private final String id;

		private DispatchingAction(String id) {
			this.id = id;
		}

		public void actionPerformed(ActionEvent evt) {
			if (id.equals("popup_duplicate_profile")) {
				// Requires the current selection to end in a ProfileNode. The popup trigger makes
				// sure of this by selecting the clicked profile node before any menu item can
				// fire.
				String profName = ((ProfileNode) tree.getSelectionPath()
						.getLastPathComponent()).getName();
				mainModel.doDuplicateProfile(profName);
			} else if (id.equals("popup_save_profile")) {
				String profName = ((ProfileNode) tree.getSelectionPath()
						.getLastPathComponent()).getName();
				mainModel.doSaveProfile(profName);
			} else if (id.equals("popup_delete_profile")) {
				String profName = ((ProfileNode) tree.getSelectionPath()
						.getLastPathComponent()).getName();
				mainModel.doRemoveProfile(profName);
			} else if (id.equals("move2top")) {
				// Passes a fixed state code to the main model.
				mainModel.updateGUIState(12);
			}
		}
	}

	/**
	 * Opens the profile popup on right click. The menu is only shown over ProfileNode rows; clicks
	 * on empty space and on other nodes are ignored.
	 */
	private class PopupTrigger extends MouseAdapter {
		private JPopupMenu popup = null;

		// X11 reports the popup trigger on press, Windows on release.
		public void mousePressed(MouseEvent e) {
			mouseReleased(e);
		}

		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				int x = e.getX();
				int y = e.getY();
				TreePath path = tree.getPathForLocation(x, y);
				if (path == null) {
					return;
				}
				Object leafNode = path.getLastPathComponent();
				if (!(leafNode instanceof ProfileNode)) {
					return;
				}
				ProfileNode node = (ProfileNode) leafNode;
				getPopupMenu(node.getName());
				popup.show(tree, x, y);
				// Passing null as obj makes setSelectedNode simply select the clicked row, so the
				// duplicate, save and delete actions read this profile's name.
				setSelectedNode(path, null);
			}
		}

		/**
		 * The menu is created once and kept. In author mode it keeps its three fixed items.
		 * Otherwise it is refilled on every call to fit the clicked profile's name.
		 */
		private JPopupMenu getPopupMenu(String name) {
			if (null == popup) {
				popup = new JPopupMenu();

				if (mainModel.getApplicationContext().isAuthorMode()) {
					popup.add(new JMenuItem(copyAction));
					popup.add(new JMenuItem(saveAction));
					popup.add(new JMenuItem(deleteAction));
				}
			}
			if (mainModel.getApplicationContext().isAuthorMode()) {
				return popup;
			} else {
				popup.removeAll();
				popup.add(new JMenuItem(copyAction));
				// add delete item only to the duplicated
				// application profiles
				if (null != name) {
					// The name needs an underscore after its first character and a trailing
					// asterisk. For example, "Host_1*" passes, since the underscore is at index 4;
					// "_Host*" fails, since the underscore is at index 0; "Host_1" fails, since it
					// has no asterisk.
					if (name.indexOf("_") > 0 && name.endsWith("*")) {
						popup.add(new JMenuItem(deleteAction));
					}
				}
				return popup;
			}
		}
	};

	public final class SelectPathChangeHandler implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {
			String propName = evt.getPropertyName();
			if (null != propName && propName.equals("selection")) {
				Object obj = evt.getNewValue();
				if (null == obj) {
					return;
				}
				// A null new value is ignored before this call, so a cleared selection leaves the
				// tree unchanged.
				setSelectedNode(obj);
			}
		}
	}

	private final class TreeModelChangeHandler implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent e) {
			String propName = e.getPropertyName();
			if (!propName.equalsIgnoreCase("navigationTreeModel")) {
				return;
			}

			// The new value must be a TreeModel. Once it is installed, the tree card is brought
			// forward in the card panel.
			TreeModel newTreeModel = (TreeModel) e.getNewValue();
			updateModel(newTreeModel);
			cardPanel.showCard(TREE_CARD);
		}
	}

	private static final class TreeCellRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 8719816965873469719L;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			// The superclass receives the renderer's previous selection flag and leaf set to
			// false. The foreground, the selection flag, the icon and the text are then
			// overwritten from the real arguments and the node. Every value in the model must be a
			// NavigationNode, or the cast fails.
			super.getTreeCellRendererComponent(tree, value, this.selected, expanded, false, row,
					hasFocus);
			NavigationNode node = (NavigationNode) value;
			setForeground(selected ? getTextSelectionColor() : getTextNonSelectionColor());
			this.selected = selected;
			setIcon(node.getIcon(selected));
			setText(node.getName());
			return this;
		}
	}

	private static final class RefreshedTree extends JTree {
		private static final long serialVersionUID = -5615429805959659264L;

		private RefreshedTree(TreeModel model) {
			super(model);
		}

		@Override
		public void updateUI() {
			super.updateUI();
			// A look-and-feel change replaces the UI delegate. The current selection path is then
			// applied again and a fresh renderer is installed, so the tree keeps the custom
			// rendering.
			setSelectionPath(getSelectionPath());
			setCellRenderer(new TreeCellRenderer());
		}
	}
}
