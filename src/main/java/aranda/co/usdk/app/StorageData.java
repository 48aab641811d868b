/*
 * Wraps one private SharedPreferences file with typed get, set, has and clear methods for fixed
 * keys, all routed through contains, getString, setString and remove. initialize must run first,
 * because it alone sets the preferences and editor fields those helpers use. Writes go through a
 * single shared editor and are applied with commit. A temporary Case is also kept in memory only,
 * next to a flag saying whether one was set.
 */
package aranda.co.usdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import aranda.co.usdk.constants.FieldKeys;
import aranda.co.usdk.constants.Values;
import aranda.co.usdk.entities.Case;

public class StorageData {
    private static StorageData instance;
    /**
     * Null until initialize runs; one editor is reused for every write.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor preferenceEditor;
    private static Case temporalItemData;
    private static boolean hasTemporalItemData;

    /**
     * Creating the instance sets temporalItemData to a new Case while hasTemporalItemData stays
     * false.
     */
    protected StorageData() {
        temporalItemData = new Case();
    }

    /**
     * The getInstance calls in each method only make sure this constructor has run; they do not
     * load preferences.
     */
    public static StorageData getInstance() {
        if (instance == null) {
            instance = new StorageData();
        }
        return instance;
    }

    public static void initialize(Activity activity) {
        getInstance();
        // The application context is used so the preferences object does not hold on to the
        // activity passed in.
        preferences = activity.getApplicationContext().getSharedPreferences(Values.SHARED_PREFERENCES_ID,
                Context.MODE_PRIVATE);
        preferenceEditor = preferences.edit();
    }

    public static boolean contains(String key) {
        getInstance();
        return preferences.contains(key);
    }

    public static void remove(String key) {
        getInstance();
        // Only an existing key is removed and committed.
        if (contains(key)) {
            preferenceEditor.remove(key);
            preferenceEditor.commit();
        }
    }

    public static int getInt(String key) {
        getInstance();
        // An absent key yields -1.
        return preferences.getInt(key, -1);
    }

    public static String getString(String key, String defaultValue) {
        getInstance();
        return preferences.getString(key, defaultValue);
    }

    public static void setString(String key, String value) {
        getInstance();
        preferenceEditor.putString(key, value);
        // commit writes synchronously before returning.
        preferenceEditor.commit();
    }

    public static boolean hasLastLoggedUserName() {
        getInstance();
        return contains(FieldKeys.LASTLOGGEDUSERNAME);
    }

    public static String getLastLoggedUserName() {
        getInstance();
        // An absent name reads as "", so hasLastLoggedUserName is what tells a missing name from a
        // stored empty one.
        return getString(FieldKeys.LASTLOGGEDUSERNAME, "");
    }

    public static void setLastLoggedUserName(String lastLoggedUserName) {
        getInstance();
        setString(FieldKeys.LASTLOGGEDUSERNAME, lastLoggedUserName);
    }

    public static boolean hasSessionToken() {
        getInstance();
        return contains(FieldKeys.SESSIONID);
    }

    public static String getSessionToken() {
        getInstance();
        return getString(FieldKeys.SESSIONID, "");
    }

    public static void setSessionToken(String sessionToken) {
        getInstance();
        setString(FieldKeys.SESSIONID, sessionToken);
    }

    public static boolean hasLanguageApp() {
        getInstance();
        return contains(FieldKeys.LANGUAGE);
    }

    public static String getLanguageApp() {
        getInstance();
        return getString(FieldKeys.LANGUAGE, "");
    }

    public static void setLanguageApp(String language) {
        getInstance();
        setString(FieldKeys.LANGUAGE, language);
    }

    public static void clearSessionToken() {
        getInstance();
        remove(FieldKeys.SESSIONID);
    }

    public static String getIsAnonymous() {
        getInstance();
        // Holds the text "true" or "false" written by WelcomeInitial, or "" when never set.
        return getString(FieldKeys.IsAnonymous, "");
    }

    public static void setIsAnonymous(String isAnonymos) {
        getInstance();
        setString(FieldKeys.IsAnonymous, isAnonymos);
    }

    public static void clearIsAnonymous() {
        getInstance();
        remove(FieldKeys.IsAnonymous);
    }

    public static boolean hasSessionUserId() {
        getInstance();
        return contains(FieldKeys.USERID);
    }

    public static void setSessionUserId(String sessionUserId) {
        getInstance();
        setString(FieldKeys.USERID, sessionUserId);
    }

    public static String getSessionUserId() {
        getInstance();
        return getString(FieldKeys.USERID, "");
    }

    public static void clearSessionUserId() {
        getInstance();
        remove(FieldKeys.USERID);
    }

    public static String getServicesHost() {
        getInstance();
        // This default applies until setServicesHost stores a host, as WelcomeInitial does from a
        // scanned QR code.
        return getString(FieldKeys.SERVICESHOST, "http://203.0.113.10:4433/asdkapi");
    }

    public static void setServicesHost(String servicesHost) {
        getInstance();
        setString(FieldKeys.SERVICESHOST, servicesHost);
    }

    public static void setTemporalItemData(Case item) {
        getInstance();
        // The flag is set even when item is null, and clearTemporalItemData resets both the flag
        // and the item.
        hasTemporalItemData = true;
        temporalItemData = item;
    }

    public static boolean hasTemporalItemData() {
        return hasTemporalItemData;
    }

    public static void clearTemporalItemData() {
        hasTemporalItemData = false;
        temporalItemData = null;
    }

    /**
     * Before any set, this returns the Case made by the constructor even though
     * hasTemporalItemData is false.
     */
    public static Case getTemporalItemData() {
        getInstance();
        return temporalItemData;
    }

    /**
     * Returns the same object as getTemporalItemData.
     */
    public static Case getTemporalItemDataList() {
        getInstance();
        return temporalItemData;
    }

    public static void setRegistrationId(String regId) {
        getInstance();
        // Registration id, app version and expiration time are stored as strings and read back as
        // "" when absent.
        setString(FieldKeys.PROPERTY_REG_ID, regId);
    }

    public static String getRegistrationId() {
        getInstance();
        return getString(FieldKeys.PROPERTY_REG_ID, "");
    }

    public static void clearRegistrationId() {
        getInstance();
        remove(FieldKeys.PROPERTY_REG_ID);
    }

    public static void setAppVersion(String appVersion) {
        getInstance();
        setString(FieldKeys.PROPERTY_APP_VERSION, appVersion);
    }

    public static String getAppVersion() {
        getInstance();
        return getString(FieldKeys.PROPERTY_APP_VERSION, "");
    }

    public static void clearAppVersion() {
        getInstance();
        remove(FieldKeys.PROPERTY_APP_VERSION);
    }

    public static void setExpirationTime(String expirationTime) {
        getInstance();
        setString(FieldKeys.PROPERTY_EXPIRATION_TIME, expirationTime);
    }

    public static String getExpirationTime() {
        getInstance();
        return getString(FieldKeys.PROPERTY_EXPIRATION_TIME, "");
    }

    public static void clearExpirationTime() {
        getInstance();
        remove(FieldKeys.PROPERTY_EXPIRATION_TIME);
    }
}
