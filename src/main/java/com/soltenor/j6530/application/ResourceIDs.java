/*
 * Holds application-wide String constants, each a key for a resource entry, so that other code
 * refers to a field instead of retyping the literal. The class declares no methods, constructors
 * or instance fields of its own, so using a key needs no call order and no shared state. Keys are
 * grouped by field-name prefix, and most values use lowercase words joined by dots or underscores,
 * with the first dotted segment naming the area, as in telnet.host or ssh.port. Every field is a
 * compile-time constant, so javac copies its value into each class that reads it, and a changed
 * value reaches those classes only when they are recompiled.
 */
package com.soltenor.j6530.application;

import com.soltenor.j6530.base.set.ResourceIdProvider;

/**
 * ResourceIDs contains the ID names of all resources application-wide.
 */
public final class ResourceIDs extends ResourceIdProvider {

    /**
     * Holds this class's own fully qualified name as a plain literal, so moving or renaming the
     * class leaves the string stale unless it is edited by hand. Because the class is final,
     * protected here adds no subclass access beyond the package-level access that protected
     * already grants in Java.
     */
    protected static final java.lang.String        CLASS_NAME                   = "com.soltenor.j6530.application.ResourceIDs";

    /**
     * Keys from here to APPLICATION_ICON share the application. prefix. The field name says ID but
     * the key is application.name, and code that matches keys as strings sees only that value,
     * never the field name.
     */
    public final static java.lang.String           APPLICATION_ID               = "application.name";

    public final static java.lang.String           APPLICATION_TITLE            = "application.title";

    public final static java.lang.String           APPLICATION_VERSION          = "application.version";

    public final static java.lang.String           APPLICATION_BUILD_NO         = "application.build";

    public final static java.lang.String           APPLICATION_COPYRIGHT        = "application.copyright";

    public final static java.lang.String           APPLICATION_VENDOR           = "application.vendor";

    public final static java.lang.String           APPLICATION_VENDOR_URL       = "application.vendor.url";

    public final static java.lang.String           APPLICATION_ICON             = "application.icon";

    /**
     * Uses the aboutDialog. prefix, while the three keys that follow are bare words, so their
     * strings give no hint that they belong to the about area.
     */
    public final static java.lang.String           ABOUT_ICON                   = "aboutDialog.icon";

    public final static java.lang.String           ABOUT_INFORMATION            = "information";

    public static final java.lang.String           ABOUT_UPDATE                 = "update";

    public static final java.lang.String           ABOUT_SUPPORT                = "support";

    /**
     * The license. keys use underscores inside the second segment, as in license.valid_until, and
     * a lookup must match that spelling exactly because String comparison is case- and
     * character-exact.
     */
    public final static java.lang.String           LICENSE_RUN_MODE             = "license.run_mode";

    public final static java.lang.String           LICENSE_VALID_UNTIL          = "license.valid_until";

    public final static java.lang.String           LICENSE_SERIAL_NO            = "license.serial_no";

    public final static java.lang.String           LICENSE_CUSTOMER             = "license.customer";

    public final static java.lang.String           LICENSE_KEY                  = "license.key";

    public final static java.lang.String           LICENSE_USERS                = "license.users";

    public final static java.lang.String           LICENSE_NOT_COVERED          = "license.not_covered";

    /**
     * Button keys are single lowercase words with no prefix, so they share a namespace with every
     * other bare key in this class.
     */
    public final static java.lang.String           BUTTON_APPLY                 = "apply";

    public final static java.lang.String           BUTTON_BACK                  = "back";

    public final static java.lang.String           BUTTON_CANCEL                = "cancel";

    public final static java.lang.String           BUTTON_CLOSE                 = "close";

    /**
     * Has the same value as CONNECT further down. Java interns equal literals, so the two fields
     * are equal under both equals and ==, and any table keyed by these strings holds one entry for
     * both.
     */
    public final static java.lang.String           BUTTON_CONNECT               = "connect";

    public final static java.lang.String           BUTTON_FINISH                = "finish";

    public final static java.lang.String           BUTTON_NEXT                  = "next";

    public final static java.lang.String           BUTTON_OK                    = "ok";

    public final static java.lang.String           BUTTON_RESET                 = "reset";

    /**
     * The value runs together as savedefaults, with no separator and a trailing s, so it cannot be
     * derived from the field name by a simple rule.
     */
    public final static java.lang.String           BUTTON_SAVE_DEFAULT          = "savedefaults";

    /**
     * Both description. keys share a prefix with DESCRIPTION_LABEL_ID further down, whose value is
     * description.label, so the prefix alone does not pick out this pair.
     */
    public final static java.lang.String           DESCRIPTION_NAME_ID          = "description.name";

    public final static java.lang.String           DESCRIPTION_ICON_ID          = "description.icon";

    /**
     * The value is the literal 40x40 with no prefix, and it holds no number that other code could
     * read directly.
     */
    public final static java.lang.String           ICON_40x40                   = "40x40";

    public static final java.lang.String           ERROR                        = "error";

