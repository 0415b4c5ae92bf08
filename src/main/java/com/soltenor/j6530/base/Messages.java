/*
 * Supplies localized user-facing texts as string constants, each looked up once through a
 * ResourceMap chained to the application's own map. Every constant is resolved while the class
 * initializes, so its value stays fixed for the rest of the run.
 */
package com.soltenor.j6530.base;

import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.util.ResourceMap;

public final class Messages {

    /**
     * Must stay above the constants: static fields initialize in textual order, and a lookup made
     * before this field is set would find it null.
     */
    private static final ResourceMap RESOURCE_MAP = new ResourceMap(AbstractUIApplication.RESOURCE_MAP, Messages.class);

    private static String getMessage(String key) {
        return RESOURCE_MAP.getString(key);
    }

    /**
     * ERROR and WARNING are plain literals, not looked up, unlike the constants around them.
     */
    public static final String ERROR = "error";

    /**
     * Each key is passed to the map exactly as spelled here, so it must match the key in the
     * resource files character for character.
     */
    public static final String ERROR_IS_NOT_ALPHA_NUMERIC = Messages.getMessage("error.isNotAlphaNumeric");
    public static final String ERROR_UNABLE_TO_LOAD_DIRECTORY = Messages.getMessage("error.unableToLoadDirectory");
    public static final String ERROR_WRONG_FILE_NAME = Messages.getMessage("error.wrongFileName");
    public static final String ERROR_MALFORMED_URL = Messages.getMessage("error.maformedUrl");
    public static final String ERROR_USER_CANCELED_RENAMING = Messages.getMessage("error.userCancelRenaming");
    public static final String ERROR_MISSING_CODEBASE = Messages.getMessage("error.missingCodebase");
    public static final String ERROR_UNABLE_TO_ADD_NEW_PROFILE = Messages.getMessage("error.unableAddingProfile");
    public static final String ERROR_IS_MAX_SESSION_NO = Messages.getMessage("error.isGreaterAsMaxSessionNo");
    public static final String ERROR_LOADING_WORKSPACE = Messages.getMessage("error.loadingWorkspace");

    public static final String WARNING = "warning";

    public static final String WARNING_LOSS_CHANGES = Messages.getMessage("warning.looseChanges");

    public static final String ERROR_FP_IS_MANDATORY = Messages.getMessage("error.fpIsMandatory");
    public static final String ERROR_FP_IS_NOT_ALPHANUMERIC = Messages.getMessage("error.fpIsNotAlphaNumeric");
    public static final String ERROR_FP_HAS_WRONG_LENGTH = Messages.getMessage("error.fpHasWrongLength");

}
