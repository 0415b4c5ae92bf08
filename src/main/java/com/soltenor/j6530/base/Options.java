/*
 * Holds the shared string keys and a few default values that the program uses to name applet
 * parameters, workspace nodes, property-file entries, fired actions, key bindings and host
 * operations, plus default colours and one parser for boolean settings. Most property keys are
 * built when the class initialises, by joining private dotted prefixes such as communication.,
 * secure. and terminal. with sub-prefixes like telnet., ssh. and ssl., so a key's full text only
 * shows by following that chain. ATTRS_6530, ATTRS_3270, KEY_PREFIX, KEYS, OPERATIONS_6530 and
 * OPERATIONS_3270 gather related constants in an order fixed by their initialisers. Everything is
 * static, and only the colour fields can be reassigned.
 */
package com.soltenor.j6530.base;

import java.awt.Color;

/**
 * Static class storing all Options.
 */
public final class Options
{
	/**
	 * Holds the text profile_type, which differs from KEY_PROFILE_TYPE further down, whose value
	 * is only type. Code reading profile data has to choose between the two constants, because a
	 * lookup with one string never finds an entry stored under the other.
	 */
	public static final String PROFILE_TYPE = "profile_type";
	
	/**
	 * A fixed name with no dotted prefix. Every place that names a logger with this constant
	 * shares the same text, so editing it renames the logger for all of them at once.
	 */
	public static final String LOGGER_NAME = "J6530.Logger";

	/* Firemsg Actions */
    public static final String FIRE_UPDATE_SESSIONGRID		= "updateSessionGrid";
    /**
     * The fired action names are camel-case words with no dots, so as strings they can never equal
     * any of the dotted property keys built later in this class.
     */
    public static final String FIRE_UPDATE_NAVIGATIONBAR	= "updateNavigationBar";
    public static final String FIRE_TAB_SESSION_EVENT		= "tabbingSessions";
    /**
     * The four action strings in this group are all different, so a receiver can tell them apart
     * with plain string equality. A new action needs a value that none of the existing ones
     * already uses.
     */
    public static final String FIRE_REMOVE_PROFILE			= "removeSessionProfile";
    
    /* Misc. */
    public static final String KEY_GUI_STATE = "guistate";
	
	/* Property File Group Names - Start */
	public static final String COMMUNICATION_GROUP_ID		= "communication";
	/**
	 * Each group name equals one of the dotted key prefixes minus its trailing dot: attributes
	 * here and attributes. in KEY_ATTRIBUTES, and in the same way communication, terminal, font
	 * and keyboard.
	 */
	public static final String ATTRIBUTES_GROUP_ID			= "attributes";
	public static final String TERMINAL_GROUP_ID  			= "terminal";
	/**
	 * ixf and navigation have group names but no matching prefix constant in this class. The IXF
	 * settings such as IXF_AUTO_CLOSE are built under terminal. instead, as
	 * terminal.ixf_auto_close.
	 */
	public static final String IXF_GROUP_ID        			= "ixf";
	/**
	 * The value is font, singular, the same text as the font. prefix behind FONT_NAME without its
	 * dot, even though the constant itself says FONTS.
	 */
	public static final String FONTS_GROUP_ID        		= "font";
	/**
	 * Matches the public KEY_KEYBOARD prefix keyboard. once the dot is dropped.
	 */
	public static final String KEYBOARD_GROUP_ID  	   		= "keyboard";
	public static final String NAVIGATION_GROUP_ID  	   	= "navigation";
	/* Property File Group Names - End */
	
	/* Constants - Start - */
	public static final String DEFAULT_CONFIG_FILE_NAME = "default.6530.properties";
	/* Constants - End */
	
	/* Applet Parameter Names - Start */
    public static final String PARAM_PROPERTIES				= "properties";
    
    /**
     * Value true|false only
     * @define_current
     */
    public static final String AUTO_CONNECT				     = "auto_connect";
    
    /**
     * An unprefixed parameter name. Unlike AUTO_CONNECT it carries no note on its values. If it is
     * read through getBoolean below, anything other than true, on or yes, in any case, is taken as
     * false.
     */
    public static final String AUTO_RECONNECT                = "auto_reconnect";
    
    /**
     * Has the same text, workspace, as the WORKSPACE node name in the workspace block, so a
     * parameter lookup and a node lookup that use either constant compare against identical
     * strings.
     */
    public static final String PARAM_WORKSPACE				= "workspace";
    
    /**
     * Applet parameter names in this block are plain literals and are never joined with the dotted
     * prefixes, so author_mode is the whole parameter name.
     */
    public static final String PARAM_AUTHOR_MODE			= "author_mode";
    
    /**
     * Like author_mode, silent_mode is a bare name with no prefix and no default value given in
     * this class.
     */
    public static final String PARAM_SILENT_MODE			= "silent_mode";
    
    /**
     * Enables user custom settings, preferences, profiles, etc. to be saved locally
     */
    public static final String PARAM_DISABLE_USERSETTINGS	= "localsettings";
    
    /**
     * width and height are two separate parameter names; this class gives them no unit and no
     * default value.
     */
    public static final String PARAM_WIDTH					= "width";
    /**
     * Paired with PARAM_WIDTH; each names its own parameter, so reading one says nothing about the
     * other.
     */
    public static final String PARAM_HEIGHT					= "height";
    
    /**
     * The web page to which users will be redirected if the Java plug-in is
     * missing or outdated.
     */
    public static final String PARAM_ERROR_PAGE    = "error_page";
    
    /**
     * The web page to which users will be redirected if the Java plug-in is
     * missing or outdated.
     */
    public static final String DEFAULT_ERROR_PAGE  = "http://www.java.com/download/installed.jsp";
    
    /**
     * Differs from PARAM_PROPERTIES, whose text is properties, by its local_ start, so the two
     * name separate parameters that cannot shadow each other.
     */
    public static final String PARAM_LOCAL_PROPERTIES		= "local_properties";
    /* Applet Parameter Names - End */

    /* Framemsg Actions */
    public static final String PROPERTY_CONFIG_UPDATE			= "updateConfiguration";

    /* Workspace Node & Property Names - Start */
    public static final String WORKSPACE					= "workspace";
    /**
     * Workspace property names are bare words with no dots, unlike the property-file keys, so id
     * here cannot clash with any key that carries a group prefix.
     */
    public static final String WORKSPACE_ID					= "id";
    /**
     * Same text, description, as KEY_DESCRIPTION in the profile block, so both constants name the
     * identical string.
     */
    public static final String WORKSPACE_DESCRIPTION		= "description";
    /**
     * codebase and configbase are separate workspace property names; only their first half
     * differs.
     */
    public static final String WORKSPACE_CODEBASE			= "codebase";
    public static final String WORKSPACE_CONFIGBASE			= "configbase";
    
    /**
     * Spelled allow_profiles with an underscore, while KEY_ALLOW_PROFILES in the profile block is
     * allowprofiles without one. The two strings differ, so each constant only matches entries
     * written with its own spelling.
     */
    public static final String WORKSPACE_ALLOWPROFILES		= "allow_profiles";
    
    /**
     * Same text, auto_connect, as the AUTO_CONNECT parameter near the top, so either constant
     * matches that string.
     */
    public static final String WORKSPACE_AUTOCONNECT	    = "auto_connect";
    
    /**
     * The text is navigationbar alone, with none of the show wording from the constant name;
     * lookups match this exact text.
     */
    public static final String WORKSPACE_SHOWNAVIGATIONBAR	= "navigationbar";
    