    /**
     * The field name says ITEM but the value is task.icon, and lookups use only the value.
     */
    public final static java.lang.String           ITEM_ICON_ID                 = "task.icon";

    /**
     * The value is APPLICATION_ICON's string with .logo appended, so the two are separate keys
     * even though one starts with the other.
     */
    public final static java.lang.String           LOGO_ICON_ID                 = "application.icon.logo";

    public final static java.lang.String           GRADIENT_ICON_ID             = "gradient.icon";

    public final static java.lang.String           SEPARATOR_ID                 = "separator";

    public final static java.lang.String           NAVIGATION_VIEW_TITLE        = "navigation.view.title";

    public final static java.lang.String           NAVIGATION_VIEW_WELCOME      = "navigation.view.welcome";

    /**
     * These dialog keys use underscores and carry no dialog prefix in the value, so save_logfile
     * and rename stand beside the other bare keys.
     */
    public final static java.lang.String           DIALOG_SAVE_USERSETTINGS     = "save_usersettings";

    public final static java.lang.String           DIALOG_RENAME                = "rename";

    public final static java.lang.String           DIALOG_SAVE_LOGFILE          = "save_logfile";

    /**
     * The value error_cancel starts with ERROR's value followed by an underscore, yet it is a
     * separate key that matches ERROR only if code compares prefixes.
     */
    public final static java.lang.String           ERROR_USER_CANCELD_PROCESS   = "error_cancel";

    /**
     * From here to WAIT the keys are lowercase words joined by underscores. BROWSE has the same
     * value as IO_BROWSE, so the two resolve to one entry wherever keys are compared as strings.
     */
    public final static java.lang.String           BROWSE                       = "browse";

    public final static java.lang.String           CALL_JFT                     = "call_jft";

    /**
     * CAPTURE and UNCAPTURE form a pair whose values differ only by the un prefix.
     */
    public final static java.lang.String           CAPTURE                      = "capture";

    public final static java.lang.String           UNCAPTURE                    = "uncapture";

    /**
     * Equal in value to BUTTON_CONNECT, so choosing one field over the other changes nothing at
     * runtime.
     */
    public static final java.lang.String           CONNECT                      = "connect";

    public final static java.lang.String           COPY                         = "copy";

    /**
     * The field name says UNPROTECTED but the value is copy_fields. It shares the copy start with
     * COPY but is a different key.
     */
    public static final java.lang.String           COPY_UNPROTECTED             = "copy_fields";

    public final static java.lang.String           DISCONNECT                   = "disconnect";

    public final static java.lang.String           EXIT                         = "exit";

    /**
     * Both fkeybar keys share the fkeybar_ start, the same way several profile and workspace keys
     * below share their words.
     */
    public final static java.lang.String           FKEYBAR_POSITION             = "fkeybar_position";

    public final static java.lang.String           FKEYBAR_SHOW                 = "fkeybar_show";

    /**
     * Profile keys use the verb_profile order, so PROFILE_NEW maps to new_profile, the reverse of
     * the field name, and NEW_WORKSPACE keeps the same verb-first order in its value.
     */
    public final static java.lang.String           PROFILE_NEW                  = "new_profile";

    public final static java.lang.String           NEW_WORKSPACE                = "new_workspace";

    public final static java.lang.String           PROFILE_ADD                  = "add_profile";

    public final static java.lang.String           PROFILE_DELETE               = "delete_profile";

    public final static java.lang.String           PROFILE_LOAD                 = "load_profile";

    public final static java.lang.String           PROFILE_OPEN                 = "open_profile";

    public final static java.lang.String           PROFILE_SAVE                 = "save_profile";

    /**
     * These three keys are the profile keys above with popup_ put in front. For example
     * popup_delete_profile differs from PROFILE_DELETE's delete_profile only by that prefix, so
     * each pair stays separate.
     */
    public static final java.lang.String           PROFILE_DELETE_POPUP         = "popup_delete_profile";

    public static final java.lang.String           PROFILE_SAVE_POPUP           = "popup_save_profile";

    public static final java.lang.String           PROFILE_DUPLICATE_POPUP      = "popup_duplicate_profile";

    public final static java.lang.String           LOAD_WORKSPACE               = "load_workspace";

    /**
     * The open_ keys pair with OPEN_WORKSPACE and LOAD_WORKSPACE, and each value repeats the field
     * name in lowercase.
     */
    public final static java.lang.String           OPEN_ABOUT                   = "open_about";

    public final static java.lang.String           OPEN_COLORS                  = "open_colors";

    public final static java.lang.String           OPEN_FONTS                   = "open_fonts";

    public final static java.lang.String           OPEN_HELP                    = "open_help";

    public final static java.lang.String           OPEN_IXF                     = "open_ixf";

    public final static java.lang.String           OPEN_WORKSPACE               = "open_workspace";

    public final static java.lang.String           PASTE                        = "paste";

    /**
     * The field names run words together, as in PRINTSCREEN, but the values keep an underscore, as
     * in print_screen, so the value cannot be built from the name.
     */
    public final static java.lang.String           PRINTSCREEN                  = "print_screen";

