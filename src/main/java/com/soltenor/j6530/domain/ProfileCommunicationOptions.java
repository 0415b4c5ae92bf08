/*
 * Holds one session profile's connection and security settings, loads them from a configuration
 * context when constructed, and reports every change back as a property-change event. The
 * constructor registers the context's listener before init runs, so each setter's event reaches
 * the context; the event key is getPropName(profile), a dot and the configuration key. init reads
 * each key for the profile in a fixed order and then derives the communication interface from the
 * resolver, security, relay and emulation values already loaded. Choosing an interface rewrites
 * the security mode, and a later switch to another interface replaces the settings with context
 * defaults through reset. The password is held encrypted by a Securer and decrypted only when
 * read.
 */
package com.soltenor.j6530.domain;

import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.base.set.BufferSizeSet;
import com.soltenor.j6530.base.set.CharacterSet;
import com.soltenor.j6530.base.set.CommunicationInterfaceSet;
import com.soltenor.j6530.base.set.EmulationTypeSet;
import com.soltenor.j6530.base.set.HashAlgorithms;
import com.soltenor.j6530.base.set.SSLContextProtocols;
import com.soltenor.j6530.base.set.SecurityTypeSet;
import com.soltenor.j6530.base.set.TraceLevel;
import com.soltenor.j6530.config.IConfigurationContext;
import com.soltenor.j6530.license.LicenseOption;
import com.telnono.util.security.KeyHolder;
import com.telnono.util.security.SecureFactory;
import com.telnono.util.security.Securer;

/**
 * Holds session profile data
 */
public class ProfileCommunicationOptions extends Model implements I_SessionProfileModel
{
    private static final long serialVersionUID = -3485402834207357388L;
    private static final String CI_TOOLBAR_ID = "ci.toolbar";
    /**
     * getToolBarItems returns this empty array itself, so every caller receives the same instance.
     */
    private static final String[] CI_TOOLBAR_ITEMS = { };

    /**
     * Set by the constructor and shown by toString; unlike the other fields it is never part of an
     * event key and setting it fires no event.
     */
    private String identifier;
    /**
     * Profile name passed to every context.getValue call in init and to getPropName for every
     * event key; setProfileName changes it without reloading any values, so only later events use
     * the new name.
     */
    private String profile;
    private CommunicationInterfaceSet communicationInterface;
    private boolean isAutoConnect = false;
    private String applicationService;
    private String primaryResolver;
    private String backupResolver;
    private String resolverPort;
    private String resolverTimeout; 
    private EmulationTypeSet emulationType;
    private String host;
    private String port;
    private String service;
    /**
     * The default holds only until init, which overwrites it from terminal.connection_banner.
     */
    private boolean showConnectionBanner = true;
    private BufferSizeSet buffer_Size;
    private String character_Set;
    private String convert;
    private String relay;
    private String tn3270_Resourcen;
    private String tn3270_codepage;
    private String tn3270_iBM_Ebcdic;
    private String tn3270_Model_Number;
    private String tn6530_Pages;
    private String security;
    private String sslcontext_algorithm;
    private String hash_algorithm;
    private String caFingerprint_1;
    private String caFingerprint_2;
    private String caFingerprint_3;
    private String localKeyStore;
    private String commonName;
    /**
     * Held as a string rather than a boolean; the setter passes it through String.valueOf for its
     * event.
     */
    private String verifyHostName = "false";
    /**
     * Set in init from secure.security and read by setSecurity(int) for interface numbers 1 and 2;
     * setActivateSSL also rewrites the security string to match.
     */
    private boolean activateSSL = false;
    private String user_id = "";
    /**
     * Holds either the Securer-encrypted text or the empty string, as written by setPassword;
     * getPassword decrypts it on each call.
     */
    private String password;
    /**
     * One field shared by the SSL fingerprint, the SSH fingerprint and the "|"-joined CA
     * fingerprint list, so whichever setter runs last decides its value.
     */
    private String fingerprint;
    private String connection_timeout;
    private String allowedSSHAuthMethods;
    private String privateKeyFile;
    private String privateKeyPassword;
    private String realm;
    private String kdc;
    private String krb5conf;
    private String userPrincipal;
    private String servicePrincipal;
    private boolean enableCreatingSPNHostBased = false;
	private boolean strictChecking = false;
    private String traceLevel;
    private String country;
    private String jFT_Location;
    private String language;
    private String local_Port;
    private boolean isRight2Left = false;
    private IConfigurationContext context;
    /**
     * Both arrays are filled by initCIs at the start of init and handed out by getCIs according to
     * the emulation type.
     */
    private String arrCIs3270[] = null;
    private String arrCIs6530[] = null;
    /**
     * Assigned in init before the profile password is loaded, which matters because setPassword
     * and getPassword both call it.
     */
    private Securer securer = null;
    private boolean credentialDelegation = false;
    private boolean expertSettingsEnabled = false;


    /**
     * Identifier and profile name are set first because init and getPropName read the profile name
     * for every key.
     */
    public ProfileCommunicationOptions(String identifier, String profileName, IConfigurationContext context) 
    {
    	setIdentifier(identifier);
    	setProfileName(profileName);
        this.context = context;
        // Registering the context's listener before init means the events fired while loading the
        // profile already reach the context.
        this.addPropertyChangeListener(context.getPropertyChangeListener());
        init();
    }