    /**
     * Like the other workspace names, frametitle has no underscore or prefix.
     */
    public static final String WORKSPACE_FRAME_TITLE		= "frametitle";
    /* Workspace Node & Property Names - End */
    
    public static final String MAX_SESSIONS     = "max_sessions";

    /* Filename Resources - Start */
	public static final String KEY_LOCAL_CONFIG_PATH		= "config.path_";
	/**
	 * A file name, not a property key. It uses the .prop ending shared with
	 * WORKSPACE_PROP_FILE_DEFAULT, while DEFAULT_CONFIG_FILE_NAME ends in .properties, so the two
	 * kinds of file can be told apart by extension.
	 */
	public static final String KEY_LOCAL_CONFIG_FILE_NAME	= "installsettings.prop";
	/**
	 * Also a file name, workspace.prop, and distinct from the workspace node and parameter names,
	 * which are plain workspace with no extension.
	 */
	public static final String WORKSPACE_PROP_FILE_DEFAULT	= "workspace.prop";
	/* Filename Resources - End */
	
	/* Properties Keys Resources - Start */
	
	/* Profiles - Start */
	public static final String KEY_PROFILE					= "profile.";
	/**
	 * KEY_PROFILE ends with a dot, but these profile names are bare words; allowprofiles here has
	 * no underscore, unlike WORKSPACE_ALLOWPROFILES.
	 */
	public static final String KEY_ALLOW_PROFILES			= "allowprofiles";
	public static final String KEY_DESCRIPTION				= "description";
	/**
	 * public and protected are separate profile names; this class attaches no values or defaults
	 * to them.
	 */
	public static final String KEY_PUBLIC					= "public";
	public static final String KEY_PROTECTED				= "protected";
	/**
	 * Only the word type, unlike PROFILE_TYPE at the top, which is profile_type.
	 */
	public static final String KEY_PROFILE_TYPE             = "type";
	/* Profiles - End */
	
	/* Attributes - Start */
	public static final String KEY_ATTRIBUTES				= "attributes.";
	/* Attributes - End */
	
	/* Global - Start */
	private static final String KEY_COMMUNICATION			= "communication.";
    /**
     * These dotted prefixes are private, so code outside this class only sees the finished keys.
     * For instance FONT_NAME comes out as font.font_name and PRINT_FONT_STYLE as
     * font.print_font_style.
     */
    private static final String KEY_FONT            		= "font.";
    /**
     * The only public prefix in this group, so other classes can build keyboard. keys of their
     * own. Within this class it produces keys such as keyboard.block_typeahead.
     */
    public static final String KEY_KEYBOARD                 = "keyboard.";
    /**
     * Root of most security keys. Joined with SUBKEY_SSL it gives secure.ssl., so HASH_ALGORITHM
     * becomes secure.ssl.fingerprint_alg, and joined with SUBKEY_SSH it gives secure.ssh..
     */
    private static final String KEY_SECURE					= "secure.";
    private static final String KEY_SOFTBUTTONS				= "softbuttons.";
    /**
     * The singular prefix feeds BUTTON, which becomes softbutton.button. COLOR, ENABLED, LOCATION,
     * SIZE and SPACING instead spell softbuttons. as literal text, so editing the private prefixes
     * here does not change those five keys.
     */
    private static final String KEY_SOFTBUTTON				= "softbutton.";
    private static final String KEY_STARTUP					= "startup.";
    /**
     * terminal. also prefixes USERNAME, PASSWORD and RUN, even though they sit in the security
     * block, giving terminal.username, terminal.password and terminal.script.
     */
    private static final String KEY_TERMINAL				= "terminal.";
    /* Global - End */
    
    /* Sub-Protocols */
    private static final String SUBKEY_TELNET				= "telnet.";
    /**
     * In this class a sub-prefix always comes after a group prefix: ssh. and ssl. follow secure.,
     * and telnet. follows communication..
     */
    private static final String SUBKEY_SSH					= "ssh.";
    private static final String SUBKEY_SSL					= "ssl.";
    /* Sub-Protocols - End */
    
    /* Initial Keys - Start */
    /* Keys with multiple values from keys only differing by prefixes */
    public static final String BACKGROUND_COLOR            = KEY_ATTRIBUTES+"background_color";
    /**
     * The IME and emulation colour keys all hang off KEY_ATTRIBUTES, so IME_BACKGROUND_COLOR reads
     * attributes.ime_background_color.
     */
    public static final String IME_BACKGROUND_COLOR        = KEY_ATTRIBUTES+"ime_background_color";
    public static final String IME_FOREGROUND_COLOR        = KEY_ATTRIBUTES+"ime_foreground_color";
    /**
     * The tn6530_ and tn3270_ colour keys put the emulation name right after attributes., the same
     * name pieces as TN6530 and TN3270 in the keyboard block.
     */
    public static final String TN6530_HIDDEN_COLOR         = KEY_ATTRIBUTES+"tn6530_hidden_color";
    public static final String TN6530_INPUT_COLOR          = KEY_ATTRIBUTES+"tn6530_input_color";
    public static final String TN3270_INPUT_COLOR          = KEY_ATTRIBUTES+"tn3270_input_color";
    public static final String TN3270_HIDDEN_COLOR         = KEY_ATTRIBUTES+"tn3270_hidden_color";  
    /**
     * Screen and print fonts share the font. prefix and differ only by print_, so FONT_SIZE is
     * font.font_size and PRINT_FONT_SIZE is font.print_font_size.
     */
    public static final String FONT_NAME                   = KEY_FONT+"font_name";
    public static final String FONT_SIZE                   = KEY_FONT+"font_size";
    public static final String FONT_STYLE                  = KEY_FONT+"font_style";
    public static final String PRINT_FONT_NAME             = KEY_FONT+"print_font_name";
    public static final String PRINT_FONT_SIZE             = KEY_FONT+"print_font_size";
    public static final String PRINT_FONT_STYLE            = KEY_FONT+"print_font_style";
    /* Initial Keys - End */

    /* Communication Keys - Start */
    private static final String COMMUNICATION_TELNET		= KEY_COMMUNICATION+SUBKEY_TELNET;
    