    public final static java.lang.String           REGIONSELECT                 = "region_select";

    public final static java.lang.String           SAVE_WORKSPACE               = "save_workspace";

    public final static java.lang.String           SAVE_AS                      = "save_as";

    public final static java.lang.String           TEXTSELECT                   = "text_select";

    public final static java.lang.String           WAIT                         = "wait";

    /**
     * Unlike the dotted and underscored keys around it, this value is a file name with a .gif
     * extension, and any lookup has to use that exact name, extension included.
     */
    public final static java.lang.String           ANIMATED_WAIT                = "progressbar.gif";

    /**
     * The value is in mixed case, ButtonIsSelected, and String matching is case-sensitive, so a
     * lowercase lookup would not find it.
     */
    public final static java.lang.String           TOGGLE_BUTTON_IS_SELECTED    = "ButtonIsSelected";

    /**
     * Both move keys embed the digit 2 in place of the word, as in move2top and move2left.
     */
    public final static java.lang.String           ACTION_MOVE2TOP              = "move2top";

    public final static java.lang.String           ACTION_MOVE2LEFT             = "move2left";

    /**
     * Each of these keys ends in .label, and the first segment names the label, so
     * please_select.label and show.label differ only before the dot.
     */
    public final static java.lang.String           PLEASE_SELECT_LABEL_ID       = "please_select.label";

    public final static java.lang.String           DESCRIPTION_LABEL_ID         = "description.label";

    public final static java.lang.String           ALLOW_LABEL_ID               = "allow.label";

    public final static java.lang.String           SUPPRESS_LABEL_ID            = "suppress.label";

    public final static java.lang.String           ACTIVATE_LABEL_ID            = "activate.label";

    public final static java.lang.String           SHOW_LABEL_ID                = "show.label";

    /**
     * Section keys from here to TERMINAL are bare words. KEYBOARD maps to fkey_mapping, so that
     * name and value differ, and TERMINAL has the same value as TO_TERMINAL, so the two cannot be
     * told apart by string.
     */
    public final static java.lang.String           ATTRIBUTES                   = "atributes";

    public final static java.lang.String           COMMUNICATION                = "communication";

    public final static java.lang.String           FONTS                        = "fonts";

    public final static java.lang.String           IXF                          = "ixf";

    public final static java.lang.String           KEYBOARD                     = "fkey_mapping";

    public final static java.lang.String           TERMINAL                     = "terminal";

    /**
     * Font keys start here. FO_SAMPLE's value sample equals AO_SAMPLE's, so those two are
     * interchangeable wherever keys are compared as strings.
     */
    public final static java.lang.String           FO_FONTNAME                  = "fontname";

    public final static java.lang.String           FO_FONTSTYLE                 = "fontstyle";

    public final static java.lang.String           FO_FONTSIZE                  = "fontsize";

    public final static java.lang.String           FO_SAMPLE                    = "sample";

    public final static java.lang.String           FO_SCREENFONT                = "screenfont";

    public final static java.lang.String           FO_PRINTFONT                 = "printfont";

    /**
     * The four style keys use FO_FONTSTYLE's value, fontstyle, as their first segment and add
     * plain, bold, italic or bolditalic after the dot.
     */
    public static final java.lang.String           FO_STYLE_PLAIN               = "fontstyle.plain";

    public static final java.lang.String           FO_STYLE_BOLD                = "fontstyle.bold";

    public static final java.lang.String           FO_STYLE_ITALIC              = "fontstyle.italic";

    public static final java.lang.String           FO_STYLE_BOLDITALIC          = "fontstyle.bolditalic";

    /**
     * The four CI_ tab keys end in .tab, the same suffix used later by CI_TELNET_TAB and
     * CI_SSL_TAB, so the suffix marks a tab across areas.
     */
    public final static java.lang.String           CI_CONNECTION_TAB            = "connection.tab";

    public final static java.lang.String           CI_SERVER_AUTH_TAB           = "server_authentication.tab";

    public final static java.lang.String           CI_CLIENT_AUTH_TAB           = "client_authentication.tab";

    public final static java.lang.String           CI_MISCELLANEOUS_TAB         = "miscellaneous.tab";

    /**
     * These connection-type keys are bare words. CI_SSH, CI_TMS and CI_TN3270 further down match
     * the first segment of the ssh., tms. and tn3270. keys, while telnet6530 and telnet3270 have
     * no dot.
     */
    public final static java.lang.String           CI_AUTO_CONNECT              = "auto_connect";

    public final static java.lang.String           CI_TELNET_6530               = "telnet6530";

    public final static java.lang.String           CI_TELNET_3270               = "telnet3270";

    public final static java.lang.String           CI_RELAY                     = "relay";

    public final static java.lang.String           CI_TMS                       = "tms";

    public final static java.lang.String           CI_SSH                       = "ssh";

    /**
     * These keys carry no area prefix, so server_address and trace_mode sit beside the bare button
     * and action keys.
     */
    public final static java.lang.String           CI_SERVER_ADDRESS            = "server_address";

