/*
 * Author-mode main page. It registers a welcome view under a null key and one editor for each
 * profile or workspace options class, makes the welcome view active and selects GUI state 10, the
 * hidden start state.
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
import com.soltenor.j6530.domain.ProfileViewOptions;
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
import com.soltenor.j6530.view.editor.ViewOptionsEditor;
import com.soltenor.j6530.view.editor.WelcomeView;
import com.soltenor.j6530.view.editor.WorkspaceEditor;

public class AuthorModeMainPageView extends AbstractMainPageView {

  public AuthorModeMainPageView(MainModel mainModel) {
    super(mainModel);

  }

  /**
   * Runs inside buildContentPane, before the split pane exists. setGUIState only records state 10.
   * It is applied on the next update, for example from componentResized, which re-applies states
   * 10 and 20.
   */
  protected void initEditorView() {
    WelcomeView welcomeView = new WelcomeView(mainModel);

    editorView.addEditor(null, welcomeView);
    editorView.addEditor(Workspace.class, new WorkspaceEditor(mainModel));
    
    editorView.addEditor(ProfileTerminalSessionOptions.class, new TerminalSessionEditor(mainModel));
    editorView.addEditor(ProfileAttributes3270Options.class, new Attributes3270OptionsEditor(mainModel));
    editorView.addEditor(ProfileAttributes6530Options.class, new Attributes6530OptionsEditor(mainModel));
    editorView.addEditor(ProfileCommunicationOptions.class, new CommunicationOptionsEditor(mainModel));
    editorView.addEditor(ProfileFontsOptions.class, new FontsOptionsEditor(mainModel));
    editorView.addEditor(ProfileIxfOptions.class, new IxfOptionsEditor(mainModel));
    editorView.addEditor(ProfileKeyboard6530Options.class, new Keyboard6530OptionsEditor(mainModel));
    editorView.addEditor(ProfileKeyboard3270Options.class, new Keyboard3270OptionsEditor(mainModel));
    editorView.addEditor(ProfileControlsOptions.class, new ControlsOptionsEditor(mainModel));
    editorView.addEditor(ProfileViewOptions.class, new ViewOptionsEditor(mainModel));

    // The welcome view is shown first because it was registered under a null key, not under a
    // domain class.
    editorView.setActiveEditor(welcomeView);

    // hidden start state
    setGUIState(10);

  }

}