    @Override
    public String getProfileName()
    {
    	return profile;
    }
    
    
    @Override
    public void setProfileName(String name)
    {
    	profile = name;
    }
    
    
    /**
     * initialize the ProfileCommunicationOptions Model class
     */
    private void init() 
    {
    	String strValue;
    	strValue = null;
    	
        // Builds the interface lists; this step reads no configuration, so its place in init only
        // has to come before any call to getCIs.
        initCIs();
        
        // Setting configuration data
        securer = SecureFactory.getSecurer( new KeyHolder());
        
        // The emulation type and the TMS resolver values are loaded here, before setCI reads them
        // further down.
        setEmulationType( context.getValue( profile, "communication.telnet.emulation_type"));
        setPrimaryResolver( context.getValue( profile, "communication.telnet.tms_primary_resolver"));
        setBackupResolver( context.getValue( profile, "communication.telnet.tms_backup_resolver"));
        setApplicationService( context.getValue( profile, "communication.telnet.tms_application"));
        setResolverPort( context.getValue( profile, "communication.telnet.tms_port"));
        setResolverTimeout( context.getValue( profile, "communication.telnet.tms_timeout"));
        
        // activateSSL changes only when the key is present; with no secure.security value it keeps
        // its default of false.
        strValue = context.getValue(profile, "secure.security");
        setSecurity(strValue);
        if ( null != strValue)
        {
	        // The match against the SSL name ignores case, so "ssl" and "SSL" both switch SSL on.
	        if ( strValue.equalsIgnoreCase(SecurityTypeSet.SSL.toString())) 
	        {
	        	activateSSL = true;
	        }
	        else
	        {
	        	activateSSL = false;
	        }
        }
        
        // When an application context with a document base URL exists, that URL's host is the
        // fallback for a missing communication.host_name; otherwise no fallback is given.
        if ( context.getApplicationContext() != null )
        {
        	if ( null != context.getApplicationContext().getDocumentBaseURL() )
        	{
	            String urlHost = context.getApplicationContext().getDocumentBaseURL().getHost();
	            setHost( context.getValue( profile, "communication.host_name", urlHost));
        	}
        	else
        	{
                setHost( context.getValue(profile,"communication.host_name"));
            }
        }
        else 
        {
            setHost( context.getValue( profile, "communication.host_name"));
        }        
        
        setPort( context.getValue( profile, "communication.port"));
        
        // An empty-string default is passed because setTn6530Service trims its argument and needs
        // a non-null value.
        setTn6530Service( context.getValue( profile, "communication.tn6530_service_name", ""));
        // Options.getBoolean turns the stored string into the boolean the setter expects; the
        // other flag keys below are loaded the same way.
        setShowConnectionBanner( Options.getBoolean( context.getValue( profile, "terminal.connection_banner")));
        setTnBufferSize( context.getValue( profile, "communication.telnet.buffer_size"));
        setCharacterSet( context.getValue( profile, "communication.telnet.character_set"));
        setConvert( context.getValue( profile, "terminal.convert"));
        setCountry( context.getValue( profile, "communication.telnet.country"));
        setJftLocation( context.getValue( profile, "jft_location"));
        setLanguage( context.getValue( profile, "communication.telnet.language"));
        setRight2Left( Options.getBoolean( context.getValue( profile, "communication.telnet.right2left")));
        setLocalPort( context.getValue( profile, "communication.telnet.local_port"));
        setTn6530Relay( context.getValue( profile, "communication.telnet.relay"));
        setTn6530Pages( context.getValue( profile, "terminal.tn6530_pages"));
        setTn3270Codepage( context.getValue( profile, "terminal.codepage"));
        setTn3270IbmEbcedic( context.getValue( profile, "terminal.ibm_ebcdic"));
        setTn3270ModelNumber( context.getValue( profile, "terminal.tn3270_model_number"));
        setTn3270Resourcen( context.getValue( profile, "communication.tn3270_resource"));
        // Must follow the loading of primary resolver, security, relay and emulation type, since
        // setCI reads all four; it rewrites security through setCommunicationInterface, and
        // because the interface is still null here no reset happens.
        setCI();

        setHashAlgorithm( context.getValue( profile, "secure.ssl.fingerprint_alg"));

        // The three CA fingerprints are read together so setFingerprints can join the usable ones
        // into one string.
        String[] strArr =
        {
            context.getValue( profile, "secure.ssl.ca_fingerprint_1"), 
            context.getValue( profile, "secure.ssl.ca_fingerprint_2"),
            context.getValue( profile, "secure.ssl.ca_fingerprint_3")
        };
        
        // only take over the CA fingerprints if the first one is present
        if ( strArr[0] != null && strArr[0].length() > 0 ) 
        {
            setFingerprints( strArr);
        }
        
        // activateSSL picks which fingerprint key is read; both branches write the same field as
        // setFingerprints, so the value read here is the one kept after init.
        if(activateSSL)
        	setFingerprint( context.getValue( profile, "secure.ssl.fingerprint"), true);
        else
        	setFingerprint( context.getValue( profile, "secure.ssh.fingerprint"));
        
        // Read as a string and stored without parsing.
        setConnection_timeout( context.getValue( profile, "communication.connection_timeout"));
        setLocalKeyStore( context.getValue( profile, "secure.ssl.keystore_file"));

        // A password in the profile is first decrypted with a fresh Securer; if decrypt throws,
        // the raw text is kept as plain text, and setPassword then encrypts whichever form results
        // with the instance securer.
        String pwVal = context.getValue( profile, "terminal.password");
        if(pwVal != null && pwVal.length()>0)
        {
            // setting password
            System.out.println("[WARNING] Found Password in session profile, that is depricated!");
    	    Securer securer = SecureFactory.getSecurer(new KeyHolder());
            try
            {
                pwVal = securer.decrypt(pwVal);
            }
            catch (Exception e)
            {
                System.out.println("[WARNING] It seems that this password is in plain text, it does not be encrypted!");
            }
            setPassword(pwVal);
        }
        
        setStrictChecking( Options.getBoolean( context.getValue( profile, "secure.strict_checking")));
        // With no secure.logging value the level falls back to "ERROR".
        setTraceLevel( context.getValue( profile, "secure.logging", "ERROR"));
        setUser_id( context.getValue( profile, "terminal.username"));
        setCommonName( context.getValue( profile, "secure.customCommonName"));
        setVerifyHostName( context.getValue( profile, "secure.verifyhostname"));
        setKdc( context.getValue( profile, "secure.ssh.kdc"));
        setKrb5confFile( context.getValue( profile, "secure.ssh.krb5conf"));
        setRealm( context.getValue( profile, "secure.ssh.realm"));
        setServicePrincipal( context.getValue( profile, "secure.ssh.service_principal"));
        setUserPrincipal( context.getValue( profile, "secure.ssh.user_principal"));
        setPrivateKeyFile( context.getValue( profile, "secure.ssh.private_key_path"));
        setPrivateKeyPassword( context.getValue( profile, "secure.ssh.private_key_password"));
        setAutoConnect(Options.getBoolean(context.getValue(profile, "auto_connect")));
        setCredentialDelegation(Options.getBoolean(context.getValue(profile, "secure.ssh.credential_delegation")));
        setCreatingSPNHostBased(Options.getBoolean(context.getValue(profile, "secure.ssh.use_spn_host_resolution")));
        setExpertSettings(Options.getBoolean(context.getValue(profile, "secure.ssh.expert_settings")));
        // The explicit null default leaves the field null when the profile has no such key.
        setAllowedSSHAuthMethods(context.getValue(profile, "secure.ssh.allowed_auth_mech", null));
    }