    public final static java.lang.String           CI_CONNECTION_INTERFACES     = "connection_interfaces";

    public final static java.lang.String           CI_INTERFACE_DESCRIPTION     = "interface.description";

    public final static java.lang.String           CI_TRACE_MODE                = "trace_mode";

    /**
     * Every key from here to CI_TELNET_TN3270 begins with telnet. CI_TELNET itself is the bare
     * word telnet, the shared first segment of the others.
     */
    public final static java.lang.String           CI_TELNET_TAB                = "telnet.tab";

    public final static java.lang.String           CI_TELNET_HOST               = "telnet.host";

    public final static java.lang.String           CI_TELNET_PORT               = "telnet.port";

    public final static java.lang.String           CI_TELNET_SERVICE            = "telnet.service";

    public final static java.lang.String           CI_TELNET_RELAY              = "telnet.relay";

    /**
     * The field name abbreviates to SUPP_CONN_BANNER, but the value spells out
     * suppress_connection_banner, so searching the source for the value will not find this field
     * by its name.
     */
    public final static java.lang.String           CI_TELNET_SUPP_CONN_BANNER   = "telnet.suppress_connection_banner";

    public final static java.lang.String           CI_TELNET_BUFFER_SIZE        = "telnet.buffer_size";

    public final static java.lang.String           CI_TELNET_CHARACTER_SET      = "telnet.character_set";

    public final static java.lang.String           CI_TELNET_CONVERT            = "telnet.convert";

    public final static java.lang.String           CI_TELNET                    = "telnet";

    /**
     * The field name says RIGHT_TO_LEFT but the value is telnet.right2left, with the digit 2 as in
     * the move keys.
     */
    public final static java.lang.String           CI_TELNET_RIGHT_TO_LEFT      = "telnet.right2left";

    /**
     * The field name reads as a tn3270 key, but the value is telnet.separator.3270, a
     * three-segment key under telnet., so it does not start with CI_TN3270's value.
     */
    public final static java.lang.String           CI_TELNET_TN3270             = "telnet.separator.3270";

    public final static java.lang.String           CI_TN3270                    = "tn3270";

    /**
     * These tn3270. keys, and the tn6530. pair below, start with the same word as the
     * connection-type key CI_TN3270, while tn6530 has no bare key of its own.
     */
    public final static java.lang.String           CI_TN3270_IBM_CODEPAGE       = "tn3270.ibm_codepage";

    public final static java.lang.String           CI_TN3270_IBM_EBCDIC         = "tn3270.ibm_ebcdic";

    public final static java.lang.String           CI_TN3270_MODEL_NUMBER       = "tn3270.model_number";

    public final static java.lang.String           CI_TN3270_RESOURCE           = "tn3270.resource";

    public final static java.lang.String           CI_TN6530_SERVICE            = "tn6530.service";

    public final static java.lang.String           CI_TN6530_PAGES              = "tn6530.pages";

    /**
     * The tms. keys share the first segment of CI_TMS's value. Primary and backup resolvers are
     * separate keys, so each needs its own resource entry.
     */
    public final static java.lang.String           CI_TMS_APPLICATION_SERVICE   = "tms.application_service";

    public final static java.lang.String           CI_TMS_PRIMARY_RESOLVER      = "tms.primary_resolver";

    public final static java.lang.String           CI_TMS_BACKUP_RESOLVER       = "tms.backup_resolver";

    public final static java.lang.String           CI_TMS_PORT                  = "tms.port";

    public final static java.lang.String           CI_TMS_TIMEOUT               = "tms.timeout";

    /**
     * The security. keys end at CI_SECURITY_VERIFY_SERVER_CERT. The SSL keys that follow also
     * carry SECURITY in some field names, but their values start with ssl., not security.
     */
    public final static java.lang.String           CI_SECURITY_CONNECTION       = "security.connection";

    public final static java.lang.String           CI_SECURITY_AUTHORIZATION    = "security.authorization";

    public final static java.lang.String           CI_SECURITY_AUTHENTICATION   = "security.authentication";

    public final static java.lang.String           CI_SECURITY_SERVER_VERIFICATION = "security.server_verification";

    public final static java.lang.String           CI_SECURITY_TRACE_LEVEL      = "security.trace_level";

    public final static java.lang.String           CI_SECURITY_ACTIVATE_TRACE   = "security.activate_trace";

    public final static java.lang.String           CI_SECURITY_VERIFY_SERVER_CERT = "security.verify_server_cert";

    public final static java.lang.String           CI_SSL_TAB                   = "ssl.tab";

    /**
     * The _2 variants are separate keys with a suffix after an underscore, so context_algorithms
     * and context_algorithms_2 each need their own entry.
     */
    public static final java.lang.String           CI_SECURITY_SSL_CONTEXT_ALGO = "ssl.context_algorithms";

    public static final java.lang.String           CI_SECURITY_SSL_CONTEXT_ALGO_2 = "ssl.context_algorithms_2";

    public static final java.lang.String           CI_SECURITY_HASH_ALGORITHMS  = "ssl.hash_algorithms";

