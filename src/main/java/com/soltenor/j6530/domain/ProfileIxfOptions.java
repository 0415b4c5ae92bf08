/*
 * Holds one profile's file transfer (IXF) settings as strings, loaded from a ConfigurationContext
 * when the object is built. The constructor records the identifier and profile name, registers the
 * context's property change listener, and then calls init. init reads each setting by profile and
 * key and stores it through its setter. Each setting setter (all but setProfileName and
 * setIdentifier) fires a property change named by getKeyName: the profile-derived prefix plus the
 * same key init read the value from. The toolbar methods expose a fixed ID and an empty item list.
 */
package com.soltenor.j6530.domain;

import com.soltenor.j6530.config.ConfigurationContext;

public class ProfileIxfOptions extends Model implements I_SessionProfileModel
{
    private static final long serialVersionUID = -3485402834207357388L;

    public static final String PROPERTYNAME_OK        = "OK";
    public static final String PROPERTYNAME_CANCEL    = "Cancel";

    /**
     * Empty, so getToolBarItems returns a zero-length array, and every object shares this same
     * array instance.
     */
    private static final String    IXF_TOOLBAR_ITEMS[] = {};
    private static final String    IXF_TOOLBAR_ID      = "ixf.toolbar.id";

    /**
     * Each setting is kept as the raw configuration string. No parsing or range check happens in
     * this class, so a numeric setting such as packetDepth stays text.
     */
    private String  transferAscii;
    private String  hostName;
    private String  pcName;
    private String  ixfDefaultPut;
    private String  ixfAutoCLose;
    private String  ixfCloseButton;
    private String  ixfPurge;
    private String  packetDepth;
    private String  primaryExt;
    private String  secondaryExt;
    private String  tabInterval;
    private String  recordLength;
    private String  noExtensions;
    private String  deleteTabs;
    private String  printFile;
    private String  perfSkip;
    private String  cRLF;
    private String  erase;
    private String  identifier;
    private String profile;
	/**
	 * Source of every value read in init. It must be non-null, because the constructor
	 * dereferences it to get the listener.
	 */
	private ConfigurationContext config = null;

    public ProfileIxfOptions(String identifier, String profileName, ConfigurationContext config)
    {
		// The profile name must be in place before init, because every config.getValue call and
		// every event name built by getKeyName depends on it.
		setIdentifier(identifier);
		setProfileName(profileName);
		this.config = config;
		// The listener is registered before init, so the firePropertyChange calls the setters make
		// while loading already happen with it attached.
		addPropertyChangeListener(config.getPropertyChangeListener());
        init();
    }

	public String getProfileName() 
	{
		return profile;
	}

	public void setProfileName(String profileName) 
	{
		this.profile = profileName;
	}
    
    /**
     * Reads the eighteen settings through the public setters rather than the fields, so each
     * loaded value also fires a change event. hostName comes from transfer_hostfiles and pcName
     * from transfer_pcfiles.
     */
    private void init(){
		setIxfDefaultPut(			config.getValue(profile, "terminal.ixf_default_put") );
		setIxfAutoCLose(			config.getValue(profile, "terminal.ixf_auto_close") );
		setIxfCloseButton(			config.getValue(profile, "terminal.ixf_close_button") );
		setTransferAscii(			config.getValue(profile, "transfer_ascii") );
		setHostName(				config.getValue(profile, "transfer_hostfiles") );
		setPcName(					config.getValue(profile, "transfer_pcfiles") );
		setPacketDepth(          	config.getValue(profile, "transfer_packetdepth") );
		setPrimaryExt(          	config.getValue(profile, "transfer_primaryext") );
		setSecondaryExt(          	config.getValue(profile, "transfer_secondaryext") );
		setTabInterval(          	config.getValue(profile, "transfer_tabinterval") );
		setRecordLength(          	config.getValue(profile, "transfer_recordlength") );
		setNoExtensions(          	config.getValue(profile, "transfer_noextensions") );
		setDeleteTabs(          	config.getValue(profile, "transfer_deletetabs") );
		setPrintFile(          	    config.getValue(profile, "transfer_printfile") );
		setPerfSkip(          	    config.getValue(profile, "transfer_perfskip") );
		setCRLF(          		    config.getValue(profile, "transfer_crlf") );
		setIxfPurge(				config.getValue(profile, "terminal.ixf_purge") );
		setErase(					config.getValue(profile, "transfer_erase") );
    }
    
