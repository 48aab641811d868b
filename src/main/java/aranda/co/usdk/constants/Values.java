/*
 * Shared numeric codes, format patterns and named values: item types with their short codes, case
 * detail levels, additional-field kinds, password length, date patterns and settings names. All
 * are compile-time constants, so the class holds no state.
 */
package aranda.co.usdk.constants;

public class Values {

    static public final int CONSOLE_ID = 5;
    static public final int ANDROID_BRAND_ID = 1;
    /**
     * Item type codes run from 1 to 4 and then jump to 10 for precase; each one has a short form
     * in the matching COMPOSED constant below.
     */
    static public final int ITEM_TYPE_INCIDENT = 1;
    static public final int ITEM_TYPE_PROBLEM = 2;
    static public final int ITEM_TYPE_CHANGE = 3;
    static public final int ITEM_TYPE_SERVICE_CALL = 4;
    static public final int ITEM_TYPE_PRECASE = 10;
    static public final int DETAIL_LEVEL_LOW = 0;
    static public final int DETAIL_LEVEL_MEDIUM = 1;
    static public final int DETAIL_LEVEL_FULL = 2;

    static public final String ITEM_TYPE_INCIDENT_COMPOSED = "IM";
    static public final String ITEM_TYPE_PROBLEM_COMPOSED = "PM";
    static public final String ITEM_TYPE_CHANGE_COMPOSED = "CHG";
    static public final String ITEM_TYPE_SERVICE_CALL_COMPOSED = "RF";
    static public final String ITEM_TYPE_PRECASE_COMPOSED = "TICKET";

    /**
     * Additional field kinds are numbered 1 to 6 with no gaps.
     */
    static public final int ADDITIONAL_FIELD_SHORT_TEXT = 1;
    static public final int ADDITIONAL_FIELD_DATETIME = 2;
    static public final int ADDITIONAL_FIELD_LOOKUP = 3;
    static public final int ADDITIONAL_FIELD_LONG_TEXT = 4;
    static public final int ADDITIONAL_FIELD_BOOLEAN = 5;
    static public final int ADDITIONAL_FIELD_NUMERIC = 6;

    static public final int MIN_PASSWORD_LENGTH = 5;
    static public final String DATE_REGISTRATION = "{{RegistrationDate}}";

    //STRING CONSTANTS
    static public final String DATE_FORMAT = "dd/MM/yyyy kk:mm:ss";
    static public final String DATE_FORMAT_VALUE = "dd/MM/yyyy";

    // Database Constants
    static public final String VA_DATE_TIME_FORMAT_SAVE="dd/MM/yyyy hh:mm:ss";
    static public final String VA_DATE_TIME_FORMAT_MAX_MIN="dd/MM/yyyy";
    static public final String SHARED_PREFERENCES_ID = "USDK";
    static public final int VA_VERSION_DB_88 = 81900;

    //GCM Constants
    static public final String API_KEY = "YOUR_SENDER_ID";

    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * 1000 × 3600 × 24 × 7 = 604,800,000 ms, which is seven days; the int product stays below
     * 2,147,483,647, so it does not overflow before widening to long.
     */
    static public final long EXPIRATION_TIME_MS = 1000 * 3600 * 24 * 7;

    //Parameter
    static public final String ADVANCED_ADDITIONAL_FIELDS_BY_SERVICE = "ADVANCED_ADDITIONAL_FIELDS_BY_SERVICE";
    static public final String ADVANCED_ADDITIONAL_FIELDS_BY_CATEGORY = "ADVANCED_ADDITIONAL_FIELDS_BY_CATEGORY";
    static public final String ADVANCED_ADDITIONAL_FIELDS_BY_STATE = "ADVANCED_ADDITIONAL_FIELDS_BY_STATE";
    static public final String BASIC_ADDITIONAL_FIELDS = "BASIC_ADDITIONAL_FIELDS";
}
