package aranda.co.usdk.utils;

import android.content.Context;
import android.content.res.Resources;

public class Strings {

    /**
     * The string resource named by the key, or the key itself when there is none.
     */
    public static String getValueFromKey(Context context, String key) {
        try {
            int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        } catch (Resources.NotFoundException e) {
            // A numeric key is taken as an id that may not exist.
        }
        return key;
    }

    /**
     * The toggle's "1" or "0" as "true" or "false".
     */
    public static String formatBooleanForUpdate(String value) {
        return String.valueOf(value != null && value.contains("1"));
    }
}