    /**
     * determine the Comunication Interface from the Security Option and the Prrimary Resolver
     */
    private void setCI() 
    {
        // order is important to detect the right "comunication interface" 
        if ( !"".equals(getPrimaryResolver()) )
        {
            // The primary resolver is checked first, and any value other than the empty string
            // selects TMS; for example resolver "r1" with security "SSH" still yields TMS.
            setCommunicationInterface(CommunicationInterfaceSet.TMS);
        }
        else if ( "SSH".equalsIgnoreCase( getSecurity()) ) 
        {
            // Reached only with an empty primary resolver; the comparison with "SSH" ignores case.
            setCommunicationInterface(CommunicationInterfaceSet.SSH);
        }
        else if ( !"".equals( getTn6530Relay())) 
        {
            // A relay value other than the empty string selects RELAY when neither a resolver nor
            // SSH applies.
            setCommunicationInterface( CommunicationInterfaceSet.RELAY);
        }
        else if ( EmulationTypeSet.T6530.toString().equalsIgnoreCase(getEmulationType().toString())) 
        {
            // getEmulationType never returns null and falls back to T6530, so a profile with no
            // emulation type set ends in this branch.
            setCommunicationInterface(CommunicationInterfaceSet.TELNET_6530);
        }
        else if ( EmulationTypeSet.T3270.toString().equalsIgnoreCase(getEmulationType().toString())) 
        {
            setCommunicationInterface(CommunicationInterfaceSet.TELNET_3270);
        }
        else	
        {
            // Reached only when the emulation type is neither T6530 nor T3270.
            setCommunicationInterface(CommunicationInterfaceSet.DUMMY);
        }
    }

    
    /**
     * Emulation number 1 returns the five-entry 6530 list and number 2 the three-entry 3270 list;
     * any other number returns null, which callers must handle.
     */
    public String[] getCIs() 
    {
    	if (getEmulationType().toInt()==1)
    	{
    		return arrCIs6530;
    	}
    	if (getEmulationType().toInt()==2)
    	{
    		return arrCIs3270;
    	}
    	
		return null;
    }
    

    /**
     * initialize the communication Interfaces
     */
    private void initCIs() 
    {
    	// The 3270 list offers DUMMY, TELNET_3270 and SSH only; TMS and RELAY appear only in the
    	// 6530 list.
    	arrCIs3270 = new String[]
             {
    				CommunicationInterfaceSet.DUMMY.toString(), 
    				CommunicationInterfaceSet.TELNET_3270.toString(),
                    CommunicationInterfaceSet.SSH.toString()
             };

    	arrCIs6530 = new String[]
             {
                     CommunicationInterfaceSet.DUMMY.toString(), 
                     CommunicationInterfaceSet.TELNET_6530.toString(),
                     CommunicationInterfaceSet.SSH.toString(),
                     CommunicationInterfaceSet.TMS.toString(),
                     CommunicationInterfaceSet.RELAY.toString()
             };
    }

    /**
     * With true the stored field is bypassed and the profile's communication.port is read again
     * with "22" as fallback; with false the field is returned as is, null included.
     */
    public String getPort(boolean isSshSecurityMode) 
    {
        if ( isSshSecurityMode) 
        {
            return context.getValue(profile, "communication.port", "22");
        }
        return this.port;
    }

    
    public void setPort(String strPort)
    {
        // Passing false makes the old value the stored field rather than the SSH fallback from the
        // context.
        String portOld = getPort(false);
        this.port = strPort;
        firePropertyChange(this.getPropName(profile) + "." + "communication.port",	portOld,
                this.port);
    }

    
    public EmulationTypeSet getEmulationType() 
    {
    	// Returning T6530 when unset keeps setCI, getCIs and the setter from ever seeing null.
    	if (null == this.emulationType)
    	{
        	return EmulationTypeSet.T6530;
    	}
        return this.emulationType;
    }

    
    public void setEmulationType(String strEmulationType) 
    {
        String emulationTypeOld = getEmulationType().toString();
        // The field holds the value normalized by toTerminalType, while the event carries the raw
        // string passed in.
        this.emulationType = EmulationTypeSet.toTerminalType(strEmulationType);
        firePropertyChange(this.getPropName(profile) + "." + "communication.telnet.emulation_type", emulationTypeOld,
        		strEmulationType);
    }

    
    public String getIdentifier() 
    {
        return identifier;
    }

    
    public void setSecurity(String strSecurity)
    {
        String securityOld = getSecurity();
        this.security = strSecurity;
        firePropertyChange(this.getPropName(profile) + "." + "secure.security", securityOld, strSecurity);
    }
    
    
    public String getSecurity()
    {
        return this.security;
    }
    
    
    /**
     * set the security mode matching the given Communication Interface
     * 
     * @param iCI the Communication Interface
     */
    private void setSecurity( int iCI )
    {
    	// Numbers 1 and 2 both give SSL or OFF depending on activateSSL, number 3 always gives
    	// SSH, and any other number gives OFF; for example number 3 with activateSSL true still
    	// yields SSH.
    	switch ( iCI )
    	{
			case 1:
				if( isActivateSSL())
				{
					setSecurity(SecurityTypeSet.SSL.toString());
				}
				else
				{
					setSecurity(SecurityTypeSet.OFF.toString());
				}
				break;
				
			case 2:
				if( isActivateSSL())
				{
					setSecurity(SecurityTypeSet.SSL.toString());
				}
				else
				{
					setSecurity(SecurityTypeSet.OFF.toString());
				}
				break;
				
			case 3:
				setSecurity(SecurityTypeSet.SSH.toString());
				break;
				
			default:
				setSecurity(SecurityTypeSet.OFF.toString());
    	}
    }

    
    public void setTnBufferSize(String strBufferSize)
    {
        // The old value is the effective one, BS4096 when unset, and both event values are sent as
        // ints.
        int buffer_SizeOld = getTnBufferSize().toInt();
        this.buffer_Size = BufferSizeSet.toBufferSizeValue(strBufferSize);
        firePropertyChange(this.getPropName(profile) + "." + "communication.telnet.buffer_size", buffer_SizeOld,
                this.buffer_Size.toInt());
    }
    

