package com.soltenor.io;

import java.io.File;

/**
 * Creates File instances; a missing path yields a NullFile.
 * 
 *
 */
public class FileFactory {

	/**
	 * Returns instance of file 
	 * 
	 * @return instance of file 
	 */
	public File createFileFrom(String path) {
       	    if(path == null || path.length() == 0) {
     	       return new NullFile();
       	    }
	   return new File(path);	
	}
	
	public File createFileFrom(String dirPath, String fileName) {
     	    if(fileName == null || fileName.length() == 0) {
	           return new NullFile();
    	    }
	    return new File(dirPath, fileName);	
	}
	
}
