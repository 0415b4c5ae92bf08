/*
 * Shared constants for configuration. They cover profile and connection keys, startup keys built
 * on a common prefix, numeric option codes, and upper-case command keywords. The interface holds
 * only constants and no behaviour.
 */
package com.soltenor.j6530.domain;

public interface C_Configuration {
	
	///////////////// PROFILE configuration
	
	public static final String LINE_SEPARATOR = "|";
	/**
	 * File name only; it holds no directory part.
	 */
	public static final String DEFAULT_STARTUP_FILE = "startup.ini";
	
	/**
	 * Backslashes are escaped in the literal, so the value is a Windows-style absolute path ending
	 * in a separator.
	 */
	public static final String DEFAULT_LOCAL_STARTUP_FILE_DIR = "C:\\JFTProperties\\";
	public static final String LOCAL_PC = "LocalPC";
	/**
	 * Plain key names used per profile; they carry no STARTUP prefix.
	 */
	public static final String CORE_PROFILE = "server";
	
	public static final  String PROFILE = "profile";
	public static final  String HOST = "host";
	public static final  String PORT = "port";
	public static final  String USER = "user";
	public static final  String PW = "pw";
	public static final  String ACCOUNT = "account";
	public static final  String FINGERPRINT = "fingerprint";
	
	public static final String  SSL = "ssl";
	public static final String  SERVER_AUTH = "serverAuth";
	public static final String START_DIR = "StartDir";
	public static final String DIRECTORY = "dir";

	public static final String START_BUTTON = "startButton";

	public static final String SFTP = "sftp";
	/**
	 * The value is 10.
	 */
	public static final int MAX_DIRS = 10;

	/**
	 * 21 is the well-known FTP control port.
	 */
	public static final int DEFAULT_PORT = 21;

	/**
	 * "." is the relative path for the current working directory.
	 */
	public static final String DEFAULT_LOCAL_START_DIR = ".";

	public static final String STARTUP = "startup";
	/**
	 * Each key is STARTUP plus a dot, so this one is "startup.profile". These are still
	 * compile-time constants and are inlined where they are used.
	 */
	public static final String START_PROFILE = STARTUP+".profile";
	
	public static final String ASCII_EXTENSION = STARTUP+".asciiExtensions";
	public static final String EXECUTE_EXTENSION = STARTUP+".executeExtensions";
	public static final String EXECUTE_COMMAND = STARTUP+".executeCommand";
	public static final String SHOW_NAMENS_DIALOG = STARTUP+".useNamingDialog";
	public static final String GUARDIAN_FILE_NAME_OPTION = STARTUP+".guardianFileNameOption";
	public static final String SHOW_TRANSFER_PROGRESS = STARTUP+".showTransferProgress";

	public static final String START_WIDTH = STARTUP+".width";
	public static final String START_HEIGHT = STARTUP+".height";
	public static final String START_X_POS = STARTUP+".xpos";
	public static final String START_Y_POS = STARTUP+".ypos";
	public static final String ALIGNMENT = STARTUP+".alignment";

	public static final String TRACELEVEL = STARTUP+".trace";
	public static final String SFTP_LOGLEVEL = STARTUP+".loglevel";
	
	/**
	 * Two distinct int codes, 0 and 1, so they can be compared with ==.
	 */
	public static final int HORIZONTAL_ALIGN = 0;
	public static final int VERTICAL_ALIGN = 1;
	
	public static final String AUTO_CONNECT = STARTUP+".autoConnect";

	///////////////// LOGIN Dialog configuration
	
	public static final String ALLOW_CONNECTION_DIALOG = STARTUP+".allowConnectionDialog";
	/**
	 * Unlike the key above it, this one has no "startup." prefix.
	 */
	public static final String ALLOW_PROFILES = "allowProfiles";

	
	/**
	 * Three distinct codes, 1 to 3; zero is not among them.
	 */
	public static final int FIRST_8_LETTERS = 1;
	public static final int LETERS_PLUS_EXT = 2;
	public static final int EXT_2_CODE = 3;

	/**
	 * Top-level key names with no prefix.
	 */
	public static final String CONFIG_FILE_URL = "configFileURL";
	public static final String LOCAL_CONFIG_FILE = "localConfigFile";
	
	public static final String LICENSE_URL = "licenseURL";
	
	public static final  String WINDOW = "window";
	public static final  String TRANSFERMODE = "transferMode";

	/**
	 * Keywords are stored in upper case. Several contain a space-separated option, such as "RM
	 * -R".
	 */
	public static final String QUESTIONMARK = "?";
	public static final String ASCII = "ASCII";
	public static final String BINARY = "BINARY";
	public static final String CD = "CD";
	public static final String CLOSE = "CLOSE";
	public static final String DELETE = "DEL";
	public static final String RM = "RM";
	public static final String DIR = "DIR";
	public static final String LS = "LS";
	public static final String DISCONNECT = "DIS";
	public static final String GET = "GET";
	public static final String GUARDIAN = "GUARDIAN";
	public static final String HELP = "HELP";
	public static final String MKDIR = "MKD";
	public static final String NDIR = "NDIR";
	public static final String OPEN = "OPEN";
	public static final String OSS = "OSS";
	public static final String PASS = "PASS";
	public static final String PUT = "PUT";
	public static final String PWD = "PWD";
	public static final String QUIT = "QUIT";
	public static final String QUOTE = "QUOTE";
	public static final String RENAME = "REN";
	public static final String RN = "RN";
	public static final String RMDIR = "RMD";
	public static final String RM_DIR = "RM -R";
	/**
	 * Most C- and L- keywords repeat a base keyword with a one-letter prefix, as CCD and LCD
	 * repeat CD. LMKDIR and LRN do not repeat MKD and REN.
	 */
	public static final String CCD = "CCD";
	public static final String LCD = "LCD";
	public static final String CCLOSE = "CCLOSE";
	public static final String LCLOSE = "LCLOSE";
	public static final String CDELETE = "CDEL";
	public static final String LRM = "LRM";
	public static final String CDIR = "CDIR";
	public static final String LLS = "LLS";
	public static final String CMKDIR = "CMKD";
	public static final String LMKDIR = "LMKDIR";
	public static final String COPEN = "COPEN";
	public static final String LOPEN = "LOPEN";
	public static final String CPASS = "CPASS";
	public static final String CPWD = "CPWD";
	public static final String LPWD = "LPWD";
	public static final String CRENAME = "CREN";
	public static final String LRENAME = "LRN";
	public static final String CRMDIR = "CRMD";
	public static final String LRM_R = "LRM -R";
	public static final String CUSER = "CUSER";
	
}
