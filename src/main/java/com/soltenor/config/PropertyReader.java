package com.soltenor.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Responsible for accessing a set of default properties.
 * 
 */
public interface PropertyReader {
    
    /**
     * Read properties from the specified source.
     * @param strfile Filename with full or relative path to source file.
     * @return Properties.
     */
    Properties readFrom(String strfile) throws IOException;
    
    /**
     * Read properties from the specified source.
     * @param file Filename with full or relative path to source file.
     * @return Properties.
     */
    Properties readFrom(File file) throws IOException;
    
    /**
     * Read properties from the specified source.
     * @param strm Inputstream to load the properties from.
     * @return Properties.
     */
    Properties readFrom(InputStream strm) throws IOException;
    
    /**
     * Read properties from the specified source.
     * @param props Properties to be cloned and possibly refined by loading
     * values from the specified source.
     * @return Properties.
     */
    Properties readFrom(Properties props) throws IOException;
}
