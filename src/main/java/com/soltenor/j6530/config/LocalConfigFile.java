/*
 * Reads and writes Java properties files on the local file system. load creates the parent
 * directory when the file is missing, then reads the file inside a privileged action, so
 * permission checks stop at this class rather than at less privileged callers. The static save
 * creates missing directories up to two levels deep and writes the properties under a header built
 * from application resources. save reports most failures as IOException. checkWritePermissions
 * asks the installed SecurityManager whether the target directory may be written.
 */
package com.soltenor.j6530.config;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.util.ResourceMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilePermission;
import java.io.IOException;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

public class LocalConfigFile extends AbstractConfigFile {
    /**
     * Header text, built on the first save and shared by all later saves in the process.
     */
    private static String comment = null;

    public LocalConfigFile(String file) {
        super(file);
    }

    public void load() throws java.io.IOException {
        props = new Properties();
        final File filePathFile = new File(file);
        // For a missing file only the parent directory is created, one level deep; the read below
        // then still fails with FileNotFoundException, which is an IOException.
        if (!filePathFile.exists()) {
            File f = null;
            try {
                // getParent is null for a bare file name, and new File(null) throws; that is
                // reported as an IOException.
                f = new File(filePathFile.getParent());
            } catch (Exception e) {
                throw new IOException("Unable to load startup configuration file! " + filePathFile.getName());
            }
            if (!f.isDirectory() && !f.mkdir()) {
                throw new IOException("Unable to load startup configuration file! " + f.getAbsolutePath());
            }
        }

        try {
            super.setProperties(AccessController.doPrivileged(
                    new PrivilegedExceptionAction<Properties>() {
                        public Properties run() throws IOException {
                            final Properties props = new Properties();
                            final FileInputStream is = new FileInputStream(file);
                            props.load(is);
                            is.close();
                            return props;
                        }
                    }));

        } catch (java.security.PrivilegedActionException pae) {
            // Unwraps the action's checked exception: an IOException passes through unchanged, and
            // anything else is rewrapped with its message.
            final Exception e = pae.getException();
            if (e instanceof IOException) {
                throw (IOException) e;
            } else {
                throw new IOException(e.getLocalizedMessage());
            }
        }
    }
    /**
     * Save Properties to FilePathFile location
     * @param props
     * @param filePathFile
     * @param comment
     */
    public static void save(final Properties props,
            final String filePathFile, final String comment) throws IOException {
        final File f = new File(filePathFile);
        final Properties propsNew = props;
        final String c = getComment(comment);
        if (!f.exists()) {
            File fParent = null;

            try {
                fParent = new File(f.getParent());
            } catch (Exception e) {
                throw new IOException("Cannot store file on: " + filePathFile
                        + " - " + e.getLocalizedMessage());
            }
            // create the parent directory if missing
            if (!fParent.isDirectory()) {
                try {
                    // If the parent cannot be made, the grandparent is created and the parent is
                    // retried, so at most two missing levels are handled. A SecurityException here
                    // becomes an IOException.
                    if (!fParent.mkdir()) {
                        // try to create parent
                        if (!new File(fParent.getParent()).mkdir()) {
                            throw new IOException("Access denied, cannot store file: " + fParent.toString());
                        } else {
                            if (!fParent.mkdir()) {
                                throw new IOException("Access denied, cannot store file: " + fParent.toString());
                            }
                        }
                    }
                } catch (final SecurityException e) {
                    throw new IOException(
                            "Security Alert: Can not store local user setting (isn't directory): " + fParent);
                }
            }
        }
        try {
            // Only IOException is caught and logged here. A SecurityException from the check is
            // not caught, so it leaves save before anything is written.
            checkWritePermissions(filePathFile);
        } catch ( IOException e ) {
            System.out.println("checkWritePermissions throws Exception: "+e.getLocalizedMessage());
        }
        try {
            java.security.AccessController.doPrivileged(
                    new java.security.PrivilegedExceptionAction<java.lang.Object>() {
                        public java.lang.Object run() throws IOException {
                            final OutputStream os = new FileOutputStream(f);
                            propsNew.store(os, c);
                            os.flush();
                            os.close();
                            return null;
                        }
                    });

        } catch (java.security.PrivilegedActionException pae) {
            final Exception e = pae.getException();
            if (e instanceof IOException) {
                throw (IOException) e;
            } else {
                throw new IOException(e.getLocalizedMessage());
            }
        } 
    }

    /**
     * Joins the directory and the file name, adding the platform separator when missing; "cfg" and
     * "user.properties" give "cfg/user.properties" where the separator is "/".
     */
    public static void checkWritePermissions( 
            final String dirPath,
            final String fileName ) throws IOException {
        String dp = dirPath;
        if(!dp.endsWith(File.separator)) {
            dp+=File.separator;
        }
        checkWritePermissions(dp+fileName);
    }
    /**
     * Checks for write permission on the directory of the target file.
     * Throws a SecurityException if writing is denied.
     * @param filePathFile
     */
    public static void checkWritePermissions( 
            final String filePathFile) throws IOException {
        String pmPath = new File(filePathFile).getParent();
        if(pmPath == null) {
            pmPath = filePathFile; 
        }
        if(!pmPath.endsWith(File.separator)) {
            pmPath+=File.separator;
        }
        pmPath += "*";
        try {
            // The FilePermission object is only used to print its action list after a successful
            // check.
            FilePermission fp = new FilePermission(pmPath,"read,write");
            SecurityManager sm = System.getSecurityManager();
            if ( null != sm ) { 
                sm.checkWrite(pmPath);
                System.out.println("User have write-permissions for:"+pmPath);
                System.out.println(fp.getActions());
            }
        } catch ( SecurityException e ) {
            throw new SecurityException(e.getLocalizedMessage());
        }
    }
    /**
     * The header of application name, version and build is computed once and reused, and the title
     * follows on its own line. Properties.store writes each of these lines as a # comment.
     */
    private static String getComment(final String title) {
        if ((comment == null)) {
            final StringBuilder strB = new StringBuilder();
            final ResourceMap resourceMap = AbstractUIApplication.RESOURCE_MAP;
            strB.append(resourceMap.getString("application.name"))
                    .append("\r\n").append("#Product Version ")
                    .append(resourceMap.getString("application.version"))
                    .append(" ").append(resourceMap.getString("application.build"));
            comment = strB.toString();
        }
        return comment + "\r\n" + title;
    }
    }