    /**
     * Telnet communication keys use the double prefix communication.telnet., so BUNDLE_NAME reads
     * communication.telnet.bundle_name and BUFFER_SIZE reads communication.telnet.buffer_size.
     */
    public static final String BUNDLE_NAME                  = COMMUNICATION_TELNET+"bundle_name";
    public static final String BUFFER_SIZE                  = COMMUNICATION_TELNET+"buffer_size";
    public static final String CHARACTER_SET                = COMMUNICATION_TELNET+"character_set";
    /**
     * COUNTRY, LANGUAGE, LOCALE and LANGUAGE_CODE are four separate keys under the same telnet
     * prefix; setting one does not fill the others.
     */
    public static final String COUNTRY                      = COMMUNICATION_TELNET+"country";
    /**
     * Double Byte Character Set
     */
    public static final String DBCS                         = COMMUNICATION_TELNET+"dbcs";
    /**
     * A numeric short, not a String like the keys around it, so it cannot serve as a property key
     * and has to be compared with a number, not with text read from a file.
     */
    public static final short  DEFAULT_DBCS_SINGLE_BYTE     = 0;
    public static final String EMULATION_TYPE               = COMMUNICATION_TELNET+"emulation_type";
    public static final String REVISION_LEVEL               = COMMUNICATION_TELNET+"revisionlevel";
    /**
     * A default value, not a key; its partner REVISION_LEVEL is spelled revisionlevel with no
     * underscore.
     */
    public static final String DEFAULT_REVISION_LEVEL       = "G21";
    public static final String LANGUAGE                     = COMMUNICATION_TELNET+"language";
    public static final String LOCALE                       = COMMUNICATION_TELNET+"locale";
    public static final String LANGUAGE_CODE                = COMMUNICATION_TELNET+"language_code";
    /**
     * Kept as the String 0 rather than an int, so it can stand in wherever a property's text is
     * expected without conversion.
     */
    public static final String DEFAULT_LANGUAGE_CODE        = "0";
    /**
     * Under communication.telnet., giving communication.telnet.license_host, while
     * LICENSE_LOCATION below has no prefix at all.
     */
    public static final String LICENSE_HOST                 = COMMUNICATION_TELNET+"license_host";
    /**
     * No prefix at all, unlike the telnet keys next to it, so its text stays jft_location whatever
     * the communication prefixes hold.
     */
    public static final String JFTLOC                       = "jft_location";
    /**
     * Text is communication.telnet.right2left, with the digit kept as written.
     */
    public static final String RIGHT2LEFT                   = COMMUNICATION_TELNET+"right2left";
    /**
     * Host name of the emulation service.
     * @define_current
     */
    public static final String HOST_NAME                    = KEY_COMMUNICATION+"host_name";
    /**
     * Port number that the selected emulation service listens on.
     * Use either port or service but not both.
     * @define_current
     */
    public static final String PORT                         = KEY_COMMUNICATION+"port";
    /**
     * Name of the selected emulation service.  Use either port or
     * service but not both.
     * @define_current
     */
    public static final String TN6530_SERVICE_NAME          = KEY_COMMUNICATION+"tn6530_service_name";
    /**
     * Host, port, service and resource sit directly under communication. with no telnet., so
     * TN3270_RESOURCE reads communication.tn3270_resource and PORT reads communication.port.
     */
    public static final String TN3270_RESOURCE              = KEY_COMMUNICATION+"tn3270_resource";
    /**
     * An unprefixed key; LICENSE_LOCATION_D holds the file name license.dat, which is a value, not
     * a key.
     */
    public static final String LICENSE_LOCATION             = "license_location";
    public static final String LICENSE_LOCATION_D           = "license.dat";
    /**
     * LICENSE_PORT and LOCAL_PORT both end in _port under communication.telnet., separate from the
     * plain PORT key, which has no telnet. part.
     */
    public static final String LICENSE_PORT                 = COMMUNICATION_TELNET+"license_port";
    public static final String LOCAL_PORT                   = COMMUNICATION_TELNET+"local_port";
    public static final String RELAY                        = COMMUNICATION_TELNET+"relay";
    public static final String SUN_DELAY                    = COMMUNICATION_TELNET+"sun_delay";
    /**
     * The tms_ keys all live under communication.telnet.; TMS_TIMEOUT, for example, is
     * communication.telnet.tms_timeout.
     */
    public static final String TMS_APPLICATION              = COMMUNICATION_TELNET+"tms_application";
    public static final String TMS_PORT                     = COMMUNICATION_TELNET+"tms_port";
    public static final String TMS_RESOLVERS                = COMMUNICATION_TELNET+"tms_resolvers";
    /**
     * Primary and backup resolver keys are separate from TMS_RESOLVERS, so each one is read on its
     * own.
     */
    public static final String TMS_PRIMARY_RESOLVER         = COMMUNICATION_TELNET+"tms_primary_resolver";
    public static final String TMS_BACKUP_RESOLVER          = COMMUNICATION_TELNET+"tms_backup_resolver";
    public static final String TMS_TIMEOUT                  = COMMUNICATION_TELNET+"tms_timeout";
    /* Communication Keys - End */
    
    /* Keyboard - Start */
    /**
     * Value true|false only
     * @define_current
     */
    public static final String BLOCK_TYPEAHEAD				= KEY_KEYBOARD+"block_typeahead";
    /**
     * Keyboard keys use the public KEY_KEYBOARD prefix, so CONTROL_END reads keyboard.control_end
     * and CONTROL_ENTER reads keyboard.control_enter.
     */
    public static final String CONTROL_END					= KEY_KEYBOARD+"control_end";
    public static final String CONTROL_ENTER				= KEY_KEYBOARD+"control_enter";
    /**
	 * Value (tn3270, tn6530, host) Default=(same value as terminal ibm_ebcdic)
	 * @define_current
	 */
    public static final String TN3270_BACKSPACE    = "tn3270_backspace";
    /**
     * The backspace names carry no keyboard. prefix, so they are bare strings even though they sit
     * in the keyboard block.
     */
    public static final String TN6530_BACKSPACE    = "tn6530_backspace";
    /**
     * Bare emulation prefixes ending in an underscore. attributes. followed by TN6530 gives
     * attributes.tn6530_, the same text as the first entry of ATTRS_6530.
     */
    public static final String TN3270              = "tn3270_";
    public static final String TN6530              = "tn6530_";
    /* Keyboard - End */
    
