/*
 * Builds the user-mode main page by creating one editor for each profile options class, plus one
 * for the workspace, and registering each with editorView under that class. Every editor gets the
 * same mainModel, so they all read and write through one shared model. After registration, the
 * terminal-session editor is made the active one.
 */
package com.soltenor.j6530.view;

import com.soltenor.j6530.domain.ProfileAttributes3270Options;
import com.soltenor.j6530.domain.ProfileAttributes6530Options;
import com.soltenor.j6530.domain.ProfileCommunicationOptions;
import com.soltenor.j6530.domain.ProfileControlsOptions;
import com.soltenor.j6530.domain.ProfileFontsOptions;
import com.soltenor.j6530.domain.ProfileIxfOptions;
import com.soltenor.j6530.domain.ProfileKeyboard3270Options;
import com.soltenor.j6530.domain.ProfileKeyboard6530Options;
import com.soltenor.j6530.domain.ProfileTerminalSessionOptions;
import com.soltenor.j6530.domain.Workspace;
import com.soltenor.j6530.model.MainModel;
import com.soltenor.j6530.view.editor.Attributes3270OptionsEditor;
import com.soltenor.j6530.view.editor.Attributes6530OptionsEditor;
import com.soltenor.j6530.view.editor.CommunicationOptionsEditor;
import com.soltenor.j6530.view.editor.ControlsOptionsEditor;
import com.soltenor.j6530.view.editor.FontsOptionsEditor;
import com.soltenor.j6530.view.editor.IxfOptionsEditor;
import com.soltenor.j6530.view.editor.Keyboard3270OptionsEditor;
import com.soltenor.j6530.view.editor.Keyboard6530OptionsEditor;
import com.soltenor.j6530.view.editor.TerminalSessionEditor;
import com.soltenor.j6530.view.editor.WorkspaceEditor;

public class UserModeMainPageView extends AbstractMainPageView {
    /***
    * Constructor
    * @param mainModel
    */
	public UserModeMainPageView(MainModel mainModel) {
		super(mainModel);
	}

	/***
	 * Initialize the subclass specific editor views
	 */
	@Override
	protected void initEditorView() {
		// Create editors
		WorkspaceEditor workspaceEditor = new WorkspaceEditor(mainModel);
        // The terminal-session editor is kept in a local variable because the same instance is
        // both registered and later passed to setActiveEditor.
        TerminalSessionEditor terminalSessionEditor = new TerminalSessionEditor(mainModel);

		/*
		 * Register editors for the given domain model classes.
		 */
		editorView.addEditor(Workspace.class, workspaceEditor);
		// This is the instance activated at the end, so the starting editor is the one registered
		// for ProfileTerminalSessionOptions.
		editorView.addEditor(ProfileTerminalSessionOptions.class, terminalSessionEditor);
		editorView.addEditor(ProfileAttributes3270Options.class,
	                new Attributes3270OptionsEditor(mainModel));
		editorView.addEditor(ProfileAttributes6530Options.class,
	                new Attributes6530OptionsEditor(mainModel));
		editorView.addEditor(ProfileCommunicationOptions.class,
	                new CommunicationOptionsEditor(mainModel));
		editorView.addEditor(ProfileFontsOptions.class,
	                new FontsOptionsEditor(mainModel));
		editorView.addEditor(ProfileIxfOptions.class,
	                new IxfOptionsEditor(mainModel));
		// The 6530 and 3270 keyboard editors each go under their own options class, so each
		// terminal type keeps a separate editor.
		editorView.addEditor(ProfileKeyboard6530Options.class,
	                new Keyboard6530OptionsEditor(mainModel));
		editorView.addEditor(ProfileKeyboard3270Options.class,
	                new Keyboard3270OptionsEditor(mainModel));
		editorView.addEditor(ProfileControlsOptions.class,
	                new ControlsOptionsEditor(mainModel));

		// Activation comes after every addEditor call, so the active editor is already registered
		// with editorView when it is chosen.
		editorView.setActiveEditor(terminalSessionEditor);
	}

}