    public BufferSizeSet getTnBufferSize()
    {
    	if (null == buffer_Size)
    	{
        	return BufferSizeSet.BS4096;
    	}
    	
    	return this.buffer_Size;
    }

    
    public void setCharacterSet(String com_character_set) 
    {
        // The event's new value uses the two-argument conversion with ISO_8859_1 as fallback,
        // while the field stores the local-string form of the one-argument conversion, so field
        // and event can differ in form.
        String newCharSet = CharacterSet.toCharacterSet(com_character_set, CharacterSet.ISO_8859_1).toString();
    	// The old value is run through the same conversion so the event compares matching forms.
    	String oldObj = CharacterSet.toCharacterSet(getCharacterSet()).toString();

    	this.character_Set = CharacterSet.toCharacterSet(com_character_set).toLocalString();
        firePropertyChange(this.getPropName(profile) + "." + "communication.telnet.character_set",
        		oldObj, newCharSet);
    }

    
    public String getCharacterSet() 
    {
        return this.character_Set;
    }

    
    public String getConvert() 
    {
        return this.convert;
    }

    
    public void setConvert(String com_convert)
    {
        String convertOld = getConvert();
        this.convert = com_convert;
        firePropertyChange(this.getPropName(profile) + "." + "terminal.convert", convertOld, com_convert);
    }

    
    public String getTn3270Codepage() 
    {
        return this.tn3270_codepage;
    }

    
    public void setTn3270Codepage(String com_codepage) 
    {
        String codepageOld = getTn3270Codepage();
        this.tn3270_codepage = com_codepage;
        firePropertyChange(this.getPropName(profile) + "." + "terminal.codepage", codepageOld, com_codepage);
    }
    

    public String getTn3270IbmEbcedic() 
    {
        return this.tn3270_iBM_Ebcdic;
    }

    
    public void setTn3270IbmEbcedic(String com_iBM_Ebcdic)
    {
        String iBM_EbcdicOld = getTn3270IbmEbcedic();
        this.tn3270_iBM_Ebcdic = com_iBM_Ebcdic;
        firePropertyChange(this.getPropName(profile) + "." + "terminal.ibm_ebcdic", iBM_EbcdicOld, com_iBM_Ebcdic);
    }

    
    public String getTn3270ModelNumber() 
    {
        return this.tn3270_Model_Number;
    }

    
    public void setTn3270ModelNumber(String tn3270_Model_Number) 
    {
        String tn3270_Model_NumberOld = getTn3270ModelNumber();

        this.tn3270_Model_Number = tn3270_Model_Number;
        firePropertyChange(this.getPropName(profile) + "." + "terminal.tn3270_model_number",
						tn3270_Model_NumberOld, tn3270_Model_Number);
    }

    
    public void setCountry(String country) 
    {
        String countryOld = getCountry();
        this.country = country;
        firePropertyChange(this.getPropName(profile) + "." + "communication.telnet.country", countryOld, country);
    }
    

    public String getCountry() 
    {
        return this.country;
    }

    
    public void setJftLocation(String jFT_Location)
    {
        String jFT_LocationOld = getJftLocation();
        this.jFT_Location = jFT_Location;
        firePropertyChange(this.getPropName(profile) + "." + "jft_location", jFT_LocationOld, jFT_Location);
    }

    
    public String getJftLocation() 
    {
        return this.jFT_Location;
    }

    
    public void setLanguage(String language)
    {
        String languageOld = getLanguage();
        this.language = language;
        firePropertyChange(this.getPropName(profile) + "." + "communication.telnet.language", languageOld, language);
    }

    
    public String getLanguage() 
    {
        return this.language;
    }

    
    public boolean isRight2Left() 
    {
        return this.isRight2Left;
    }

    
    public void setRight2Left(boolean right2left)
    {
        boolean oldObj = isRight2Left();
        this.isRight2Left = right2left;
    	
        // Boolean settings are sent as strings here, while setShowConnectionBanner sends plain
        // booleans, so listeners must accept both.
        firePropertyChange(this.getPropName(profile) + "." + "communication.telnet.right2left",
        		String.valueOf(oldObj), String.valueOf(isRight2Left()));
    }

    
    public void setLocalPort(String local_Port)
    {
        String local_PortOld = getLocalPort();
        this.local_Port = local_Port;
        firePropertyChange(this.getPropName(profile) + "." + "communication.telnet.local_port", local_PortOld, local_Port);
    }

    
    public String getLocalPort() 
    {
        return this.local_Port;
    }

    
    public void setTn6530Relay(String relay)
    {
        String relayOld = getTn6530Relay();
        this.relay = relay;
        firePropertyChange(this.getPropName(profile) + "." + "communication.telnet.relay", relayOld, relay);
    }
    