    /* Security - Start */
    public static final String CIPHERSUITE                 = KEY_SECURE+"ciphersuite";
    /**
     * TRACE_SSL is secure.tracessl and TRACE_LEVEL_SSL is secure.logging, so the second key's text
     * does not contain ssl at all.
     */
    public static final String TRACE_SSL                   = KEY_SECURE+"tracessl";
    public static final String TRACE_LEVEL_SSL             = KEY_SECURE+"logging";
    public static final String PASSWORD                    = KEY_TERMINAL+"password";
    public static final String RUN                         = KEY_TERMINAL+"script";
    /**
     * secure.security is the full text here; there is no sub-prefix between the two words.
     */
    public static final String SECURITY                    = KEY_SECURE+"security";
    /**
     * Enables stricter format checking for fast protocol files
     * @define_current
     */
    public static final String STRICT_CHECKING             = KEY_SECURE+"strict_checking";
   	/**
     * Set string to be used as the SSL Common Name rather than the 
     * networking referenced name/IP address.
     */
    public static final String COMMON_NAME                 = KEY_SECURE+"customCommonName";
	/**
     * Value true|false only
     * @define_current
     */
    public static final String VERIFYHOSTNAME              = KEY_SECURE+"verifyhostname";
    public static final String USERNAME                    = KEY_TERMINAL+"username";
    /**
     * Built from two prefixes, giving secure.ssl.fingerprint_alg; SSL_FINGERPRINT next to it is
     * secure.ssl.fingerprint.
     */
    public static final String HASH_ALGORITHM              = KEY_SECURE+SUBKEY_SSL+"fingerprint_alg";
    public static final String SSL_FINGERPRINT             = KEY_SECURE+SUBKEY_SSL+"fingerprint";
    /**
     * Ends in an underscore where its neighbours end in a word, so its full text is
     * secure.ssl.ca_fingerprint_.
     */
    public static final String CA_FINGERPRINT              = KEY_SECURE+SUBKEY_SSL+"ca_fingerprint_";
    public static final String SSL_CONTEXT_PROTOCOLS       = KEY_SECURE+SUBKEY_SSL+"protocols";
    /**
     * The PKCS12 certificate and keystore file keys are separate entries under secure.ssl.
     */
    public static final String PKCS12_CERTIFICATE          = KEY_SECURE+SUBKEY_SSL+"pkcs12_certificate";
    public static final String KEYSTORE_FILE               = KEY_SECURE+SUBKEY_SSL+"keystore_file";
    /**
     * The keystore names and read_password have no prefix, unlike the secure.ssl. keys before
     * them. KEYSTORE_TYPE_DEFAULT and KEYSTORE_PROVIDER_DEFAULT hold values, not keys.
     */
    public static final String KEYSTORE_TYPE               = "keystore_type";
    public static final String KEYSTORE_TYPE_DEFAULT       = "pkcs12";
    public static final String KEYSTORE_PROVIDER           = "keystore_provider";
    public static final String KEYSTORE_PROVIDER_DEFAULT   = "SunJSSE";
    public static final String READ_PASSWORD               = "read_password";
    /**
     * secure.ssh.fingerprint, parallel to SSL_FINGERPRINT at secure.ssl.fingerprint; the two
     * differ only in their sub-prefix.
     */
    public static final String SSH_FINGERPRINT              = KEY_SECURE+SUBKEY_SSH+"fingerprint";
    /**
     * Sits among the security keys but is built on communication. alone, giving
     * communication.connection_timeout.
     */
    public static final String CONNECTION_TIMEOUT          = KEY_COMMUNICATION+"connection_timeout";
    /** SSH private key authentication file */
    public static final String PRIVATE_KEY_FILE             = KEY_SECURE+SUBKEY_SSH+"private_key_path";
    /**
     * The private key path and password are separate keys, secure.ssh.private_key_path and
     * secure.ssh.private_key_password.
     */
    public static final String PRIVATE_KEY_PASSWORD         = KEY_SECURE+SUBKEY_SSH+"private_key_password";
    public static final String REALM                        = KEY_SECURE+SUBKEY_SSH+"realm";
    /**
     * The Kerberos settings share secure.ssh.; KDC is secure.ssh.kdc and KDC_PORT is
     * secure.ssh.kdc_port.
     */
    public static final String KDC                          = KEY_SECURE+SUBKEY_SSH+"kdc";
    public static final String SERVICE_PRINCIPAL            = KEY_SECURE+SUBKEY_SSH+"service_principal";
    /**
     * The text use_spn_host_resolution is longer than the constant's name; lookups must use the
     * full text secure.ssh.use_spn_host_resolution.
     */
    public static final String SPN_HOST_BASED               = KEY_SECURE+SUBKEY_SSH+"use_spn_host_resolution";
    public static final String USER_PRINCIPAL               = KEY_SECURE+SUBKEY_SSH+"user_principal";
    public static final String KDC_PORT                     = KEY_SECURE+SUBKEY_SSH+"kdc_port";
    public static final String CREDENTIAL_DELEGATION        = KEY_SECURE+SUBKEY_SSH+"credential_delegation";
    public static final String EXPERT_SETTINGS              = KEY_SECURE+SUBKEY_SSH+"expert_settings";
    /**
     * The text ends in krb5conf, so the key is secure.ssh.krb5conf.
     */
    public static final String KRB5CONFIG                   = KEY_SECURE+SUBKEY_SSH+"krb5conf";

    /** The allowed authentication methods for the SSH session as a comma seperated
     * list of any combination of (gssapi,publickey,password).  gssapi=GSS-API/KE
     * using Kerberos 5 or NTLM, depending if user_principal is set or not.
     * publickey=Private key as generated by ssh-keygen, password=user
     * password.  If not set then that all methods are available with GSS-API/KE
     * used first, then publickey if user_principal is not set and the private key
     * is set, and finally by password.
     */
    public static final String ALLOWED_SSH_AUTH_MECH            = KEY_SECURE+SUBKEY_SSH+"allowed_auth_mech";
    /* Security - End */

    /* Terminal - Start */
    /**
     * Controls the display of the video attributes.
     * Value Integer (0, 6530=1, TN3270=2, Both 3=1+2) Default=0
     * @define_current
     */
    public static final String ATTR_VIDEO                  = KEY_TERMINAL+"attribute_video";
    
    /**
     * Automatically scale the screen display to fill the browser window
     */
    public static final String AUTO_SCALE				   	= KEY_TERMINAL+"auto_scale";
    /**
     * The value differs from the constant name, alignment rather than screen_alignment, giving
     * terminal.alignment.
     */
    public static final String SCREEN_ALIGNMENT          	= KEY_TERMINAL+"alignment";
    /**
     * Written clientname with no underscore, so the key is terminal.clientname.
     */
    public static final String CLIENT_NAME                 = KEY_TERMINAL+"clientname";
    public static final String CODEPAGE                    = KEY_TERMINAL+"codepage";
    public static final String CONNECTION_BANNER           = KEY_TERMINAL+"connection_banner";
    public static final String CONV_WINDOW                 = KEY_TERMINAL+"conv_window";
    public static final String CONVERT                     = KEY_TERMINAL+"convert";
    /**
     * Automatically copy selected text to the clipboard
     */
    public static final String COPY_TEXT                   = KEY_TERMINAL+"copy_text";
    /**
     * CREDENTIAL and SLASHED_ZEROS are plain terminal. keys: terminal.credential and
     * terminal.slashed_zeros.
     */
    public static final String CREDENTIAL                  = KEY_TERMINAL+"credential";
    public static final String SLASHED_ZEROS               = KEY_TERMINAL+"slashed_zeros";
    /**
     * Value true|false only
     * @define_current
     */
    public static final String CURSOR_BLINK                = KEY_TERMINAL+"cursor_blink";
    /**
     * Value true|false only
     * @define_current
     */
    public static final String CURSOR_POSITION             = KEY_TERMINAL+"cursor_position";
    /**
     * Appends extra tracing information to the logs
     */
    public static final String DEBUG                       = KEY_TERMINAL+"debug";
    /**
     * Allow closing of console output browser window
     */
    public static final String EXIT_BROWSER                = "exit_browser";
    /**
     * Focus Policy for the terminal window
     * Value enumerated (OnDemand, AutoFocus, AutoFocusOnClick) Default=(OnDemand)
     */
    public static final String FOCUS                       = KEY_TERMINAL+"focus";
    /**
     * Value true|false only
     * @define_current
     */
    public static final String IBM_EBCDIC                  = KEY_TERMINAL+"ibm_ebcdic";
    /**
     * Closes the IXF window automatically
     * @define_current
     */
    public static final String IXF_AUTO_CLOSE              = KEY_TERMINAL+"ixf_auto_close";
    /**
     * Shows a close button in the IXF window
     * @define_current
     */
    public static final String IXF_CLOSE_BUTTON            = KEY_TERMINAL+"ixf_close_button";
    /**
     * Comma separated list containing the default parameters for a PUT operation. 
     * Order: PC path, Host application, file record length, Primary Host extent, 
     * secondary host extent, tab interval, print offset, PC extensions, carriage return/line feed, 
     * pack depth, delete tabs, delete trailing spaces, ascii, file type, record type, 
     * space type, spool, deletion
     */
    public static final String IXF_DEFAULT_PUT            = KEY_TERMINAL+"ixf_default_put";
    /**
     * Enables purging of IXF files
     * @define_current
     */
    public static final String IXF_PURGE                   = KEY_TERMINAL+"ixf_purge";
    /**
     * Value true|false only
     * @define_current
     */
    public static final String KATAKANA                    = KEY_TERMINAL+"katakana";
    /**
     * Value true|false only
     * @define_current
     */
    public static final String KEYPAD                      = KEY_TERMINAL+"keypad";
    /**
     * Extends the keypad key with _rows, giving terminal.keypad_rows.
     */
    public static final String KEYPAD_ROWS                 = KEY_TERMINAL+"keypad_rows";
    /**
     * Displays the keypad above the screen instead of below
     * @define_current
     */
    public static final String KEYPAD_TOP                  = KEY_TERMINAL+"keypad_top";
    /**
     * LOG, LOG_FILE and CAPTURE_FILES_DIR are three separate terminal. keys; LOG alone is
     * terminal.log.
     */
    public static final String LOG                         = KEY_TERMINAL+"log";
    /**
     * Directory in which to write capture files.
     */
    public static final String CAPTURE_FILES_DIR                = KEY_TERMINAL+"capture_files_dir";
    /**
     * The name of the log file.
     */
    public static final String LOG_FILE               = KEY_TERMINAL+"log_file";
    /**
     * In session window mode, determines the maximum size of the window. The default is to leave the size as-is.
     */
    public static final String MAXIMIZE                    = KEY_TERMINAL+"maximize";
    /**
     * Enables the built-in print dialog
     */
    public static final String PRINT_DIALOG                    = KEY_TERMINAL+"print_dialog";
    /**
     * Enables the siso mangler
     */
    public static final String SISO                        = KEY_TERMINAL+"siso";
    /**
     * Written onthespot_ime with no inner underscores, so the key is terminal.onthespot_ime.
     */
    public static final String ON_THE_SPOT_IME             = KEY_TERMINAL+"onthespot_ime";
    /**
     * SSL and SSH sit under secure. although they appear in the terminal block. secure.ssl is also
     * the start of every secure.ssl. key, so a plain prefix match on this text also hits those
     * keys.
     */
    public static final String SSL                         = KEY_SECURE+"ssl";
    public static final String SSH                         = KEY_SECURE+"ssh";
    /**
     * The model number, page count and screen size keys are each tied to one emulation by the
     * tn3270_ or tn6530_ in their text.
     */
    public static final String TN3270_MODEL_NUMBER         = KEY_TERMINAL+"tn3270_model_number";
    public static final String TN6530_PAGES                = KEY_TERMINAL+"tn6530_pages";
    public static final String TN6530_SCREEN_SIZE          = KEY_TERMINAL+"tn6530_screen_size";
    public static final String TOOLBAR                     = KEY_TERMINAL+"toolbar";
    /**
     * TRACE and TRACE_FILE are terminal.trace and terminal.trace_file, separate from TRACE_SSL
     * under secure..
     */
    public static final String TRACE                       = KEY_TERMINAL+"trace";
    public static final String TRACE_FILE                  = KEY_TERMINAL+"trace_file";
    public static final String WINDOW                      = KEY_TERMINAL+"window";
    /**
     * If true, ESC Z is implemented as IBM implements it
     */
    public static final String TN6530_ESC_Z      		   = KEY_TERMINAL+"tn6530_manage_esc_z";
    /* Terminal - End */
    
