/*
 * Holds process-wide session state in static fields: the session token, the current case, the
 * theme color, a logo bitmap cache keyed by URL and a version number. Static methods and the
 * instance methods reached through getInstance read and write the same static fields, so every
 * instance shares one state. WelcomeInitial sets the color from server configuration, and Welcome
 * reads the color and the logo.
 */
package aranda.co.usdk.app;

import android.graphics.Bitmap;

import aranda.co.usdk.constants.FieldKeys;
import aranda.co.usdk.constants.Values;
import aranda.co.usdk.entities.Case;

import java.util.HashMap;
import java.util.Map;

public class SessionData {

    private static String sessionToken = "";
    private static SessionData sessionData;
    private static Case item;
    private static String colorAplication = "";
    /**
     * clearSessionData sets this map to null; setImageLogo recreates it, and getImagenLogo returns
     * null while it is null.
     */
    private static Map<String, Bitmap> imageCollection = new HashMap<String, Bitmap>();
    private static String urlImage = "";
    private static int version = 0;

    protected SessionData() {

    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        SessionData.sessionToken = sessionToken;
    }

    public static SessionData getInstance() {
        if (sessionData == null) {
            sessionData = new SessionData();
        }
        return sessionData;
    }

    public void setCurrentItem(Case newItem) {
        item = newItem;
    }

    public static boolean hasCurrentItem() {
        return (item != null);
    }

    public Case getCurrentItem() {
        return item;
    }

    /**
     * Resets the current case, logo cache, color and logo URL, while the token and version are
     * kept.
     */
    public static void clearSessionData() {
        item = null;
        imageCollection = null;
        colorAplication = "";
        urlImage = "";
    }

    public static void clearCurrentItem() {
        item = null;
    }

    // Maps the id prefix of the current item to its case type; 0 when unknown.
    public static int getCurrentItemTypeCase() {
        // The id is split on "-" and only the first segment is compared, so an id without "-" is
        // compared whole. item must be set before this is called.
        String id = item.id;
        String[] arregloId = id.split("-");
        int tipoCaso = 0;
        switch (arregloId[0]) {
            case Values.ITEM_TYPE_INCIDENT_COMPOSED:
                tipoCaso = Values.ITEM_TYPE_INCIDENT;
                break;
            case Values.ITEM_TYPE_CHANGE_COMPOSED:
                tipoCaso = Values.ITEM_TYPE_CHANGE;
                break;
            case Values.ITEM_TYPE_PROBLEM_COMPOSED:
                tipoCaso = Values.ITEM_TYPE_PROBLEM;
                break;
            case Values.ITEM_TYPE_PRECASE_COMPOSED:
                tipoCaso = Values.ITEM_TYPE_PRECASE;
                break;
            case Values.ITEM_TYPE_SERVICE_CALL_COMPOSED:
                tipoCaso = Values.ITEM_TYPE_SERVICE_CALL;
                break;
        }
        return tipoCaso;
    }

    public static String getCurrentColor() {
        // An empty value means unset; the first read stores the default so later reads return it
        // directly.
        if (colorAplication == "") {
            colorAplication = FieldKeys.COLOR_APLICATION;
        }
        return colorAplication;
    }

    public static void setCurrentColor(String colorAplication) {
        // Non-empty values get a "#" prefix for Color.parseColor, so "1A2B3C" is stored as
        // "#1A2B3C"; a null argument throws here.
        if (colorAplication.isEmpty()) {
            SessionData.colorAplication = FieldKeys.COLOR_APLICATION;
        } else {
            SessionData.colorAplication = "#" + colorAplication;
        }
    }

    public static void clearCurrentColor() {
        colorAplication = "";
    }

    public static void setImageLogo(String url, Bitmap bitmapImagen) {
        if (imageCollection == null) {
            imageCollection = new HashMap<String, Bitmap>();
        }
        // The URL just stored becomes the current logo URL, so the latest call decides what
        // Welcome shows while earlier entries stay cached.
        imageCollection.put(url, bitmapImagen);
        setValueUrlLogo(url);
    }

    public static Bitmap getImagenLogo(String url) {
        // An empty URL, a cleared cache and an unknown URL all yield null.
        if (!url.isEmpty() && imageCollection != null) {
            return imageCollection.get(url);
        }
        return null;
    }

    public static void setValueUrlLogo(String value) {
        urlImage = value;
    }

    public static String getValueUrlLogo() {
        return urlImage;
    }
    public int getVersion() {
        return version;
    }
    public void setVersion(int value) {
         version = value;
    }
}
