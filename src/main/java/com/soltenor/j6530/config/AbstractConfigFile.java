package com.soltenor.j6530.config;

import java.io.IOException;
import java.util.Properties;

/**
 * <h1>AbstractConfigFile Class</h1>
 * <br>
 * Subclasses decide where the configuration is loaded from.
 */
public abstract class AbstractConfigFile 
{
	protected String file = null;
	protected Properties props = null;

    /**
     * Constructor for AbstractConfigFile
     */
    public AbstractConfigFile(String fileName)
    {
		file = fileName;
    }
    
    /**
     * returns the Properties object, loading it first if necessary.
     */
    public Properties getProperties() throws IOException  {
        // Loads lazily on first access; a later setProperties(null) makes the next call load
        // again.
        if (props == null) {
            load();
        }

        return props;
    }
    
	public void setProperties(Properties _props) {
		props = _props;
	}
	
	public abstract void load() throws IOException;
 
	public static void save(Properties props) throws IOException {
		// Always throws, so callers cannot persist properties through this class.
		throw new IOException("Save is not implemented yet!");
	}

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Throws NullPointerException if called before getProperties or setProperties has filled
        // props.
        return props.toString();
    }
}
