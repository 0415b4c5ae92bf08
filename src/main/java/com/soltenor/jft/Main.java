/*
 * Reads a fixed set of options from the workspace configuration, caches them in a static map and
 * starts the `com.soltenor.ftp.FTPApplet` class's `main` on a new thread, passing the options as
 * `name=value` strings. The options are read only on the first call. Later calls reuse the cached
 * map until `reset` clears it. The class is loaded through a nested loader that reads the `.class`
 * bytes straight from the file that the system resource lookup finds.
 */
package com.soltenor.jft;

import com.soltenor.j6530.config.IConfigurationContext;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.util.Arrays;
import java.util.HashMap;

public class Main {
	
	/**
	 * Cached option map shared by all calls; null means the options have not been read yet.
	 */
	private static HashMap<String, String> jftArgs = null;
	
	public static void createJFTWindow(final IConfigurationContext context){
		// Only the first call after start-up or after `reset` queries the context.
		if (jftArgs == null){
			jftArgs = new HashMap<String, String>();
			String name, val;
			
			name = "allowProfiles";
			// Stored without a null check, unlike the options below, which are left out of the map
			// when their value is null.
			val = context.getValue("workspace", getKey(name), Options.DEFAULT_ALLOW_PROFILES);
			jftArgs.put(name, val);
			
			name = "configFileURL";
			val = context.getValue("workspace", getKey(name), Options.DEFAULT_CONFIG_FILE_URL);
			if (val != null)
				jftArgs.put(name, val);
			
			name = "localConfigFile";
			val = context.getValue("workspace", getKey(name), Options.DEFAULT_LOCAL_CONFIG_FILE);
			if (val != null)
				jftArgs.put(name, val);
			
			name = "license_location";
			val = context.getValue("workspace", getKey(name), Options.DEFAULT_LICENSE_LOCATION);
			if (val != null)
				jftArgs.put(name, val);
			else {
				// fall back to a license file next to the code base
				URL codeBase = context.getApplicationContext().getCodeBase();
				// Without a code base and without a configured value, no license option is passed
				// at all.
				if (codeBase != null) {
					val = codeBase.toExternalForm();

					if (!val.endsWith("/")){
						val += "/";
					}
					val += "license.dat";
					jftArgs.put(name, val);
				}
			}
			
			name = "window";
			val = context.getValue("workspace", getKey(name), Options.DEFAULT_WINDOW);
			if (val != null)
				jftArgs.put(name, val);
		}
		
		// The argument order follows the map's iteration order, which is not fixed.
		Object[] keys = jftArgs.keySet().toArray();
		final String[] args = new String[jftArgs.size()];
		for(int i =0; i < jftArgs.size(); i++)
			args[i] = String.valueOf(keys[i])+"="+jftArgs.get(keys[i]);

		System.out.println(Arrays.deepToString(args));
		
		(new Thread(new Runnable() {

			public void run() {
				try {
					// A new loader is created on each call.
					Class<?> jftClass = new CustomClassLoader().loadClass("com.soltenor.ftp.FTPApplet");
					// The receiver is null because `main` is static, and the cast makes the array
					// one argument rather than a varargs list.
					jftClass.getMethod("main", args.getClass()).invoke(null, (Object) args);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		})).start();
	}

	/**
	 * The next `createJFTWindow` call reads the configuration again.
	 */
	public static void reset(){
		jftArgs = null;
	}
	
	/**
	 * For example, `window` becomes `jft.window`.
	 */
	private static String getKey(String postfix){
		return Options.KEY_JFT+postfix.trim();
	}
	
	/**
	 * The loader has no URLs of its own and the system loader as its parent, so `findClass` runs
	 * only when the parent delegation finds nothing.
	 */
	private static class CustomClassLoader extends URLClassLoader{

		public CustomClassLoader() {
			super(new URL[0]);
		}

		@Override
		protected Class<?> findClass(final String name) throws ClassNotFoundException {
			try{
			// If the resource is not found this chain throws, and the catch below turns that into
			// `ClassNotFoundException`.
			String classURLStr = ClassLoader.
					getSystemResource(name.
					replace('.', File.separatorChar)+".class").
					getFile();
			
			
			//takes the leading slash away, because File creator needs it
			String cleanURL = classURLStr.substring(1);
			
			// obtains the file from the leading file URI
			File file = new File(cleanURL);
			
			// The stream is closed only when `readFully` succeeds.
			FileInputStream fis = new FileInputStream(file);
			DataInputStream dis = new DataInputStream(fis);
			
			// The buffer is sized from the file length, so the whole class file is read in one
			// call.
			byte[] classData = new byte[(int)file.length()];
			
			dis.readFully(classData);
			dis.close();
			
			// A null `CodeSource` gives the class the loader's default protection domain.
			return defineClass(name,classData,0,classData.length, (CodeSource) null);
			}
			catch(Exception e){
				throw new ClassNotFoundException(e.getMessage(), e);
			}
		}

	}

}
