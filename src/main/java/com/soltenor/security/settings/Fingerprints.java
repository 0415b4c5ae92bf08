/*
 * Keeps fingerprint strings in a HashSet, so duplicates collapse, and renders them joined by "; "
 * in the set's iteration order, for example "a; b".
 */
package com.soltenor.security.settings;

import java.util.HashSet;

public class Fingerprints extends PropertyBagCollection<String>
{
    public Fingerprints()
    {
        super("Fingerprint", new HashSet<String>());
    }

    @Override public String toString()
    {
        String result = "";
        for(String s : this)
        {
            if("".equals(result)) result += s;
            else result += "; " + s;
        }
        return result;
    }
}