    public String getHostName()
    {
        return hostName;
    }

    /**
     * Captures the old value before assigning, so the event carries both values. The event name
     * uses transfer_hostfiles, the key init loads this value from.
     */
    public void setHostName(String hostName)
    {
        String oldValue = this.getHostName();
            this.hostName = hostName;
        firePropertyChange(getKeyName("transfer_hostfiles"), oldValue, this.hostName);
    }
    
    public String getPcName()
    {
        return pcName;
    }

    public void setPcName(String pcName)
    {
        String oldValue = this.getPcName();
            this.pcName = pcName;
        firePropertyChange(getKeyName("transfer_pcfiles"), oldValue, this.pcName);
    }
    
    public String getIxfDefaultPut()
    {
        return ixfDefaultPut;
    }

    /**
     * The IXF settings live under terminal.* keys, and the event name keeps that full key, for
     * example terminal.ixf_default_put.
     */
    public void setIxfDefaultPut(String ixfDefaultPut)
    {
        String oldValue = this.getIxfDefaultPut();
            this.ixfDefaultPut = ixfDefaultPut;
        firePropertyChange(getKeyName("terminal.ixf_default_put"), oldValue, this.ixfDefaultPut);
    }
    
    public String getIxfAutoCLose()
    {
        return ixfAutoCLose;
    }

    public void setIxfAutoCLose(String ixfAutoCLose)
    {
        String oldValue = this.getIxfAutoCLose();
            this.ixfAutoCLose = ixfAutoCLose;
        firePropertyChange(getKeyName("terminal.ixf_auto_close"), oldValue, this.ixfAutoCLose);
    }
    
    public String getIxfCloseButton()
    {
        return ixfCloseButton;
    }

    public void setIxfCloseButton(String ixfCloseButton)
    {
        String oldValue = this.getIxfCloseButton();
            this.ixfCloseButton = ixfCloseButton;
        firePropertyChange(getKeyName("terminal.ixf_close_button"), oldValue, this.ixfCloseButton);
    }
    
    public String getIxfPurge()
    {
        return ixfPurge;
    }

    /**
     * Loaded next to last in init, from terminal.ixf_purge. The change is reported under
     * getKeyName of that same key.
     */
    public void setIxfPurge(String ixfPurge)
    {
        String oldValue = this.getIxfPurge();
            this.ixfPurge = ixfPurge;
        firePropertyChange(getKeyName("terminal.ixf_purge"), oldValue, this.ixfPurge);
    }
    
    public String getTransferAscii()
    {
        return transferAscii;
    }

    public void setTransferAscii(String transferAscii)
    {
        String oldValue = this.getTransferAscii();
            this.transferAscii = transferAscii;
        firePropertyChange(getKeyName("transfer_ascii"),oldValue,this.transferAscii);
    }
    
    public String getPacketDepth()
    {
        return packetDepth;
    }

    /**
     * Takes the old value from the field instead of the getter; the getter returns the same field,
     * so the event matches those of the getter-based setters above.
     */
    public void setPacketDepth(String packetDepth) 
    {
        String oldValue = this.packetDepth;
            this.packetDepth = packetDepth;
        firePropertyChange(getKeyName("transfer_packetdepth"), oldValue, packetDepth);
    }          

    public String getPrimaryExt()
    {
        return primaryExt;
    }

    public void setPrimaryExt(String primaryExt) 
    {
        String oldValue = this.primaryExt;
            this.primaryExt = primaryExt;
        firePropertyChange(getKeyName("transfer_primaryext"), oldValue, primaryExt);
    }          

