/*
 * Keeps the open session profiles in a sorted set with an upper limit on their number. Lookups and
 * navigation work on snapshot copies (a list, then arrays built from it), so the order is always
 * the set order. Next and previous names wrap around at both ends. Removing a profile also clears
 * that profile's components and listeners.
 */
package com.soltenor.j6530.domain;

import com.soltenor.j6530.config.exceptions.UnableAddingProfileException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

class ActiveProfiles
{
    /**
     * No comparator is given, so elements are ordered by their own compareTo. A profile that
     * compares equal to one already held is not added.
     */
    private TreeSet<ProfileTerminalSessionOptions> profiles      = null;
    /**
     * With a value of zero or less, isMaxNoOfSessions is true from the start and every addProfile
     * throws.
     */
    private int                                    maxSessionsNo = 0;
    
    public ActiveProfiles(int maxNoOfProfiles)
    {
        profiles = new TreeSet<ProfileTerminalSessionOptions>();
        maxSessionsNo = maxNoOfProfiles;
    }
    
    public boolean addProfile(ProfileTerminalSessionOptions profile)
        throws UnableAddingProfileException
    {
        // The limit is checked before insertion; a duplicate returns false from the set's add and
        // leaves the set unchanged.
        if (isMaxNoOfSessions())
        {
            throw new UnableAddingProfileException(profile.getProfileName());
        }
        return profiles.add(profile);
    }
    
    /**
     * The match is case-sensitive, unlike getProfile. A null name throws NullPointerException as
     * soon as there is one name to compare.
     */
    public boolean containsName(String aProfileName)
    {
        String[] allProfiles = getProfileNames();
        for (String element : allProfiles)
        {
            if (aProfileName.equals(element))
            {
                return true;
            }
        }
        return false;
    }
    
    public ProfileTerminalSessionOptions getProfile(String aProfileName)
    {
        if (null == profiles)
            return null;
        Iterator<ProfileTerminalSessionOptions> it = profiles.iterator();
        ProfileTerminalSessionOptions tmpProfile = null;
        while (it.hasNext())
        {
            tmpProfile = it.next();
            // Returns the first match in set order, ignoring case.
            if (tmpProfile.getProfileName().equalsIgnoreCase(aProfileName))
                return tmpProfile;
        }
        return null;
    }
    
    public String[] getProfileNames()
    {
        int noOfOptions = getProfiles().size();
        String[] result = new String[noOfOptions];
        Iterator<ProfileTerminalSessionOptions> it = getProfiles().iterator();
        // getProfiles is called twice, so the i bound keeps the loop inside the array sized from
        // the first copy.
        for (int i = 0; (it.hasNext()) && (i < noOfOptions); i++)
        {
            result[i] = it.next().getProfileName();
        }
        return result;
    }
    
    public ProfileTerminalSessionOptions[] getProfileOptions()
    {
        int noOfOptions = getSize();
        ProfileTerminalSessionOptions[] result = new ProfileTerminalSessionOptions[noOfOptions];
        Iterator<ProfileTerminalSessionOptions> it = getProfiles().iterator();
        for (int i = 0; (it.hasNext()) && (i < noOfOptions); i++)
        {
            result[i] = it.next();
        }
        return result;
    }
    
    /**
     * Returns a new list each time, so changing it does not touch the set.
     */
    public List<ProfileTerminalSessionOptions> getProfiles()
    {
        Iterator<ProfileTerminalSessionOptions> it = profiles.iterator();
        List<ProfileTerminalSessionOptions> tmpProfiles = new ArrayList<ProfileTerminalSessionOptions>();
        while (it.hasNext())
        {
            tmpProfiles.add(it.next());
        }
        return tmpProfiles;
    }
    
    /**
     * With names [A, B, C], B gives C and C wraps to A; an unknown name or an empty set gives
     * null.
     */
    public String getNextProfileName(String aProfileName)
    {
        if (null == aProfileName)
            throw new IllegalArgumentException();
        String[] allProfiles = getProfileNames();
        int max = allProfiles.length;
        for (int i = 0; i < max; i++)
        {
            if (aProfileName.equals(allProfiles[i]))
            {
                if (i < (max - 1))
                    return allProfiles[i + 1];
                else
                    return allProfiles[0];
            }
        }
        return null;
    }
    
    /**
     * With [A, B, C], B gives A and A wraps to C, the last entry.
     */
    public String getPrevoiusProfileName(String aProfileName)
    {
        if (null == aProfileName)
            throw new IllegalArgumentException();
        String[] allProfiles = getProfileNames();
        int max = allProfiles.length;
        for (int i = 0; i < max; i++)
        {
            if (aProfileName.equals(allProfiles[i]))
            {
                if (i > 0)
                    return allProfiles[i - 1];
                else
                    return allProfiles[max - 1];
            }
        }
        return null;
    }
    
    public int getSize()
    {
        return profiles.size();
    }
    
    public boolean isMaxNoOfSessions()
    {
        // Uses >=, so with a limit of 2 and two profiles held, the next addProfile throws.
        return getSize() >= maxSessionsNo;
    }
    
    public void removeAllProfiles()
    {
        profiles.removeAll(getProfiles());
        profiles.clear();
    }
    
    protected void removeProfile(ProfileTerminalSessionOptions aProfile)
    {
        if (! profiles.remove(aProfile))
        {
            System.err.println("ActiveProfiles.removeProfile() - Removing profile <" +
                    aProfile + "> fails!");
        }
        // This cleanup runs even when the set did not contain the profile; that failure is only
        // reported on stderr.
        aProfile.removeAllComponents();
        aProfile.removeEventListeners();
        aProfile = null;
    }
    
    protected void removeProfile(String aProfileName)
    {
        // Iterating over an array copy lets removeProfile change the set inside the loop without
        // breaking iteration. Every profile whose name matches exactly is removed.
        ProfileTerminalSessionOptions[] allOptions = getProfileOptions();
        for (ProfileTerminalSessionOptions aProfileOption : allOptions)
        {
            if (aProfileName.equals(aProfileOption.getProfileName()))
            {
                removeProfile(aProfileOption);
            }
        }
    }
}
