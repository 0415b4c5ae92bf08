/*
 * Holds CA certificate files under the property name CACertificate and writes their absolute paths
 * into one Properties entry under a key the caller chooses, joined by commas in Vector order.
 */
package com.soltenor.security.settings;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class Certificates extends PropertyBagCollection<File>
{
    public Certificates() {
        super("CACertificate", new Vector<File>());
    }

    public void fillInSoltenorSecurityCompatibleSettings(String property_key, Properties properties)
    {
        // With no files the key is left untouched rather than set to an empty string.
        if(getData().size() == 0) return;
        properties.setProperty(property_key, commaSeparatedList());
    }

    private String commaSeparatedList()
    {
        String file_path = "";
        if(getData().size() == 0) return file_path;
        Iterator<File> iter = getData().iterator();
        file_path = iter.next().getAbsolutePath();
        while(iter.hasNext()) file_path += "," + iter.next().getAbsolutePath();
        return file_path;
    }
}