    public String getSecondaryExt()
    {
        return secondaryExt;
    }

    public void setSecondaryExt(String secondaryExt) 
    {
        String oldValue = this.secondaryExt;
            this.secondaryExt = secondaryExt;
        firePropertyChange(getKeyName("transfer_secondaryext"), oldValue, secondaryExt);
    }          

    public String getTabInterval()
    {
        return tabInterval;
    }

    public void setTabInterval(String tabInterval) 
    {
        String oldValue = this.tabInterval;
            this.tabInterval = tabInterval;
        firePropertyChange(getKeyName("transfer_tabinterval"), oldValue, tabInterval);
    }          

    public String getRecordLength()
    {
        return recordLength;
    }

    public void setRecordLength(String recordLength) 
    {
        String oldValue = this.recordLength;
            this.recordLength = recordLength;
        firePropertyChange(getKeyName("transfer_recordlength"), oldValue, recordLength);
    }          

    public String getNoExtensions()
    {
        return noExtensions;
    }

    public void setNoExtensions(String noExtensions) 
    {
        String oldValue = this.noExtensions;
            this.noExtensions = noExtensions;
        firePropertyChange(getKeyName("transfer_noextensions"), oldValue, noExtensions);
    }          

    public String getDeleteTabs()
    {
        return deleteTabs;
    }

    public void setDeleteTabs(String deleteTabs) 
    {
        String oldValue = this.deleteTabs;
            this.deleteTabs = deleteTabs;
        firePropertyChange(getKeyName("transfer_deletetabs"), oldValue, deleteTabs);
    }          

    public String getPrintFile()
    {
        return printFile;
    }

    public void setPrintFile(String printFile) 
    {
        String oldValue = this.printFile;
            this.printFile = printFile;
        firePropertyChange(getKeyName("transfer_printfile"), oldValue, printFile);
    }          

    public String getPerfSkip()
    {
        return perfSkip;
    }

    public void setPerfSkip(String perfSkip) 
    {
        String oldValue = this.perfSkip;
            this.perfSkip = perfSkip;
        firePropertyChange(getKeyName("transfer_perfskip"), oldValue, perfSkip);
    }          

    public String getCRLF()
    {
        return cRLF;
    }

    /**
     * The parameter crlf is stored in field cRLF and reported under key transfer_crlf.
     */
    public void setCRLF(String crlf) 
    {
        String oldValue = this.cRLF;
            this.cRLF = crlf;
        firePropertyChange(getKeyName("transfer_crlf"), oldValue, crlf);
    }          

    public String getErase()
    {
        return erase;
    }

    public void setErase(String erase) 
    {
        String oldValue = this.erase;
            this.erase = erase;
        firePropertyChange(getKeyName("transfer_erase"), oldValue, erase);
    }

    /**
     * Builds each event name as getPropName(profileName) + '.' + paramName. For transfer_erase
     * this is whatever getPropName returns for the current profile, followed by ".transfer_erase".
     * The profile name is read on every call, so a later setProfileName renames later events but
     * does not reload the values.
     */
    private String getKeyName(String paramName)
    {
        return super.getPropName(getProfileName()) +'.' +paramName;
    }
    
    /**
     * Returns the shared empty array itself, not a copy.
     */
    public String[] getToolBarItems()
    {
        return IXF_TOOLBAR_ITEMS;
    }

    /**
     * The ID is ixf.toolbar.id for every profile.
     */
    public String getToolBarID()
    {
        return IXF_TOOLBAR_ID;
    }

    /**
     * Appends ':' and the profile name to Model's toString.
     */
    public String toString()
    {
        return super.toString() +':' +getProfileName();
    }

	public final String getIdentifier() {
		return identifier;
	}

	/**
	 * Because this method is final, the constructor's call to it cannot run a subclass override.
	 * It fires no change event.
	 */
	public final void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

}