    public String getTn6530Relay() 
    {
        return this.relay;
    }

    
    public void setTn3270Resourcen(String tn3270_Resourcen) 
    {
        String tn3270_ResourcenOld = getTn3270Resourcen();
        this.tn3270_Resourcen = tn3270_Resourcen;
        firePropertyChange(this.getPropName(profile) + "." + "communication.tn3270_resource", tn3270_ResourcenOld, tn3270_Resourcen);
    }

    
    public String getTn3270Resourcen() 
    {
        return tn3270_Resourcen;
    }

    
    public String getTn6530Pages() 
    {
        return tn6530_Pages;
    }

    
    public void setTn6530Pages(String tn6530_Pages)
    {
        String tn6530_PagesOld = getTn6530Pages();
        this.tn6530_Pages = tn6530_Pages;
        firePropertyChange(this.getPropName(profile) + "." + "terminal.tn6530_pages", tn6530_PagesOld, tn6530_Pages);
    }
    
    
    @Override
    public String toString() 
    {
        // Appends the identifier to the inherited text after a colon.
        return super.toString() + ':' + getIdentifier();
    }

    
    public CommunicationInterfaceSet getCommunicationInterface() 
    {
        return this.communicationInterface;
    }

    
    public void setCommunicationInterface(CommunicationInterfaceSet communicationInterface) 
    {
        // Setting the interface always resets the security mode to match it. The first assignment
        // only does that. Any later switch to an interface with a different number also calls
        // reset(), which replaces every connection setting with the context defaults, and then
        // sets the security mode again.
        CommunicationInterfaceSet oldInterface = this.getCommunicationInterface();
        this.communicationInterface = communicationInterface;
        setSecurity(communicationInterface.toInt());
        if ( null == oldInterface )
        {
            return;
        }
        
        if (communicationInterface.toInt() != oldInterface.toInt())
        {
            reset();
            setSecurity(communicationInterface.toInt());
        }
    }

    
    public String getApplicationService()
    {
        return this.applicationService;
    }

    
    public void setApplicationService(String applicationService)
    {
        String previousObj = this.getApplicationService();
        this.applicationService = applicationService;
        firePropertyChange(this.getPropName(profile) + "." + "communication.telnet.tms_application",
                previousObj, applicationService);
    }

    
    public String getPrimaryResolver() 
    {
        return this.primaryResolver;
    }

    
    public void setPrimaryResolver(String primaryResolver) 
    {
        String previousObj = this.getPrimaryResolver();
        this.primaryResolver = primaryResolver;
        firePropertyChange(this.getPropName(profile) + "." + "communication.telnet.tms_primary_resolver",
                previousObj, primaryResolver);
    }

    
    public String getBackupResolver() 
    {
        return this.backupResolver;
    }

    
    public void setBackupResolver(String backupResolver) 
    {
        String previousObj = this.getBackupResolver();
        this.backupResolver = backupResolver;
        firePropertyChange(this.getPropName(profile) + "." + "communication.telnet.tms_backup_resolver",
                previousObj, backupResolver);
    }

    
    public String getResolverPort()
    {
        return this.resolverPort;
    }

    
    public void setResolverPort(String resolverPort) 
    {
        String previousObj = this.getResolverPort();
        this.resolverPort = resolverPort;
        firePropertyChange(this.getPropName(profile) + "." + "communication.telnet.tms_port",
        		previousObj, resolverPort);
    }
    

    public String getResolverTimeout() 
    {
        return this.resolverTimeout;
    }

    
    public void setResolverTimeout(String resolverTimeout) 
    {
        String previousObj = this.getResolverTimeout();
        this.resolverTimeout = resolverTimeout;
        firePropertyChange(this.getPropName(profile) + "." + "communication.telnet.tms_timeout",
        previousObj, resolverTimeout);
    }

    
    public String getHost() 
    {
        return this.host;
    }

    
    public void setHost(String host)
    {
        String previousObj = this.getHost();
        this.host = host;
        firePropertyChange(this.getPropName(profile) + "." + "communication.host_name", previousObj, host);
    }

    
    public String getTn6530Service() 
    {
        return this.service;
    }
    
    
    public void setTn6530Service(String strNewService)
    {
        String previousObj = this.getTn6530Service();
        // The argument is trimmed both for storage and for the event, so a null argument throws;
        // init and reset always pass an empty-string default.
        this.service = strNewService.trim();
        firePropertyChange(this.getPropName(profile) + "." + "communication.tn6530_service_name",
                previousObj, strNewService.trim());
    }

    
    public boolean isShowConnectionBanner() 
    {
        return this.showConnectionBanner;
    }

    
    public void setShowConnectionBanner(boolean showConnectionBanner) 
    {
        boolean previousObj = isShowConnectionBanner();
        this.showConnectionBanner = showConnectionBanner;
        // Unlike most boolean setters in this class, this one fires Boolean values rather than
        // strings.
        firePropertyChange(this.getPropName(profile) + "." + "terminal.connection_banner",
				previousObj, showConnectionBanner);
    }
    
    
    public String getSSLContextAlgorithm() 
    {
        // The stored id is looked up in SSLContextProtocols and its display name returned, so the
        // getter yields a different form than the field holds.
        return SSLContextProtocols.get(sslcontext_algorithm).getDiplayName();
    }
    
    
    public String getHashAlgorithm()
    {
        return HashAlgorithms.get(hash_algorithm).getDiplayName();
    }
    
    
    public void setHashAlgorithm(String algID)
    {
    	String oldVal = hash_algorithm;
    	// The id is normalized through HashAlgorithms.get, so the field and event hold the id
    	// while getHashAlgorithm returns the display name.
    	hash_algorithm = HashAlgorithms.get(algID).getId();
    	firePropertyChange(this.getPropName(profile) + "." + "secure.ssl.fingerprint_alg",
    			oldVal, hash_algorithm);
    }
    

    public String getCaFingerprint_1() 
    {
        return caFingerprint_1;
    }
    

