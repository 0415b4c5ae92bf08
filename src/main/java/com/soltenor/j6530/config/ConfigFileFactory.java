package com.soltenor.j6530.config;

import java.io.IOException;
import java.util.Properties;

/**
 * <h1>ConfigFileFactory Class</h1>
 */
public class ConfigFileFactory 
{
	/**
	 * The values 1 and 2 are what main expects as its second argument.
	 */
	public static final int LOCAL_TYPE = 1;
	public static final int REMOTE_TYPE = 2;
	
	
    /*
     * FACTORY-Methods
     *   
     */
    /**
     * Returns a Configfile Object with the specified type 
     * @param fileName the location of the Configfile to be loaded
     * @param theType type of the returned Object. Can be ConfigFileFactory.LOCAL_TYPE or ConfigFileFactory.REMOTE_TYPE
 	 * @return a configFile Object
     */
    public static AbstractConfigFile getConfigFile(String fileName, int theType) throws IOException  {
        return loadConfigFile(fileName, theType);
    }

	//loads the config file with the given params
	private static AbstractConfigFile loadConfigFile(String fileName, int theType) throws IOException {
		if (null == fileName ) {
			throw new IOException("Filename is null!");
		}

		//Factory Loadmethod. constructs with given type
		switch(theType) {
			// Only the constructor runs here; the file itself is read later, on the first
			// getProperties call.
			case (LOCAL_TYPE) : 
				return new LocalConfigFile(fileName);
			case(REMOTE_TYPE) : 
				return new RemoteConfigFile(fileName);
		}
		//or shout error
		throw new IOException("Unknown Configfile type: " + theType);
	}

   
    

    public static void main(String[] args)
    {
        // Usage: file path, then the numeric type. A non-numeric type throws
        // NumberFormatException, which the IOException handler does not catch.
        if (args.length != 2) {
            System.out.println("calling this class needs 2 Params: " + "file_path type");
        } else {
        	try {
				AbstractConfigFile tmpCfg = ConfigFileFactory.getConfigFile(args[0], Integer.parseInt(args[1]));
				Properties props = tmpCfg.getProperties();
				System.out.println(props.toString());
			} catch (IOException e) {
				System.out.println(e.getMessage());
			}        	
        }
    }
}