    /* Startup - Start */
    public static final String ACTION                      = ".action";
    /**
     * ACTION, CLASS, KEY and LABEL begin with a dot, so each forms an ending when appended to
     * another key; BUTTON plus LABEL gives softbutton.button.label.
     */
    public static final String BUTTON                      = KEY_SOFTBUTTON+"button";
    public static final String CLASS                       = ".class";
    /**
     * These softbuttons. keys are written as whole literals rather than through KEY_SOFTBUTTONS.
     */
    public static final String COLOR                       = "softbuttons.color";
    public static final String ENABLED                     = "softbuttons.enabled";
	public static final String LOCATION                    = "softbuttons.location";
    public static final String KEY                         = ".key";
    /**
     * PARAM and SCRIPT have no leading dot, unlike the dotted endings around them, so joining them
     * straight onto another key gives no separator.
     */
    public static final String PARAM                       = "param";
    public static final String LABEL                       = ".label";
    public static final String SIZE                        = "softbuttons.size";
    public static final String SCRIPT                      = "script";
    public static final String SPACING                     = "softbuttons.spacing";
    /**
     * Spells startup. literally, the same text as the private KEY_STARTUP prefix.
     */
    public static final String STARTUP_SCRIPT              = "startup.script";
    /**
     * The transfer_ names are plain keys with no group prefix.
     */
    public static final String TRANSFER_ASCII              = "transfer_ascii";
    public static final String TRANSFER_HOSTFL             = "transfer_hostfiles";
    public static final String TRANSFER_PCFILS             = "transfer_pcfiles";
    /**
     * GET and PUT each have their own PC path key, so one path setting does not apply to the other
     * direction.
     */
    public static final String TRANSFER_GET_PCPATH             = "transfer_get_pcpath";
    public static final String TRANSFER_PUT_PCPATH             = "transfer_put_pcpath";
    public static final String TRANSFER_PAKDEP             = "transfer_packetdepth";
    public static final String TRANSFER_PRIEXT             = "transfer_primaryext";
    public static final String TRANSFER_SECEXT             = "transfer_secondaryext";
    public static final String TRANSFER_TABINT             = "transfer_tabinterval";
    public static final String TRANSFER_RECLEN             = "transfer_recordlength";
    public static final String TRANSFER_NOEXTS             = "transfer_noextensions";
    public static final String TRANSFER_DELTAB             = "transfer_deletetabs";
    public static final String TRANSFER_PRTFIL             = "transfer_printfile";
    public static final String TRANSFER_PRFSKP             = "transfer_perfskip";
    public static final String TRANSFER_CRLF               = "transfer_crlf";
    public static final String TRANSFER_ERASE              = "transfer_erase";
	/* Startup - End */
    
    /* Colors - Start */
    
    /* Key for the color scheme of the TN6530 emulation */
    public static final String TN6530_COLOR_SCHEME_ID 		= "scheme"+".tn6530";
    
    /* Key for the color scheme of the TN3270 emulation */
    public static final String TN3270_COLOR_SCHEME_ID 		= "scheme"+".tn3270";
    
    /* Key for the color palette of the TN6530 emulation */
    public static final String TN6530_COLOR_PALETTE_ID 		= "palette"+".tn6530";
    
    /* Key for the color palette of the TN3270 emulation */
    public static final String TN3270_COLOR_PALETTE_ID 		= "palette"+".tn3270";
    
    /**
     * fore and back are short identifiers, not dotted keys.
     */
    public static final String FOREGROUND_COLOR_ID = "fore";
    public static final String BACKGROUND_COLOR_ID = "back";
    
    /**
     * Sixteen attribute prefixes whose index works as four bits: 1 adds d_, 2 adds b_, 4 adds r_,
     * 8 adds u_, always in the order u, r, b, d. Index 13, which is 8+4+1, is therefore
     * attributes.tn6530_u_r_d_, and index 0 is the plain attributes.tn6530_.
     */
    public static final String[] ATTRS_6530 = {
        KEY_ATTRIBUTES+"tn6530_",
        KEY_ATTRIBUTES+"tn6530_d_",
        KEY_ATTRIBUTES+"tn6530_b_",
        KEY_ATTRIBUTES+"tn6530_b_d_",
        KEY_ATTRIBUTES+"tn6530_r_",
        KEY_ATTRIBUTES+"tn6530_r_d_",
        KEY_ATTRIBUTES+"tn6530_r_b_",
        KEY_ATTRIBUTES+"tn6530_r_b_d_",
        KEY_ATTRIBUTES+"tn6530_u_",
        KEY_ATTRIBUTES+"tn6530_u_d_",
        KEY_ATTRIBUTES+"tn6530_u_b_",
        KEY_ATTRIBUTES+"tn6530_u_b_d_",
        KEY_ATTRIBUTES+"tn6530_u_r_",
        KEY_ATTRIBUTES+"tn6530_u_r_d_",
        KEY_ATTRIBUTES+"tn6530_u_r_b_",
        KEY_ATTRIBUTES+"tn6530_u_r_b_d_"
    };
    
