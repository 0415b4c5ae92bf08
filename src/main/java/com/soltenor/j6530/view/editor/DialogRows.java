package com.soltenor.j6530.view.editor;

/**
 * Base class for the dialog row groups of the profile editors.
 */
public class DialogRows {

}
