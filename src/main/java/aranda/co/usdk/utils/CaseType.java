/*
 * Turns a numeric case type code into a display name read from the app's string resources, so the
 * name follows the context's current locale.
 */
package aranda.co.usdk.utils;

import android.content.Context;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.Values;

public class CaseType {

    /**
     * The display name of a case type code; an unknown code gives an empty name.
     */
    public static String getNameTypeCase(Context context, int type) {
        // Case labels must be compile-time constants, so each Values item type maps to one
        // resource; any other code, such as 0, falls to default.
        switch (type) {
            case Values.ITEM_TYPE_INCIDENT:
                return context.getString(R.string.incident);
            case Values.ITEM_TYPE_PROBLEM:
                return context.getString(R.string.problem);
            case Values.ITEM_TYPE_CHANGE:
                return context.getString(R.string.change);
            case Values.ITEM_TYPE_SERVICE_CALL:
                return context.getString(R.string.service_call);
            case Values.ITEM_TYPE_PRECASE:
                return context.getString(R.string.precase);
            default:
                return "";
        }
    }
}