    public String getLocalKeyStore() 
    {
        return this.localKeyStore;
    }
    
    
    public void setLocalKeyStore(String localKeyStore) 
    {
        String previousObj = this.getLocalKeyStore();
        this.localKeyStore = localKeyStore;
        firePropertyChange(this.getPropName(profile) + "." + "secure.ssl.keystore_file",
                previousObj, localKeyStore);
    }
    
    
    public String getCommonName()
    {
    	return this.commonName;
    }
    
    
    public void setCommonName(String sCommonName)
    {
        String oldObj = getCommonName();
        this.commonName = sCommonName;
        
        firePropertyChange(this.getPropName(profile) + "." + "secure.customCommonName",
                       	oldObj, sCommonName);
    }
    

    public boolean isActivateSSL() 
    {
        return this.activateSSL;
    }

    
    public void setActivateSSL(boolean activateSSL)
    {
        // No event is fired for activateSSL itself; only the security string change below is
        // reported.
        this.activateSSL = activateSSL;
        if ( this.activateSSL )
        {
        	setSecurity(SecurityTypeSet.SSL.toString());
        }
        else
        {
            setSecurity(SecurityTypeSet.OFF.toString());
        }
    }
    

    public boolean isStrictChecking()
    {
        return this.strictChecking;
    }

    
    public void setStrictChecking(boolean strictState)
    {
    	boolean oldObj = this.isStrictChecking();
    	this.strictChecking = strictState;
    	
    	// The states are sent as strings, matching the other string-valued boolean events.
    	this.firePropertyChange(this.getPropName(profile) + "." + "secure.strict_checking",
    			String.valueOf(oldObj), String.valueOf(strictState));
    }
    
    
    public String getVerifyHostName()
    {
        return this.verifyHostName;
    }

    
    public void setVerifyHostName(String vhState)
    {
        String oldObj = this.getVerifyHostName();
        this.verifyHostName = vhState;
        firePropertyChange(this.getPropName(profile) + "." + "secure.verifyhostname",
                        	String.valueOf(oldObj), String.valueOf(verifyHostName));
    }
    
        
    public String getTraceLevel()
    {
        // Both null and "" count as unset and report ERROR; reset passes "" as its fallback, so
        // after a reset without a configured default the level reads as ERROR.
        if (this.traceLevel == null || this.traceLevel.equals(""))
        {
            return TraceLevel.ERROR.toString();
        }
        return this.traceLevel;
    }

    
    public void setTraceLevel(String traceLevel)
    {
        // The old value passed to the event is the effective level, so an unset field is reported
        // as ERROR rather than null.
        String oldTraceLevel = this.getTraceLevel();
        this.traceLevel = traceLevel;
        
        firePropertyChange(this.getPropName(profile) + "." + "secure.logging", oldTraceLevel, traceLevel);
    }
    
    
    public String getUser_id() 
    {
    	if (null == this.user_id )
    	{
    		return null;
    	}
    	
        return this.user_id;
    }

    
    public void setUser_id(String user_id)
    {
    	String strOldUserId;
    	
    	strOldUserId = this.getUser_id();
        this.user_id = user_id;
        firePropertyChange(this.getPropName(profile) + "." + "terminal.username", strOldUserId, this.user_id);
    }
    
    
    public String getPassword()
    {
    	String plainPassword = null;
    	
    	// Null and "" both return null; any other stored value is decrypted with the instance
    	// securer on every call.
    	if(null != this.password && this.password.compareTo("")!=0)
    	{
            plainPassword = this.securer.decrypt(this.password);
    	}
    	
    	return plainPassword;
    }

    
    public void setPassword(String password) 
    {
    	String oldPassword = this.password; 
    	
    	// Null and "" are stored as "", and anything else is encrypted before it is stored or sent
    	// in the event.
    	if ( null == password || password.compareTo("")==0 )
    	{ 
    		this.password = "";
    	}
    	else
    	{
            this.password = this.securer.encrypt(password);
    	}
    	
    	
    	// do never change the password not encypted!!!
    	firePropertyChange(this.getPropName(profile) + "." + "terminal.password", oldPassword, this.password);
    }
    
    
	public String getFingerprint() 
	{
		return fingerprint;
	}


	public void setFingerprint(String fingerprint) 
	{
		// The one-argument form always reports under secure.ssh.fingerprint.
		setFingerprint(fingerprint, false);
	}

	
	private void setFingerprint(String fingerprint, boolean ssl)
	{
		String strOldFingerprint;
		
		strOldFingerprint = getFingerprint();
		this.fingerprint = fingerprint;

		// The flag only chooses the event key; the stored field is the same for SSL and SSH.
		String property = ssl ? "secure.ssl.fingerprint" : "secure.ssh.fingerprint";
		firePropertyChange(this.getPropName(profile) + "." + property, strOldFingerprint, this.fingerprint);
	}
    

    public String[] getFingerprints() 
    {
        // Only a value of at least 32 characters is split on "|"; for example two 40-character
        // prints joined by setFingerprints give an 81-character value and two entries, while a
        // shorter value returns null.
        if (fingerprint != null && fingerprint.length()>=32) 
        {
            return fingerprint.split("\\|");
        }
        return null;
    }
    
    
    public void setFingerprints(String[] fingerprints) 
    {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        
        // Null entries and entries shorter than 32 characters are skipped; the separator goes only
        // before the second and later kept entries, so {A, "short", C} becomes "A|C".
        for ( String fPrint : fingerprints) 
        {
            if (fPrint != null && fPrint.length()>=32) 
            {
                if (i>0) 
                {
                    sb.append("|");
                }
                
                sb.append(fPrint);
                i++;
            }
        }
        // The joined value is stored under the SSL key even when no entry qualified, in which case
        // it is the empty string.
        setFingerprint(sb.toString(), true);
    }
    
    
    public String getConnection_timeout() 
    {
        return connection_timeout;
    }

    
    public void setConnection_timeout(String connection_timeout)
    {
        String strOldTimeout;
        
    	strOldTimeout = getConnection_timeout(); 
        this.connection_timeout = connection_timeout;
        
    	firePropertyChange(this.getPropName(profile) + "." + "communication.connection_timeout", strOldTimeout, connection_timeout);
    }


	public String[] getToolBarItems()
    {
    	return CI_TOOLBAR_ITEMS;
    }
    

