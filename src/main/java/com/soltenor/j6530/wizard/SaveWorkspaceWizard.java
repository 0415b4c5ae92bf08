package com.soltenor.j6530.wizard;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.j6530.config.AbstractConfigComponent;
import com.soltenor.j6530.config.ConfigPropertiesCollection;
import com.soltenor.j6530.config.ConfigurationContext;
import com.soltenor.j6530.config.LocalConfigFile;
import com.soltenor.util.ResourceMap;

import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Author mode "save workspace": asks for a folder and writes the workspace file and one file per
 * session profile into it. Each profile file is named as Workspace saves a single profile
 * (&lt;name&gt;.prop), and the saved workspace's profile.&lt;id&gt; entries name these files.
 */
public final class SaveWorkspaceWizard {

	private static final ResourceMap RESOURCE_MAP = AbstractUIApplication.RESOURCE_MAP;

	/** Used when the workspace was not loaded from a file. */
	private static final String DEFAULT_WORKSPACE_FILE = "workspace.prop";

	private SaveWorkspaceWizard() {
	}

	/**
	 * Shows the folder chooser over the parent and saves into the chosen folder; the outcome is
	 * reported in a message dialog. Runs on the Swing event thread.
	 */
	public static void createAndShowGUI(Container parent, ConfigurationContext config) {
		String title = RESOURCE_MAP.getString(ResourceIDs.getResourceID(
				GroupIDsSet.ACTION.toInt(), ResourceTypeIDsSet.LABEL.toInt(), ResourceIDs.SAVE_WORKSPACE, false));
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle(RESOURCE_MAP.getString(ResourceIDs.getResourceID(
				GroupIDsSet.SAVE.toInt(), ResourceTypeIDsSet.LABEL.toInt(), ResourceIDs.SAVE_FOLDER, false)));
		// Cancel or closing the chooser writes nothing and shows no message.
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File folder = chooser.getSelectedFile();
		try {
			// An IOException from any file is shown as an error. Files written before it stay on
			// disk.
			File workspaceFile = save(config, folder);
			JOptionPane.showMessageDialog(parent, "Saved: " + workspaceFile.getAbsolutePath(), title,
					JOptionPane.INFORMATION_MESSAGE);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(parent, e.getLocalizedMessage(), title, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Writes each profile, then the workspace, into the folder.
	 *
	 * @return the workspace file written
	 */
	static File save(ConfigurationContext config, File folder) throws IOException {
		AbstractConfigComponent workspace = config.getWorkspaceConfiguration();
		// The profile.<id> entries for the files written below are added to these properties.
		Properties workspaceProps = workspace.getCollectionProperties();

		for (Iterator<AbstractConfigComponent> it = workspace.createIterator(); it.hasNext();) {
			AbstractConfigComponent child = it.next();
			// Only session profiles get a file; other children are skipped.
			if (!(child instanceof ConfigPropertiesCollection)) {
				continue;
			}
			String fileName = profileFileName(child.getName());
			// The key uses the trimmed, lowercased name, the file the trimmed name with its case,
			// e.g. " Main " gives profile.main = Main.prop.
			workspaceProps.setProperty("profile." + child.getName().toLowerCase().trim(), fileName);
			// Profiles are written first. The workspace that names them is written only if every
			// profile file succeeded.
			String path = new File(folder, fileName).getPath();
			LocalConfigFile.checkWritePermissions(path);
			LocalConfigFile.save(child.getCollectionProperties(), path, "Session Profile ID: " + child.getName().trim());
		}

		// The name the workspace was loaded from is reused.
		String workspaceName = config.getWorkspaceConfigFileName();
		if (workspaceName == null) {
			workspaceName = DEFAULT_WORKSPACE_FILE;
		}
		File workspaceFile = new File(folder, workspaceName);
		LocalConfigFile.checkWritePermissions(workspaceFile.getPath());
		LocalConfigFile.save(workspaceProps, workspaceFile.getPath(), "Workspace: " + workspaceName);
		return workspaceFile;
	}

	/**
	 * A name without any '.' gets ".prop"; one leading separator is removed.
	 */
	private static String profileFileName(String name) {
		String fileName = name.trim();
		// Any dot keeps the name as is: "main" becomes "main.prop", "main.cfg" stays.
		if (fileName.lastIndexOf('.') == -1) {
			fileName += ".prop";
		}
		// So the file lands inside the chosen folder: "/main" becomes "main.prop".
		if (fileName.startsWith(File.separator) || fileName.startsWith("/")) {
			fileName = fileName.substring(1);
		}
		return fileName;
	}
}