    public static final java.lang.String           CI_SECURITY_HASH_ALGORITHMS_2 = "ssl.hash_algorithms_2";

    /**
     * The fingerprint keys differ only in the chain ending, ssl.fingerprint versus
     * ssl.fingerprintchain, so the first is a string prefix of the second.
     */
    public final static java.lang.String           CI_SSL_FINGERPRINT           = "ssl.fingerprint";

    public final static java.lang.String           CI_SSL_FINGERPRINT_CHAIN     = "ssl.fingerprintchain";

    public final static java.lang.String           CI_SSL_LOCAL_KEY_STORE       = "ssl.localkeystore";

    public final static java.lang.String           CI_SSL_COMMON_NAME           = "ssl.common_name";

    public final static java.lang.String           CI_SSL_ACTIVATE_SSL          = "ssl.activate_ssl";

    public final static java.lang.String           CI_SSL_STRICT_CHECKING       = "ssl.strict_checking";

    public final static java.lang.String           CI_SSL_VERIFY_COMMON_NAME    = "ssl.verify_common_name";

    /**
     * Every key from here to CI_SSH_IS_SPN_HOSTBASED begins with ssh., the value of CI_SSH.
     */
    public final static java.lang.String           CI_SSH_HOST                  = "ssh.host";

    public final static java.lang.String           CI_SSH_PORT                  = "ssh.port";

    /**
     * The value ssh.userId has a capital I, the only mixed-case letter among the ssh. keys, so
     * case-sensitive matching must keep it.
     */
    public final static java.lang.String           CI_SSH_USERID                = "ssh.userId";

    public final static java.lang.String           CI_SSH_PASSWORD              = "ssh.password";

    public final static java.lang.String           CI_SSH_FINGERPRINT           = "ssh.fingerprint";

    public final static java.lang.String           CI_SSH_CONNECTION_TIMEOUT    = "ssh.connection_timeout";

    public final static java.lang.String           CI_SSH_ALLOWED_AUTH_METHODS  = "ssh.allowed_auth_methods";

    /**
     * These keys come in pairs per method, one ending in _authentication and one starting allow_,
     * such as ssh.password_authentication and ssh.allow_password_auth, and the two in a pair are
     * distinct keys.
     */
    public final static java.lang.String           CI_SSH_PASSWORD_AUTHENTICATION = "ssh.password_authentication";

    public final static java.lang.String           CI_SSH_ALLOW_PASSWORD_AUTH   = "ssh.allow_password_auth";

    public final static java.lang.String           CI_SSH_PUBKEY_AUTHENTICATION = "ssh.pubkey_authentication";

    public final static java.lang.String           CI_SSH_GSSAPI_AUTHENTICATION = "ssh.gssapi_authentication";

    public final static java.lang.String           CI_SSH_ALLOW_GSSAPI_AUTH     = "ssh.allow_gssapi_auth";

    /**
     * Keyboard-interactive has only an allow_ key, with no matching _authentication key among the
     * ssh. keys.
     */
    public final static java.lang.String           CI_SSH_ALLOW_KBD_INTERACTIVE_AUTH = "ssh.allow_kbd_interactive_auth";

    public final static java.lang.String           CI_SSH_PRIVATE_KEY_FILE      = "ssh.private_key_file";

    public final static java.lang.String           CI_SSH_ALLOW_PUBKEY_AUTH     = "ssh.allow_pubkey_auth";

    public final static java.lang.String           CI_SSH_REALM_NAME            = "ssh.realm_name";

    public final static java.lang.String           CI_SSH_KDC                   = "ssh.kdc";

    public final static java.lang.String           CI_SSH_KDC_PORT              = "ssh.kdc_port";

    public final static java.lang.String           CI_SSH_USER_PRINCIPAL_NAME   = "ssh.user_principal_name";

    public final static java.lang.String           CI_SSH_SERVICE_PRINCIPAL_NAME = "ssh.service_principal_name";

    public final static java.lang.String           CI_SSH_CREDENTIAL_DELEGATION = "ssh.credential_delegation";

    public final static java.lang.String           CI_SSH_EXPERT_SETTINGS       = "ssh.expert_settings";

    public final static java.lang.String           CI_SSH_KRB5CONF              = "ssh.krb5conf";

    /**
     * The field name ends in IS_SPN_HOSTBASED, but the value is ssh.use_spn_host_resolution, so
     * name and value share only the spn part.
     */
    public final static java.lang.String           CI_SSH_IS_SPN_HOSTBASED      = "ssh.use_spn_host_resolution";

    /**
     * Character-set keys drop the hyphens and underscores of the field names, so ISO_8859_1
     * becomes iso88591. The non88596 key is a separate set next to iso88596.
     */
    public final static java.lang.String           CI_CHARACTER_SET_ISO_8859_1  = "characterset.iso88591";

    public final static java.lang.String           CI_CHARACTER_SET_ISO_8859_2  = "characterset.iso88592";

    public final static java.lang.String           CI_CHARACTER_SET_ISO_8859_6  = "characterset.iso88596";

