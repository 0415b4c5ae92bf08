package com.soltenor.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JFileChooser;

/**
 * Helpers for composing local file names and locating or creating files.
 */
public class FileUtils {
	
	private static final String PREFIX = "?";
	private static final String KEY_NONE = "none";
	private static final String USER_HOME = "{user.home}";
	
	/**
	 * <p>Composes the local out file name.</p>
	 * 
	 * @param fileName local out file name.
	 * @param dirName local directory path; a leading "?" means the default directory, a leading "{user.home}" the user's home directory, "none" no directory.
	 * @return the local PC path with input file name.
	 * @throws IOException if the file name is empty or the resulting path is invalid.
	 * 
	 */
	public static String getLocalFile(String fileName, String dirName) throws IOException {
		String localFile = "";
		String fname = fileName;
		String dname = dirName;

		// A null or empty file name falls through to the exception at the end.
		if (fname != null && fname.length() >= 1){
			// A leading "?" on the file name is dropped.
			if (fileName.startsWith(PREFIX)){
				fname = fname.substring(1);
			}
			// With no directory or "none", the file name is resolved against the current working
			// directory.
			if (null != dname && dname.length() >= 1 && !dname.equalsIgnoreCase(KEY_NONE)){
				if (dname.startsWith(PREFIX)){
					// The file chooser's default directory is the platform's usual user documents
					// location.
					File file = new JFileChooser().getFileSystemView().getDefaultDirectory();
					String _localFile = file.getAbsolutePath().endsWith(File.separator) ? file.getAbsolutePath() : file.getAbsolutePath() + File.separator;
					localFile = _localFile + dname.substring(1);
				}
				else if (dname.startsWith(USER_HOME)){
					// Returns null when user.home is unset or empty, and the next line then throws
					// NullPointerException.
					String userHomeDir = getUserHomeDir();
					String _userHomeDir = userHomeDir.endsWith(File.separator) ? userHomeDir : userHomeDir + File.separator;
					String _tempDir = dname.substring(USER_HOME.length());
					// Strips one leading separator so "{user.home}/data" and "{user.home}data"
					// both land inside the home directory.
					String _dir = _tempDir.startsWith("/") || _tempDir.startsWith(File.separator) ? _tempDir.substring(1) : _tempDir;
					File file = new File(_userHomeDir + _dir);
					localFile = file.getAbsolutePath();
				}
				else{
					File file = new File(dname);
					localFile = file.getAbsolutePath();
				}
				if (!localFile.endsWith(File.separator) ){
					localFile += File.separator;
				}
				String path = new File(fname).getPath();
				fname = path.startsWith(File.separator) ? path.substring(1) : path;

				String outFile = localFile + fname;
				try {
					// Used only to reject paths the file system cannot canonicalize; the result
					// itself is discarded.
					new File(outFile).getCanonicalPath();
				} catch (IOException e) {
					throw new IOException(e.getLocalizedMessage() + outFile);
				}
				return localFile + fname;
			}
			File file = new File(fname);
			return file.getAbsolutePath();
		}

		throw new IOException("... ... PC File Name is NULL!");
	}
	
	/**
	 * Gets the user home dir.
	 *
	 * @return NULL if unavailable
	 */
	public static String getUserHomeDir(){
		String userHomeDir = System.getProperty("user.home");
		return null != userHomeDir && userHomeDir.length() >= 1 ? userHomeDir : null;
	}
	
	/**
	 * Creates a new file.
	 * More directories are created on demand if necessary.
	 * 
	 * @param fileName the file name
	 * @return the newly created {@link File}
	 * @throws FileNotFoundException if this is not possible
	 */
	public static File createFile(String fileName) throws FileNotFoundException {
		// An existing readable file, on disk or on the class path, is returned as is instead of
		// being created.
		File result = null;
		try {
			result = getFile(fileName);
		} catch (FileNotFoundException fnfe) {
			// Prepare to create the file
			Path path = Paths.get(fileName);
			// If the parent directoy is not existent, create
			if (null != path.getParent()) {
				try {
					Files.createDirectories(path.getParent());
				} catch (IOException ioe) {
					throw new FileNotFoundException(ioe.getMessage());
				}
			}
			try {
				result = Files.createFile(path).toFile();
			} catch (IOException ioe) {
				// Also covers other creation failures, not only an existing file.
				throw new FileNotFoundException("already exists: " + ioe.getMessage());
			}
		}
		return result;
	}

	/**
	 * Gets the file by using {@link Paths} or as a class path resource.
	 *
	 * @param fileName the file name
	 * @return the file
	 * @throws FileNotFoundException if no readable file is found by a resource path or a local path.
	 */
	public static File getFile(String fileName) throws FileNotFoundException {
		File fileRet = null;
		Path path = null;
		try {
			path = Paths.get(fileName);
		} catch (InvalidPathException ipe) {
			// not a valid local path, fall back to the class path
		}
		// A local regular file wins over a class path resource of the same name.
		if (null != path && path.toFile().isFile()) {
			fileRet = path.toFile();
		}
		else {
			URL confURL = FileUtils.class.getClassLoader().getResource(fileName);
			if(null == confURL) {
				throw new FileNotFoundException("Cannot read file: " + fileName);
			}
			try {
				// Fails for resources inside a jar unless a file system provider for that URI
				// scheme is installed.
				path = Paths.get(confURL.toURI());
			} catch (URISyntaxException e) {
				throw new FileNotFoundException(e.getMessage());
			} catch (FileSystemNotFoundException e) {
				throw new FileNotFoundException(e.getMessage());
			}
			fileRet = path.toFile();
			if(!fileRet.canRead()) {
				throw new FileNotFoundException("Cannot read file: " + fileRet.getAbsolutePath());
			}
		}
		return fileRet;
	}
}
