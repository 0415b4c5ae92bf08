/*
 * Extracts the common name from a distinguished-name string once, at construction, and returns it
 * from getCN.
 */
package com.soltenor.security.ssl.jsse;

public class DistinguishedName {

    private String commonName = null;

    public DistinguishedName(String rfc2253) {
        commonName = setCN(rfc2253);
    }

    private String setCN(String userDN) {
        try {
            // Takes the text after the first "CN=" up to the next comma, trimmed: "CN=host, O=Org"
            // gives "host", and a name without "CN=" gives "".
            int start = userDN.indexOf("CN=");
            if (start == -1)
                return "";
            start += 3;
            int count = userDN.indexOf(",", start);
            if (count == -1)
                count = userDN.length();
            return userDN.substring(start, count).trim();
        } catch (Exception e) {
            // In case of a strange format, simply use the complete string
            return userDN.trim();
        }
    }

    public String getCN() {
        return commonName;
    }

}