    public final static java.lang.String           CI_CHARACTER_SET_NON_8859_6  = "characterset.non88596";

    public final static java.lang.String           CI_CHARACTER_SET_ISO_8859_7  = "characterset.iso88597";

    /**
     * The nine conversionset. keys include conversionset.none, which is an ordinary key beside the
     * others rather than an absent value.
     */
    public final static java.lang.String           CI_CONVERSION_SET_BELGIUM    = "conversionset.belgium";

    public final static java.lang.String           CI_CONVERSION_SET_DANISH     = "conversionset.danish";

    public final static java.lang.String           CI_CONVERSION_SET_FRENCH     = "conversionset.french";

    public final static java.lang.String           CI_CONVERSION_SET_GERMAN     = "conversionset.german";

    public final static java.lang.String           CI_CONVERSION_SET_NORWEGIAN  = "conversionset.norwegian";

    public final static java.lang.String           CI_CONVERSION_SET_SPANISH    = "conversionset.spanish";

    public final static java.lang.String           CI_CONVERSION_SET_SWEDISH    = "conversionset.swedish";

    public final static java.lang.String           CI_CONVERSION_SET_UK         = "conversionset.uk";

    public final static java.lang.String           CI_CONVERSION_SET_NONE       = "conversionset.none";

    /**
     * The six tracelevel. keys are declared from all to fatal. The class imposes no ordering among
     * them, so any ranking lives in the code that reads them.
     */
    public final static java.lang.String           CI_TRACELEVEL_ALL            = "tracelevel.all";

    public final static java.lang.String           CI_TRACELEVEL_DEBUG          = "tracelevel.debug";

    public final static java.lang.String           CI_TRACELEVEL_INFO           = "tracelevel.info";

    public final static java.lang.String           CI_TRACELEVEL_WARN           = "tracelevel.warn";

    public final static java.lang.String           CI_TRACELEVEL_ERROR          = "tracelevel.error";

    public final static java.lang.String           CI_TRACELEVEL_FATAL          = "tracelevel.fatal";

    /**
     * Same value as TERMINAL above. The TO_ keys that follow use dotted values such as
     * cursor.blink and keypad.rows.
     */
    public final static java.lang.String           TO_TERMINAL                  = "terminal";

    public final static java.lang.String           TO_CURSOR_BLINK              = "cursor.blink";

    public final static java.lang.String           TO_CURSOR_POSITION           = "cursor.position";

    public final static java.lang.String           TO_KEYPAD                    = "keypad";

    public final static java.lang.String           TO_KEYPAD_ROWS               = "keypad.rows";

    /**
     * keypad.rows.remark extends keypad.rows by one segment, so it is its own key that shares that
     * prefix.
     */
    public final static java.lang.String           TO_KEYPAD_ROWS_REMARK        = "keypad.rows.remark";

    public final static java.lang.String           TO_KEYPAD_POSITION           = "keypad.position";

    public final static java.lang.String           TO_KEYPAD_TOP                = "keypad.top";

    public final static java.lang.String           TO_KEYPAD_BOTTOM             = "keypad.bottom";

    /**
     * log, logging and trace are three bare keys. log.file and trace.file add .file to the first
     * and last of them.
     */
    public final static java.lang.String           TO_LOG                       = "log";

    public final static java.lang.String           TO_LOG_FILE                  = "log.file";

    public final static java.lang.String           TO_LOGGING                   = "logging";

    public final static java.lang.String           TO_PRINT_DIALOG              = "print.dialog";

    public final static java.lang.String           TO_SCREEN_ALIGNMENT          = "screen.alignment";

    public final static java.lang.String           TO_TRACE                     = "trace";

    public final static java.lang.String           TO_TRACE_FILE                = "trace.file";

    /**
     * These two use underscores, not dots, even though the TO_ keys before them are dotted.
     */
    public static final java.lang.String           TO_ONTHESPOT_IME             = "onthespot_ime";

    public static final java.lang.String           TO_SUPPORTED_LOCALE          = "supported_locale";

    /**
     * The TS_ keys from invalid.license onward all start with invalid. The three license variants
     * add an underscore suffix, as in invalid.license_ssh2, so invalid.license is a prefix of
     * each.
     */
    public static final java.lang.String           TS_NOLICENSE                 = "nolicense";

    public static final java.lang.String           TS_INVALID_LICENSE           = "invalid.license";

    public static final java.lang.String           TS_INVALID_FEATURE           = "invalid.feature";

    public static final java.lang.String           TS_INVALID_LICENSE_GSSAPI    = "invalid.license_gssapi";

    public static final java.lang.String           TS_INVALID_LICENSE_SSH2      = "invalid.license_ssh2";

    public static final java.lang.String           TS_INVALID_LICENSE_SSL       = "invalid.license_ssl";

    /**
     * AO_ keys mix dotted forms such as background.color with bare words such as ime and blink.
     */
    public final static java.lang.String           AO_ATTRIBUTE_VIDEO           = "attribute.video";

    public final static java.lang.String           AO_BACKGROUND_COLOR          = "background.color";