    /**
     * Twelve 3270 attribute prefixes in the order given, starting with the plain
     * attributes.tn3270_. Unlike ATTRS_6530 the indices follow no bit pattern, so each position
     * has to be read from this list.
     */
    public static final String[] ATTRS_3270 = {
        KEY_ATTRIBUTES+"tn3270_",
        KEY_ATTRIBUTES+"tn3270_u_d_",
        KEY_ATTRIBUTES+"tn3270_u_b_",
        KEY_ATTRIBUTES+"tn3270_p_d_",
        KEY_ATTRIBUTES+"tn3270_p_b_",
        KEY_ATTRIBUTES+"tn3270_bl_",
        KEY_ATTRIBUTES+"tn3270_rd_",
        KEY_ATTRIBUTES+"tn3270_pk_",
        KEY_ATTRIBUTES+"tn3270_gr_",
        KEY_ATTRIBUTES+"tn3270_tq_",
        KEY_ATTRIBUTES+"tn3270_yl_",
        KEY_ATTRIBUTES+"tn3270_wt_"
    };
    
    /* - Colors - End */
    
    /* Keys - Start */
    
    /* Modifiers - Start */
    
    public static final String KEY_NORMAL           = "";
    /**
     * Modifier prefixes end in an underscore, and the combined ones put alt or control before
     * shift, as in a_s_ and c_s_.
     */
    public static final String KEY_SHIFT            = "s_";
    public static final String KEY_ALT              = "a_";
    public static final String KEY_ALT_SHIFT        = "a_s_";
    public static final String KEY_CONTROL          = "c_";
    public static final String KEY_CONTROL_SHIFT    = "c_s_";
    
    /**
     * Six modifier prefixes, with the empty KEY_NORMAL at index 0, so the unmodified form of a key
     * is its bare name. Joined with each of the 29 KEYS entries they can give 174 distinct
     * strings, for example c_s_f1.
     */
    public static final String[] KEY_PREFIX = {KEY_NORMAL,KEY_SHIFT,KEY_ALT,KEY_ALT_SHIFT,KEY_CONTROL,KEY_CONTROL_SHIFT};
    
    /* Modifiers - End */
    
    public static final String KEY_F1               = "f1";
    public static final String KEY_F2               = "f2";
    public static final String KEY_F3               = "f3";
    public static final String KEY_F4               = "f4";
    public static final String KEY_F5               = "f5";
    public static final String KEY_F6               = "f6";
    public static final String KEY_F7               = "f7";
    public static final String KEY_F8               = "f8";
    public static final String KEY_F9               = "f9";
    public static final String KEY_F10              = "f10";
    public static final String KEY_F11              = "f11";
    public static final String KEY_F12              = "f12";
    
    public static final String KEY_INSERT           = "insert";
    public static final String KEY_DELETE           = "delete";
    /**
     * Page keys use the short text pgdn and pgup.
     */
    public static final String KEY_PAGE_DOWN        = "pgdn";
    public static final String KEY_PAGE_UP          = "pgup";
    public static final String KEY_HOME             = "home";
    public static final String KEY_END              = "end";
    public static final String KEY_BREAK            = "break";
    /**
     * The scroll lock name keeps its underscore, scroll_lock.
     */
    public static final String KEY_SCROLL_LOCK      = "scroll_lock";
    
    public static final String KEY_ENTER            = "enter";
    public static final String KEY_ESC            = "esc";
    /**
     * The numpad names share the numpad_ start; lookups match the text shown, for example
     * numpad_slash.
     */
    public static final String KEY_NUMPAD_LOCK      = "numpad_lock";
    public static final String KEY_NUMPAD_PLUS      = "numpad_plus";
    public static final String KEY_NUMPAD_MINUS     = "numpad_minus";
    public static final String KEY_NUMPAD_ASTERISK  = "numpad_asterisk";
    public static final String KEY_NUMPAD_SPLASH    = "numpad_slash";
    
    /**
     * BACKSPACE and TAB close the list of named keys that KEYS gathers.
     */
    public static final String KEY_BACKSPACE        = "backspace";
    public static final String KEY_TAB              = "tab";
    
    /**
     * Holds all 29 named keys, F1 to F12 first, then the editing and paging keys, enter, esc, the
     * numpad keys, backspace and tab. The modifier prefixes are not part of this array.
     */
    public static final String[] KEYS = new String[] {
    	KEY_F1,
    	KEY_F2,
    	KEY_F3,
    	KEY_F4,
    	KEY_F5,
    	KEY_F6,
    	KEY_F7,
    	KEY_F8,
    	KEY_F9,
    	KEY_F10,
    	KEY_F11,
    	KEY_F12,
    	KEY_INSERT,
    	KEY_DELETE,
    	KEY_PAGE_DOWN,
    	KEY_PAGE_UP,
    	KEY_HOME,
    	KEY_END,
    	KEY_BREAK,
    	KEY_SCROLL_LOCK,
    	KEY_ENTER,
    	KEY_ESC,
    	KEY_NUMPAD_LOCK,
    	KEY_NUMPAD_PLUS,
    	KEY_NUMPAD_MINUS,
    	KEY_NUMPAD_ASTERISK,
    	KEY_NUMPAD_SPLASH,
    	KEY_BACKSPACE,
    	KEY_TAB
    };
    
    /* Keys - End */
    
    /* Operations */

    /* Operations 6530 - Start */
    public static final String OPERATION_6530_F1			= "F1";
    /**
     * The 6530 operation names are upper case, F1 to F16 and SF1 to SF16, while the 3270 names
     * further down are lower case, so matching them with equals depends on case.
     */
    public static final String OPERATION_6530_F2			= "F2";
    public static final String OPERATION_6530_F3			= "F3";
    public static final String OPERATION_6530_F4			= "F4";
    public static final String OPERATION_6530_F5			= "F5";
    public static final String OPERATION_6530_F6			= "F6";
    public static final String OPERATION_6530_F7			= "F7";
    public static final String OPERATION_6530_F8			= "F8";
    public static final String OPERATION_6530_F9			= "F9";
    public static final String OPERATION_6530_F10			= "F10";
    public static final String OPERATION_6530_F11			= "F11";
    public static final String OPERATION_6530_F12			= "F12";
    public static final String OPERATION_6530_F13			= "F13";
    public static final String OPERATION_6530_F14			= "F14";
    public static final String OPERATION_6530_F15			= "F15";
    public static final String OPERATION_6530_F16			= "F16";
    
