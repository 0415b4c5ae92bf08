/*
 * Shows the editor that belongs to the model's current edited object inside one titled internal
 * frame. Editors are registered with addEditor; the PresentationChooser maps an object's class to
 * an editor, and the list of editors is used to refresh their look and feel. buildContentPane
 * creates the frame and scroll pane and subscribes to the editor model, so later changes of
 * "editedObject" swap, update and activate the matching editor, and changes of "validationTarget"
 * push the target into the active editor. The active editor's toolbar is handed to the main model
 * instead of being shown in the frame.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.model.EditorModel;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.j6530.view.AbstractView;
import com.jgoodies.uif_lite.component.Factory;
import com.jgoodies.uif_lite.panel.SimpleInternalFrame;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public final class EditorView extends AbstractView {
	private MainModel mainModel = null;

	/**
	 * Resolves which registered editor handles a given edited object; updateEditor ignores objects
	 * it has no editor for.
	 */
	private final PresentationChooser presentationChooser;
	private final EditorModel editorModel;
	/**
	 * Null until setActiveEditor is first called; requestFocus, updateModel and a change to a
	 * different editor all call methods on it, so an editor must be made active before those run.
	 */
	private Editor activeEditor;
	private JScrollPane scrollPane;
	private SimpleInternalFrame panel = null;
	private final List<Editor> editors;

	public EditorView(MainModel mainModel) {
		this.mainModel = mainModel;
		editorModel = mainModel.getEditorModel();
		presentationChooser = new PresentationChooser();
		this.editors = new LinkedList<Editor>();
	}

	public void requestFocus() {
		activeEditor.requestFocus();
	}

	/**
	 * With a null class the editor is still kept for look-and-feel refreshes, but no edited object
	 * can select it.
	 */
	public void addEditor(Class<?> classobject, Editor editor) {
		if (classobject != null)
			presentationChooser.register(classobject, editor);
		this.editors.add(editor);
	}

	private JComponent buildContent() {
		// The empty panel with no layout is only a placeholder; setActiveEditor replaces the
		// viewport with the active editor's panel.
		scrollPane = Factory.createStrippedScrollPane(new JPanel((LayoutManager)null), ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		return scrollPane;
	}

	/**
	 * Model listeners are registered here, so edited-object changes are only followed once the
	 * content pane has been built.
	 */
	protected JComponent buildContentPane() {
		initEventHandling();
		panel = new RefreshedSimpleInternalFrame("Editor");
		panel.setContent(buildContent());
		panel.setMinimumSize(new Dimension(200, 100));
		panel.setPreferredSize(new Dimension(400, 200));
		return panel;
	}

	protected void setScrollBarPolicy(int vertical, int horizontal) {
		if (this.scrollPane != null) {
			this.scrollPane.setVerticalScrollBarPolicy(vertical);
			this.scrollPane.setHorizontalScrollBarPolicy(horizontal);
		}
	}

	private Editor getActiveEditor() {
		return activeEditor;
	}

	private void initEventHandling() {
		editorModel.addPropertyChangeListener("editedObject", new EditedObjectChangeHandler());
		editorModel.addPropertyChangeListener("validationTarget", new ValidationTargetChangeHandler());
	}

	public void setActiveEditor(Editor editor) {
		final SimpleInternalFrame panel = (SimpleInternalFrame) getPanel();
		panel.setTitle(editor.getTitle());
		panel.setFrameIcon(editor.getIcon());
		// The frame never shows a toolbar itself; setActiveToolBar passes the editor's toolbar to
		// the main model.
		panel.setToolBar(null);
		this.setActiveToolBar(editor);
		this.scrollPane.setViewportView(editor.getPanel());
		this.activeEditor = editor;
		// The welcome view scrolls when its content is larger than the frame; other editors get no
		// scroll bars, so their panels must fit the viewport.
		if(this.activeEditor instanceof WelcomeView){
			setScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}else{
			setScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		}
	}
	
	public void setActiveToolBar(Editor editor){
		mainModel.updateToolBar(editor.getToolBar(), editor.getProfileName());
	}

	/**
	 * Order matters: the old editor is deactivated, the new one gets the object, is shown, then
	 * activated. When the same editor handles the new object, only updateView and setActiveEditor
	 * run, with no deactivate or activate call.
	 */
	private void updateEditor(Object oldValue, Object newValue) {
		if (newValue == null) {
			return;
		}
		Editor currentEditor = getActiveEditor();
		Editor newEditor = presentationChooser.lookup(newValue);
		if (newEditor == null) {
			return;
		}
		if (currentEditor != newEditor)
			currentEditor.deactivate();
		newEditor.updateView(newValue);
		setActiveEditor(newEditor);
		if (currentEditor != newEditor)
			newEditor.activate();
	}

	/**
	 * Passes the validation target to whatever editor is currently shown; a null target is
	 * ignored.
	 */
	private void updateModel(Object target) {
		if (target == null) {
			return;
		}
		getActiveEditor().updateModel(target);
	}

	public void setFrameTitleVisible(boolean visibility) {
		if (this.panel != null)
			this.panel.setFrameTitleVisible(visibility);
	}

	private final class ValidationTargetChangeHandler implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			updateModel(editorModel.getValidationTarget());
		}
	}

	private final class EditedObjectChangeHandler implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			// The handler is only registered for "editedObject", so this check passes unless the
			// same handler is attached to another property.
			if (!e.getPropertyName().equalsIgnoreCase("editedObject")) {
				return;
			}
			Object oldValue = e.getOldValue();
			Object newValue = e.getNewValue();
			updateEditor(oldValue, newValue);
		}
	}

	private final class RefreshedSimpleInternalFrame extends SimpleInternalFrame {
		private static final long serialVersionUID = 1L;
		
		private RefreshedSimpleInternalFrame(String title) {
			super(title);
		}

		/**
		 * On a look-and-feel change the frame also refreshes the component tree of every
		 * registered editor, including those not currently shown, so a later switch shows them in
		 * the new look.
		 */
		public void updateUI() {
			super.updateUI();
			if(null == editors) return;
			for (Iterator iter = editors.iterator(); iter.hasNext();) {
				final Editor editor = (Editor) iter.next();
				SwingUtilities.updateComponentTreeUI(editor.getPanel());
			}
		}
	}
}
