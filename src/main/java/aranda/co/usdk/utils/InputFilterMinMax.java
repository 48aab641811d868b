package aranda.co.usdk.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit that would make the number greater than the maximum.
 */
public class InputFilterMinMax implements InputFilter {

    private long max;

    public InputFilterMinMax(long max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (text.isEmpty()) {
            return null;
        }
        try {
            if (Long.parseLong(text) <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // Not a number that fits a long.
        }
        return "";
    }
}
