/*
 * Loads a properties file from a URL for read-only use. load opens a connection with caching
 * turned off and a read timeout of 5000 milliseconds, parses the stream into a fresh Properties
 * object and hands it to the base class. save and main do nothing.
 */
package com.soltenor.j6530.config;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

public class RemoteConfigFile extends AbstractConfigFile {

    public RemoteConfigFile(String url) {
        super(url);
    }

    public void load() throws IOException {
        props = new Properties();
        InputStream is = null;
        // load config file from remote location
        try {
            final URL currentUrl = new URL(file);
            URLConnection connection = currentUrl.openConnection();
            connection.setReadTimeout(5000);
            // setDefaultUseCaches sets the default for connections opened later, not only for this
            // one.
            connection.setDefaultUseCaches(false);
            connection.setUseCaches(false);
            is = connection.getInputStream();

            props.load(is);
            is.close();
            is = null;
        } catch (MalformedURLException mf) {
            if (is != null) {
                is.close();
            }
            System.out.println(this.getClass().getName()+" - ERROR: "+mf.getLocalizedMessage());
            throw new IOException(
                    "Unable to load the requested config file: " + file);
        }
        super.setProperties(props);
    }

    public void save() throws java.io.IOException {

    }

    public static void main(final String args[]) {
    }
    }