    public final static java.lang.String           AO_HIDDEN_COLOR              = "hidden.color";

    public final static java.lang.String           AO_INPUT_COLOR               = "input.color";

    public final static java.lang.String           AO_IME                       = "ime";

    /**
     * The two IME colour keys reverse the usual order, putting foreground or background first and
     * ime_color after the dot.
     */
    public final static java.lang.String           AO_IME_FORE_COLOR            = "foreground.ime_color";

    public final static java.lang.String           AO_IME_BACK_COLOR            = "background.ime_color";

    public final static java.lang.String           AO_ATTRIBUTE                 = "attribute";

    /**
     * The 6530 and 3270 attribute keys begin with digits, so any code that expects a key to start
     * with a letter will not accept them.
     */
    public final static java.lang.String           AO_6530_ATTRIBUTE            = "6530.attribute";

    public final static java.lang.String           AO_3270_ATTRIBUTE            = "3270.attribute";

    /**
     * Equal to FO_SAMPLE. sample.text on the next key shares this prefix but is a separate key.
     */
    public final static java.lang.String           AO_SAMPLE                    = "sample";

    public final static java.lang.String           AO_SAMPLE_TEXT               = "sample.text";

    public final static java.lang.String           AO_FOREGROUND                = "foreground";

    public final static java.lang.String           AO_BACKGROUND                = "background";

    public final static java.lang.String           AO_UNDERLINE                 = "underline";

    public final static java.lang.String           AO_BLINK                     = "blink";

    public final static java.lang.String           AO_COLOR_SCHEMES             = "color.schemes";

    /**
     * Same value as SO_COLOR_PALETTE, so the two constants refer to one resource wherever keys are
     * compared as strings.
     */
    public final static java.lang.String           AO_COLOR_PALETTE             = "color.palette";

    /**
     * The field name ends in COLOR_PALETTE, but the value is combobox.color.schemes, which extends
     * AO_COLOR_SCHEMES's value, not AO_COLOR_PALETTE's.
     */
    public final static java.lang.String           AO_COMBOBOX_COLOR_PALETTE    = "combobox.color.schemes";

    /**
     * The IO_ values repeat the lowercase field suffix, as in IO_XFRTYP mapping to xfrtyp, and
     * most are short run-together words with no separators.
     */
    public final static java.lang.String           IO_PC2HOST                   = "pc2host";

    public final static java.lang.String           IO_HOST2PC                   = "host2pc";

    public final static java.lang.String           IO_FILES                     = "files";

    public final static java.lang.String           IO_HOSTFILE                  = "hostfile";

    public final static java.lang.String           IO_IXFOPT                    = "ixfopt";

    public final static java.lang.String           IO_DIRECT                    = "direct";

    public final static java.lang.String           IO_XFRTYP                    = "xfrtyp";

    public final static java.lang.String           IO_PCFILE                    = "pcfile";

    public final static java.lang.String           IO_ASCII                     = "ascii";

    public final static java.lang.String           IO_BINARY                    = "binary";

    /**
     * Same value as BROWSE, so the two are one key at runtime.
     */
    public final static java.lang.String           IO_BROWSE                    = "browse";

    public final static java.lang.String           IO_NOEXTS                    = "noexts";

    public final static java.lang.String           IO_DELTAB                    = "deltab";

    public final static java.lang.String           IO_PRTFIL                    = "prtfil";

    public final static java.lang.String           IO_PRFSKP                    = "prfskp";

    public final static java.lang.String           IO_CRLF                      = "crlf";

    public final static java.lang.String           IO_OVRWRT                    = "ovrwrt";

    public final static java.lang.String           IO_ERASE                     = "erase";

    public final static java.lang.String           IO_PAKDEP                    = "pakdep";

    public final static java.lang.String           IO_PRIEXT                    = "priext";

    public final static java.lang.String           IO_SECEXT                    = "secext";

    public final static java.lang.String           IO_TABINT                    = "tabint";

    public final static java.lang.String           IO_RECLEN                    = "reclen";

    public final static java.lang.String           IO_SAVDEF                    = "savdef";

    /**
     * autoclose and closebutton are bare lowercase words like the transfer keys before them.
     */
    public static final java.lang.String           IO_AUTOCLOSE                 = "autoclose";

    public static final java.lang.String           IO_CLOSEBUTTON               = "closebutton";

    /**
     * These four status keys use mixed case, such as AlreadyExists and FileNotFnd, and each must
     * be matched with that exact case.
     */
    public static final java.lang.String           IO_ALREDY                    = "AlreadyExists";

    public static final java.lang.String           IO_NOTFND                    = "FileNotFnd";

    public static final java.lang.String           IO_FILEEXISTS                = "FileExists";

    public static final java.lang.String           IO_FILEERROR                 = "FileCreErr";

    /**
     * yes and no are bare words with no IO_ hint in the value, so they sit in the same namespace
     * as every other bare key.
     */
    public static final java.lang.String           IO_YES                       = "yes";

    public static final java.lang.String           IO_NO                        = "no";

