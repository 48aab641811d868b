package aranda.co.usdk.utils;

import aranda.co.usdk.constants.Values;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Dates {

    /**
     * Reads a .NET date such as "/Date(1420070400000-0500)/". The milliseconds are already UTC, so
     * the offset is ignored. Returns null when there are no milliseconds.
     */
    public static Date fromNetDate(String netDate) {
        Matcher matcher = Pattern.compile("\\((-?\\d+)").matcher(netDate);
        return matcher.find() ? new Date(Long.parseLong(matcher.group(1))) : null;
    }

    /**
     * Reads the "dd/MM/yyyy" date at the start of the text, so a trailing time is ignored. Returns
     * null when the text is not such a date.
     */
    public static Date fromStringAdditional(String date) {
        try {
            return new SimpleDateFormat(Values.VA_DATE_TIME_FORMAT_MAX_MIN, Locale.US).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Turns the picker's "dd/MM/yyyy hh:mm:ss AM" into "dd/MM/yyyy HH:mm:ss"; other text is kept
     * as it is.
     */
    public static String formatDateForUpdate(String date) {
        try {
            Date value = new SimpleDateFormat(Values.VA_DATE_TIME_FORMAT_SAVE + " a", Locale.US).parse(date.trim());
            return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(value);
        } catch (ParseException e) {
            return date;
        }
    }
}