    /**
     * The SF names run 1 to 16 like the F names, giving 32 function operations in total.
     */
    public static final String OPERATION_6530_SF1			= "SF1";
    public static final String OPERATION_6530_SF2			= "SF2";
    public static final String OPERATION_6530_SF3			= "SF3";
    public static final String OPERATION_6530_SF4			= "SF4";
    public static final String OPERATION_6530_SF5			= "SF5";
    public static final String OPERATION_6530_SF6			= "SF6";
    public static final String OPERATION_6530_SF7			= "SF7";
    public static final String OPERATION_6530_SF8			= "SF8";
    public static final String OPERATION_6530_SF9			= "SF9";
    public static final String OPERATION_6530_SF10			= "SF10";
    public static final String OPERATION_6530_SF11			= "SF11";
    public static final String OPERATION_6530_SF12			= "SF12";
    public static final String OPERATION_6530_SF13			= "SF13";
    public static final String OPERATION_6530_SF14			= "SF14";
    public static final String OPERATION_6530_SF15			= "SF15";
    public static final String OPERATION_6530_SF16			= "SF16";

    /**
     * These 29 names complete the 6530 set; with the F and SF names there are 61 in all.
     */
    public static final String OPERATION_6530_BACKTAB       = "BACKTAB";
    public static final String OPERATION_6530_BREAK       = "BREAK";
    public static final String OPERATION_6530_CEND       = "CEND";
    public static final String OPERATION_6530_CHARDEL       = "CHARDEL";
    public static final String OPERATION_6530_CHARINS       = "CHARINS";
    public static final String OPERATION_6530_CRETURN       = "CRETURN";
    public static final String OPERATION_6530_END       = "END";
    public static final String OPERATION_6530_ENTER       = "ENTER";
    public static final String OPERATION_6530_HOME       = "HOME";
    public static final String OPERATION_6530_LINEDEL       = "LINEDEL";
    public static final String OPERATION_6530_LINEINS       = "LINEINS";
    public static final String OPERATION_6530_LINERASE       = "LINERASE";
    public static final String OPERATION_6530_MEMERASE       = "MEMERASE";
    public static final String OPERATION_6530_NEWLINE       = "NEWLINE";
    public static final String OPERATION_6530_PGDN       = "PGDN";
    public static final String OPERATION_6530_PGUP       = "PGUP";
    public static final String OPERATION_6530_RETURN       = "RETURN";
    public static final String OPERATION_6530_RLDN       = "RLDN";
    public static final String OPERATION_6530_RLUP       = "RLUP";
    public static final String OPERATION_6530_SCHARINS       = "SCHARINS";
    public static final String OPERATION_6530_SPGDN       = "SPGDN";
    public static final String OPERATION_6530_SPGUP       = "SPGUP";
    public static final String OPERATION_6530_SRETURN       = "SRETURN";
    public static final String OPERATION_6530_SRLDN       = "SRLDN";
    public static final String OPERATION_6530_SRLUP       = "SRLUP";
    public static final String OPERATION_6530_TAB       = "TAB";
    public static final String OPERATION_6530_TABCLALL       = "TABCLALL";
    public static final String OPERATION_6530_TABCLEAR       = "TABCLEAR";
    public static final String OPERATION_6530_TABSET       = "TABSET";
    
    /**
     * Lists all 61 declared 6530 operations, each exactly once, in alphabetical order except that
     * F1 to F16 and SF1 to SF16 run numerically, so F2 comes before F10.
     */
    public static final String[] OPERATIONS_6530 = {
                                                    OPERATION_6530_BACKTAB
                                                    ,
                                                    OPERATION_6530_BREAK
                                                    ,
                                                    OPERATION_6530_CEND
                                                    ,
                                                    OPERATION_6530_CHARDEL
                                                    ,
                                                    OPERATION_6530_CHARINS
                                                    ,
                                                    OPERATION_6530_CRETURN
                                                    ,
                                                    OPERATION_6530_END
                                                    ,
                                                    OPERATION_6530_ENTER
                                                    ,
                                                    OPERATION_6530_F1
                                                    ,
                                                    OPERATION_6530_F2
                                                    ,
                                                    OPERATION_6530_F3
                                                    ,
                                                    OPERATION_6530_F4
                                                    ,
                                                    OPERATION_6530_F5
                                                    ,
                                                    OPERATION_6530_F6
                                                    ,
                                                    OPERATION_6530_F7
                                                    ,
                                                    OPERATION_6530_F8
                                                    ,
                                                    OPERATION_6530_F9
                                                    ,
                                                    OPERATION_6530_F10
                                                    ,
                                                    OPERATION_6530_F11
                                                    ,
                                                    OPERATION_6530_F12
                                                    ,
                                                    OPERATION_6530_F13
                                                    ,
                                                    OPERATION_6530_F14
                                                    ,
                                                    OPERATION_6530_F15
                                                    ,
                                                    OPERATION_6530_F16
                                                    ,
                                                    OPERATION_6530_HOME
                                                    ,
                                                    OPERATION_6530_LINEDEL
                                                    ,
                                                    OPERATION_6530_LINEINS
                                                    ,
                                                    OPERATION_6530_LINERASE
                                                    ,
                                                    OPERATION_6530_MEMERASE
                                                    ,
                                                    OPERATION_6530_NEWLINE
                                                    ,
                                                    OPERATION_6530_PGDN
                                                    ,
                                                    OPERATION_6530_PGUP
                                                    ,
                                                    OPERATION_6530_RETURN
                                                    ,
                                                    OPERATION_6530_RLDN
                                                    ,
                                                    OPERATION_6530_RLUP
                                                    ,
                                                    OPERATION_6530_SCHARINS
                                                    ,
                                                    OPERATION_6530_SF1
                                                    ,
                                                    OPERATION_6530_SF2
                                                    ,
                                                    OPERATION_6530_SF3
                                                    ,
                                                    OPERATION_6530_SF4
                                                    ,
                                                    OPERATION_6530_SF5
                                                    ,
                                                    OPERATION_6530_SF6
                                                    ,
                                                    OPERATION_6530_SF7
                                                    ,
                                                    OPERATION_6530_SF8
                                                    ,
                                                    OPERATION_6530_SF9
                                                    ,
                                                    OPERATION_6530_SF10
                                                    ,
                                                    OPERATION_6530_SF11
                                                    ,
                                                    OPERATION_6530_SF12
                                                    ,
                                                    OPERATION_6530_SF13
                                                    ,
                                                    OPERATION_6530_SF14
                                                    ,
                                                    OPERATION_6530_SF15
                                                    ,
                                                    OPERATION_6530_SF16
                                                    ,
                                                    OPERATION_6530_SPGDN
                                                    ,
                                                    OPERATION_6530_SPGUP
                                                    ,
                                                    OPERATION_6530_SRETURN
                                                    ,
                                                    OPERATION_6530_SRLDN
                                                    ,
                                                    OPERATION_6530_SRLUP
                                                    ,
                                                    OPERATION_6530_TAB
                                                    ,
                                                    OPERATION_6530_TABCLALL
                                                    ,
                                                    OPERATION_6530_TABCLEAR
                                                    ,
                                                    OPERATION_6530_TABSET
    };

    
    /* Operations 6530 - End */
    
    /* Operations 3270 - Start */

