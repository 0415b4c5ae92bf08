/*
 * Reads properties by funnelling every source into one path: a file name becomes a File, a File
 * becomes a buffered stream, and a stream is loaded into a new Properties that is handed to the
 * Properties overload, which returns it.
 */
package com.soltenor.config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Responsible for accessing a set of default properties.
 * 
 */
public class PropertyReaderImpl implements PropertyReader {

    /* (non-Javadoc)
     * @see com.soltenor.config.PropertyReader#readFrom(java.io.File)
     */
    @Override
    public Properties readFrom(File file) throws IOException {
        // Try-with-resources closes the file even when loading fails.
        try (InputStream strm = new BufferedInputStream(new FileInputStream(file))) {
            return readFrom(strm);
        }
    }

    /* (non-Javadoc)
     * @see com.soltenor.config.PropertyReader#readFrom(java.lang.String)
     */
    @Override
    public Properties readFrom(String strfile) throws IOException {
        return readFrom(new File(strfile));
    }

    @Override
    public Properties readFrom(InputStream strm) throws IOException {
        Properties ret = new Properties();
        ret.load(strm);
        return readFrom(ret);
    }

    @Override
    public Properties readFrom(Properties props) throws IOException {
        // Returns the very object passed in, not a copy.
        return props;
    }

}