	public String getToolBarID()
    {
    	return CI_TOOLBAR_ID;
    }


	public String getAllowedSSHAuthMethods()
	{
		return allowedSSHAuthMethods;
	}
	

	public void setAllowedSSHAuthMethods(String allowedSSHAuthMethods)
	{
		String oldObj = getAllowedSSHAuthMethods(); 
		this.allowedSSHAuthMethods = allowedSSHAuthMethods;
		
		firePropertyChange(this.getPropName(profile) + "." + "secure.ssh.allowed_auth_mech",
							oldObj, this.allowedSSHAuthMethods);
	}

	
	/**
	 * Check, if the user is licensed to use the Kerberos GSSAPI Option.
	 * 
	 * @return <code>true</code> if the user is licensed, <code>false</code> if not
	 */
	public boolean isGSSAPILicensed() 
	{
		// The answer comes entirely from the context's license check; the same holds for the three
		// checks below.
		return context.isOptionLicensed( LicenseOption.KERBEROS.toChar());
	}


	/**
	 * Check, if the user is licensed to use the SSL encryption feature.
	 * 
	 * @return <code>true</code> if the user is licensed, <code>false</code> if not
	 */
	public boolean isSSLLicensed() 
	{
		return context.isOptionLicensed( LicenseOption.SSL.toChar());
	}


	/**
	 * Check, if the user is licensed to use the SSH feature.
	 * 
	 * @return <code>true</code> if the user is licensed, <code>false</code> if not
	 */
	public boolean isSSHLicensed()
	{
		return context.isOptionLicensed( LicenseOption.SSH.toChar());
	}


	/**
	 * Check, if the user is licensed to use the Arabic fonts.
	 * 
	 * @return <code>true</code> if the user is licensed, <code>false</code> if not
	 */
	public boolean isArabicLicensed() 
	{
		return context.isOptionLicensed( LicenseOption.ARABIC.toChar());
	}


	public String getPrivateKeyPassword() 
	{
		return privateKeyPassword;
	}


	public void setPrivateKeyPassword(String privateKeyPassword) 
	{
		String oldObj = getPrivateKeyPassword(); 
		this.privateKeyPassword = privateKeyPassword;

		firePropertyChange(this.getPropName(profile) + "." + "secure.ssh.private_key_password",
						   oldObj, this.privateKeyPassword);
	}


	public String getPrivateKeyFile()
	{
		return privateKeyFile;
	}


	public void setPrivateKeyFile(String privateKeyFile)
	{
		String oldObj = getPrivateKeyFile(); 
		this.privateKeyFile = privateKeyFile;

		firePropertyChange(this.getPropName(profile) + "." + "secure.ssh.private_key_path",
						   oldObj, this.privateKeyFile);
	}


	public String getRealm()
	{
		return realm;
	}


	public void setRealm(String realm)
	{
		String oldObj = getRealm(); 
		this.realm = realm;

		firePropertyChange(this.getPropName(profile) + "." + "secure.ssh.realm",
						   oldObj, this.realm);
	}


	public String getKdc()
	{
		return kdc;
	}


	public void setKdc(String kdc)
	{
		String oldObj = getKdc(); 
		this.kdc = kdc;

		firePropertyChange(this.getPropName(profile) + "." + "secure.ssh.kdc",
						   oldObj, this.kdc);
	}


	public String getKrb5confFile()
	{
		return krb5conf;
	}


	public void setKrb5confFile(String krb5conf)
	{
		String oldObj = getKrb5confFile(); 
		this.krb5conf = krb5conf;

		firePropertyChange(this.getPropName(profile) + "." + "secure.ssh.krb5conf",
						   oldObj, this.krb5conf);
	}


	public String getUserPrincipal()
	{
		return userPrincipal;
	}


	public void setUserPrincipal(String userPrincipal)
	{
		String oldObj = getUserPrincipal(); 
		this.userPrincipal = userPrincipal;

		firePropertyChange(this.getPropName(profile) + "." + "secure.ssh.user_principal",
						   oldObj, this.userPrincipal);
	}


	public String getServicePrincipal()
	{
		return servicePrincipal;
	}


	public void setServicePrincipal(String servicePrincipal)
	{
		String oldObj = getServicePrincipal(); 
		this.servicePrincipal = servicePrincipal;

		firePropertyChange(this.getPropName(profile) + "." + "secure.ssh.service_principal",
						   oldObj, this.servicePrincipal);
	}