    /**
     * KO_ keys are mostly bare words. KO_TYPE_AHEAD, KO_CONTROL_END and KO_CONTROL_ENTER use
     * dotted values instead.
     */
    public static final java.lang.String           KO_MAPPING                   = "mapping";

    public final static java.lang.String           KO_TYPE_AHEAD                = "type.ahead";

    public static final java.lang.String           KO_CONTROL_END               = "control.end";

    public static final java.lang.String           KO_CONTROL_ENTER             = "control.enter";

    public static final java.lang.String           KO_OPERATION                 = "operation";

    public static final java.lang.String           KO_KEY                       = "key";

    public static final java.lang.String           KO_ASSIGN                    = "assign";

    /**
     * The three modifier keys are bare lowercase words, alt, ctrl and shift, so they share the
     * namespace of the other bare keys.
     */
    public static final java.lang.String           KO_ALT                       = "alt";

    public static final java.lang.String           KO_CTRL                      = "ctrl";

    public static final java.lang.String           KO_SHIFT                     = "shift";

    /**
     * SO_ keys are mostly bare plural nouns such as actions and scripts. SO_COLOR is color, which
     * begins SO_COLOR_PALETTE's dotted value.
     */
    public final static java.lang.String           SO_COLOR                     = "color";

    public static final java.lang.String           SO_ENABLED                   = "enabled";

    public static final java.lang.String           SO_LOCATION                  = "location";

    public static final java.lang.String           SO_SIZE                      = "size";

    public static final java.lang.String           SO_SPACING                   = "spacing";

    public static final java.lang.String           SO_ACTIONS                   = "actions";

    public static final java.lang.String           SO_CLASSES                   = "classes";

    public static final java.lang.String           SO_PARAMS                    = "params";

    public static final java.lang.String           SO_KEYS                      = "keys";

    public static final java.lang.String           SO_LABELS                    = "labels";

    public static final java.lang.String           SO_PARAMETERS                = "parameters";

    public static final java.lang.String           SO_NUMBERS                   = "numbers";

    public static final java.lang.String           SO_SCRIPTS                   = "scripts";

    public static final java.lang.String           SO_VALUES                    = "values";

    public static final java.lang.String           SO_SETTINGS                  = "settings";

    public static final java.lang.String           SO_BUTTONS                   = "buttons";

    /**
     * Same value as AO_COLOR_PALETTE.
     */
    public static final java.lang.String           SO_COLOR_PALETTE             = "color.palette";

    /**
     * The field names have no SO_ prefix, but both values use location. as their first segment,
     * beside SO_LOCATION's bare location.
     */
    public static final java.lang.String           LOCATION_NORTH               = "location.north";

    public static final java.lang.String           LOCATION_SOUTH               = "location.south";

    /**
     * The three add. keys share that first segment and differ only after the dot.
     */
    public static final java.lang.String           SO_ADD_BUTTON                = "add.button";

    public static final java.lang.String           SO_ADD_SCRIPT                = "add.script";

    public static final java.lang.String           SO_ADD_PARAMS                = "add.params";

    /**
     * VO_EDITORS and VO_TOOLBAR_BUTTONS are a bare word and an underscored pair, with no shared
     * prefix in their values.
     */
    public final static java.lang.String           VO_EDITORS                   = "editors";

    public static final java.lang.String           VO_TOOLBAR_BUTTONS           = "toolbar_buttons";

    public static final java.lang.String           WE_CHOICE                    = "choice";

    /**
     * WO_ values drop the prefix entirely. WO_NAVIGATIONBAR maps to source_tree, so that name and
     * value share no word.
     */
    public static final java.lang.String           WO_WORKSPACE                 = "workspace";

    public static final java.lang.String           WO_CODEBASE                  = "codebase";

    public static final java.lang.String           WO_DESCRIPTION               = "description";

    public static final java.lang.String           WO_ID                        = "id";

    public static final java.lang.String           WO_DIRECTORY                 = "directory";

    public static final java.lang.String           WO_NAVIGATIONBAR             = "source_tree";

    /**
     * SAVE_ values are lowercase words, and the three jnlp_ keys extend SAVE_JNLP's value with an
     * underscore suffix.
     */
    public static final java.lang.String           SAVE_JNLP                    = "jnlp";

    public static final java.lang.String           SAVE_FOLDER                  = "folder";

    public static final java.lang.String           SAVE_JNLP_NAME               = "jnlp_name";

    public static final java.lang.String           SAVE_JNLP_DESCRIPTION        = "jnlp_description";

    public static final java.lang.String           SAVE_JNLP_TITLE              = "jnlp_title";

    public static final java.lang.String           SAVE_STORAGE                 = "storage";

    public static final java.lang.String           SAVE_ZIP                     = "zip";

    public static final java.lang.String           SAVE_LFS                     = "lfs";

    public static final java.lang.String           SAVE_REQUIRED                = "required";

    /**
     * The value max_sessions_no has a plural sessions that the field name lacks, so the string
     * cannot be built from the name.
     */
    public static final java.lang.String           SAVE_MAX_SESSION_NO          = "max_sessions_no";
}