    public static final String OPERATION_3270_PF1			= "pf1";
    /**
     * 3270 program function names run pf1 to pf24, in lower case.
     */
    public static final String OPERATION_3270_PF2           = "pf2";
    public static final String OPERATION_3270_PF3       	= "pf3";
    public static final String OPERATION_3270_PF4       	= "pf4";
    public static final String OPERATION_3270_PF5       	= "pf5";
    public static final String OPERATION_3270_PF6       	= "pf6";
    public static final String OPERATION_3270_PF7       	= "pf7";
    public static final String OPERATION_3270_PF8       	= "pf8";
    public static final String OPERATION_3270_PF9       	= "pf9";
    public static final String OPERATION_3270_PF10      	= "pf10";
    public static final String OPERATION_3270_PF11      	= "pf11";
    public static final String OPERATION_3270_PF12       	= "pf12";
    public static final String OPERATION_3270_PF13      	= "pf13";
    public static final String OPERATION_3270_PF14      	= "pf14";
    public static final String OPERATION_3270_PF15      	= "pf15";
    public static final String OPERATION_3270_PF16       	= "pf16";
    public static final String OPERATION_3270_PF17      	= "pf17";
    public static final String OPERATION_3270_PF18      	= "pf18";
    public static final String OPERATION_3270_PF19      	= "pf19";
    public static final String OPERATION_3270_PF20       	= "pf20";
    public static final String OPERATION_3270_PF21       	= "pf21";
    public static final String OPERATION_3270_PF22       	= "pf22";
    public static final String OPERATION_3270_PF23       	= "pf23";
    public static final String OPERATION_3270_PF24 	    	= "pf24";
    
    /**
     * Three program attention names, pa1 to pa3.
     */
    public static final String OPERATION_3270_PA1       	= "pa1";
    public static final String OPERATION_3270_PA2       	= "pa2";
    public static final String OPERATION_3270_PA3       	= "pa3";
    
    /**
     * These 3270 names share words with the 6530 ones, such as end and enter, but differ in case,
     * so the two sets do not overlap under case-sensitive comparison.
     */
    public static final String OPERATION_3270_ATTN      = "attn";
    public static final String OPERATION_3270_BACKTAB       = "backtab";
    public static final String OPERATION_3270_CHARDEL       = "chardel";
    public static final String OPERATION_3270_CHARINS       = "charins";
    public static final String OPERATION_3270_CLEAR       = "clear";
    public static final String OPERATION_3270_DUP       = "dup";
    public static final String OPERATION_3270_END       = "end";
    public static final String OPERATION_3270_ERSINPUT       = "ersinput";
    public static final String OPERATION_3270_ENTER       = "enter";
    public static final String OPERATION_3270_ERSEOF       = "erseof";
    public static final String OPERATION_3270_FM       = "fm";
    public static final String OPERATION_3270_HOME       = "home";
    
    /**
     * newline, reset, sysreq and tab complete the 43 declared 3270 operations.
     */
    public static final String OPERATION_3270_NEWLINE      = "newline";
    public static final String OPERATION_3270_RESET       = "reset";
    public static final String OPERATION_3270_SYSREQ       = "sysreq";
    public static final String OPERATION_3270_TAB       = "tab";
    
    /**
     * Lists all 43 declared 3270 operations, each once. The order is not alphabetical: ersinput
     * comes before enter and the pf names come before the pa names.
     */
    public static final String[] OPERATIONS_3270 = {
                                                    OPERATION_3270_ATTN
                                                    ,
                                                    OPERATION_3270_BACKTAB
                                                    ,
                                                    OPERATION_3270_CHARDEL
                                                    ,
                                                    OPERATION_3270_CHARINS
                                                    ,
                                                    OPERATION_3270_CLEAR
                                                    ,
                                                    OPERATION_3270_DUP
                                                    ,
                                                    OPERATION_3270_END
                                                    ,
                                                    OPERATION_3270_ERSINPUT
                                                    ,
                                                    OPERATION_3270_ENTER
                                                    ,
                                                    OPERATION_3270_ERSEOF
                                                    ,
                                                    OPERATION_3270_FM
                                                    ,
                                                    OPERATION_3270_HOME
                                                    ,
                                                    OPERATION_3270_NEWLINE
                                                    ,
                                                    OPERATION_3270_PF1
                                                    ,
                                                    OPERATION_3270_PF2
                                                    ,
                                                    OPERATION_3270_PF3
                                                    ,
                                                    OPERATION_3270_PF4
                                                    ,
                                                    OPERATION_3270_PF5
                                                    ,
                                                    OPERATION_3270_PF6
                                                    ,
                                                    OPERATION_3270_PF7
                                                    ,
                                                    OPERATION_3270_PF8
                                                    ,
                                                    OPERATION_3270_PF9
                                                    ,
                                                    OPERATION_3270_PF10
                                                    ,
                                                    OPERATION_3270_PF11
                                                    ,
                                                    OPERATION_3270_PF12
                                                    ,
                                                    OPERATION_3270_PF13
                                                    ,
                                                    OPERATION_3270_PF14
                                                    ,
                                                    OPERATION_3270_PF15
                                                    ,
                                                    OPERATION_3270_PF16
                                                    ,
                                                    OPERATION_3270_PF17
                                                    ,
                                                    OPERATION_3270_PF18
                                                    ,
                                                    OPERATION_3270_PF19
                                                    ,
                                                    OPERATION_3270_PF20
                                                    ,
                                                    OPERATION_3270_PF21
                                                    ,
                                                    OPERATION_3270_PF22
                                                    ,
                                                    OPERATION_3270_PF23
                                                    ,
                                                    OPERATION_3270_PF24
                                                    ,
                                                    OPERATION_3270_PA1
                                                    ,
                                                    OPERATION_3270_PA2
                                                    ,
                                                    OPERATION_3270_PA3
                                                    ,
                                                    OPERATION_3270_RESET
                                                    ,
                                                    OPERATION_3270_SYSREQ 
                                                    ,
                                                    OPERATION_3270_TAB
    };
    
    /* Operations 3270 - End */
    
    /* Operations - End */
    
    /* Default Colors - Start */
    
	public static Color BLUE = new Color(0,60, 255);
    /**
     * BLUE and RED are built from explicit RGB components, while the other colours reuse
     * java.awt.Color's named constants.
     */
    public static Color RED = new Color(255, 0, 60);
    /**
     * These colour fields are not final, so any code can reassign them, and every later reader
     * sees the new colour.
     */
    public static Color PINK = Color.pink;
    public static Color GREEN = Color.green;
    /**
     * TURQUISE and CYAN both start out as Color.cyan, so they are the same object until one of
     * them is reassigned.
     */
    public static Color TURQUISE = Color.cyan;
    public static Color YELLOW = Color.yellow;
    public static Color WHITE = Color.white;
    public static Color BLACK = Color.black;
    /**
     * GRAY, MAGENTA and ORANGE reuse the library's own colour objects unchanged.
     */
    public static Color GRAY = Color.gray;
    public static Color MAGENTA = Color.magenta;
    public static Color CYAN = Color.cyan;
    public static Color ORANGE = Color.orange;

    /* Default Colors - End */
    
    /**
     * @see "true".equalsIgnoreCase(String s)
     * also accepts "on".equalsIgnoreCase(String s) & "yes".equalsIgnoreCase(String s)
     */
    public static boolean getBoolean(String v)
    {
    	// Starts false so that any input the checks below do not match, including the empty
    	// string, ends up false.
    	boolean result = false;
    	// A null input, such as a setting that is absent, returns false through this branch.
    	if(null==v)
    	{
    		result = false;
    	}
    	else
    	{
    		// Case is ignored but surrounding spaces are not: TRUE, On and yES give true, while "
    		// yes", 1 and enabled give false.
    		if("true".equalsIgnoreCase(v) || "on".equalsIgnoreCase(v) || "yes".equalsIgnoreCase(v))
    		{
    			// Any one of the three words is enough; the order of the checks does not change
    			// the result.
    			result = true;
    		}
    	}
    	// Only true, on and yes can produce true; every other input, including false, off and no,
    	// returns false.
    	return result;
    }
    
}