	/**
	 * Every value comes from the context's defaults, not from this profile, with the literal
	 * second argument as fallback; emulation type, hash algorithm, krb5 file, right-to-left,
	 * credential delegation, expert settings, SPN host resolution, allowed SSH methods and the
	 * communication interface are not touched and keep their values.
	 */
	public void reset() 
	{
        setPrimaryResolver( context.getDefaultValue( "communication.telnet.tms_primary_resolver", ""));
        // The next line rewrites security to SSL or OFF, so a default of "SSH" ends as OFF here;
        // setCommunicationInterface then calls setSecurity with the interface number, which sets
        // SSH again for number 3.
        setSecurity(context.getDefaultValue( "secure.security", "off"));
        setActivateSSL(SecurityTypeSet.SSL.toString().equalsIgnoreCase(context.getDefaultValue( "secure.security", "off")));
        setApplicationService( context.getDefaultValue( "communication.telnet.tms_application", ""));
        setBackupResolver( context.getDefaultValue( "communication.telnet.tms_backup_resolver", ""));
        setResolverPort( context.getDefaultValue( "communication.telnet.tms_port", "5000"));
        setResolverTimeout( context.getDefaultValue( "communication.telnet.tms_timeout", "5000"));
        setHost( context.getDefaultValue( "communication.host_name", ""));
        setPort( context.getDefaultValue( "communication.port", "23"));
        setTn6530Service( context.getDefaultValue( "communication.tn6530_service_name", ""));
        setShowConnectionBanner( Options.getBoolean(context.getDefaultValue( "terminal.connection_banner", "false")));
        setTnBufferSize( context.getDefaultValue( "communication.telnet.buffer_size", "4096"));
        setCharacterSet( context.getDefaultValue( "communication.telnet.character_set", ""));
        setConvert( context.getDefaultValue( "terminal.convert", ""));
        setCountry( context.getDefaultValue( "communication.telnet.country", ""));
        setJftLocation( context.getDefaultValue( "jft_location", ""));
        setLanguage( context.getDefaultValue( "communication.telnet.language", "en"));
        setLocalPort( context.getDefaultValue( "communication.telnet.local_port", ""));
        setTn6530Relay( context.getDefaultValue( "communication.telnet.relay", ""));
        setTn6530Pages( context.getDefaultValue( "terminal.tn6530_pages", "20"));
        setTn3270Codepage( context.getDefaultValue( "terminal.codepage", ""));
        setTn3270IbmEbcedic( context.getDefaultValue( "terminal.ibm_ebcdic", ""));
        setTn3270ModelNumber( context.getDefaultValue( "terminal.tn3270_model_number", ""));
        setTn3270Resourcen( context.getDefaultValue( "communication.tn3270_resource", ""));
        setConnection_timeout( context.getDefaultValue( "communication.connection_timeout", "5000"));
        // Both fingerprint defaults go through the one-argument setter into the same field, so the
        // SSH default from the next line is the one kept.
        setFingerprint( context.getDefaultValue( "secure.ssl.fingerprint", ""));
        setFingerprint( context.getDefaultValue( "secure.ssh.fingerprint", ""));
        setLocalKeyStore( context.getDefaultValue( "secure.ssl.keystore_file", ""));
        // An empty default is stored as "" and needs no encryption.
        setPassword( context.getDefaultValue( "terminal.password", ""));
        setStrictChecking( Options.getBoolean(context.getDefaultValue( "secure.strict_checking", "false")));
        // An empty default leaves getTraceLevel reporting ERROR.
        setTraceLevel( context.getDefaultValue( "secure.logging", ""));
        setUser_id( context.getDefaultValue( "terminal.username", ""));
        setCommonName( context.getDefaultValue("secure.customCommonName", ""));
        setVerifyHostName( context.getDefaultValue("secure.verifyhostname", "false"));
        setKdc( context.getDefaultValue( "secure.ssh.kdc", ""));
        setRealm( context.getDefaultValue( "secure.ssh.realm", ""));
        setServicePrincipal( context.getDefaultValue( "secure.ssh.service_principal", ""));
        setUserPrincipal( context.getDefaultValue( "secure.ssh.user_principal", ""));
        setPrivateKeyFile( context.getDefaultValue( "secure.ssh.private_key_path", ""));
        setPrivateKeyPassword( context.getDefaultValue( "secure.ssh.private_key_password", ""));
        setAutoConnect( Options.getBoolean( context.getDefaultValue( "auto_connect", "false")));
	}


	/**
	 * Gets the the current "Auto Connect" state.
	 * 
	 * @return "Auto Connect" state
	 */
	public final boolean isAutoConnect()
	{
		return isAutoConnect;
	}


	/**
	 * Sets the "Auto Connect" state.
	 * 
	 * @param isAutoConnect "Auto Connect" state to set
	 */
	public final void setAutoConnect(boolean isAutoConnect)
	{
		boolean oldObj = isAutoConnect(); 
		this.isAutoConnect = isAutoConnect;
		
		// Sent as strings, like the other boolean settings except the connection banner.
		firePropertyChange(getPropName(profile) + "." + "auto_connect", String.valueOf(oldObj), String.valueOf(isAutoConnect));
	}


	/**
	 * Gets the "Credential Delegation" state.
	 * 
	 * @return "Credential Delegation" state
	 */
	public boolean isCredentialDelegation()
	{
		return credentialDelegation;
	}


	/**
	 * Sets the "Credential Delegation" state to <code>true</code> or <code>false</code>.
	 * 
	 * @param credentialDelegation "Credential Delegation" to set
	 */
	public void setCredentialDelegation(boolean credentialDelegation)
	{
		boolean oldObj = isCredentialDelegation();
		this.credentialDelegation = credentialDelegation;
		
		firePropertyChange(getPropName(profile) + "." + "secure.ssh.credential_delegation", 
				           String.valueOf(oldObj), String.valueOf(credentialDelegation));
	}


	/**
	 * Sets the identifier.
	 * 
	 * @param strIdentifier identifier to set
	 */
	public final void setIdentifier(String strIdentifier)
	{
		// Unlike the other setters, no property-change event is fired for the identifier.
		this.identifier = strIdentifier;
	}


	/**
	 * Switches the Expert Settings on or off.
	 *  
	 * @param expertSettingsEnabled set to <code>true</code> to enable Expert mode, set to <code>false</code> to turn is off, 
	 */
	public void setExpertSettings(boolean expertSettingsEnabled)
	{
		boolean oldObj = isExpertSettingsEnabled();
		this.expertSettingsEnabled = expertSettingsEnabled;
		
		firePropertyChange(getPropName(profile) + "." + "secure.ssh.expert_settings", 
		           		   String.valueOf(oldObj), String.valueOf(this.expertSettingsEnabled));
	}


	/**
	 * Checks if the Expert Settings option is enabled or not.
	 * 
	 * @return <code>true</code> if the option is enabled, <code>false</code> if not
	 */
	public boolean isExpertSettingsEnabled()
	{
		return expertSettingsEnabled;
	}


	public void setCreatingSPNHostBased(boolean enableCreatingSPNHostBased)
	{
		boolean oldObj = isCreatingSPNHostBasedEnabled();
		this.enableCreatingSPNHostBased = enableCreatingSPNHostBased;
		
		// Sent as strings so listeners receive the same form as for the other SSH flags.
		firePropertyChange(getPropName(profile) + "."+ "secure.ssh.use_spn_host_resolution", 
		           		   String.valueOf(oldObj), 
		           		   String.valueOf(this.enableCreatingSPNHostBased));
	}


	public boolean isCreatingSPNHostBasedEnabled()
	{
		return enableCreatingSPNHostBased;
	}
}
