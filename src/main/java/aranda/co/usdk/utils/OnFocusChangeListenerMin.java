/*
 * Focus listener for a numeric field that warns with a short toast but leaves the typed text as it
 * is.
 */
package aranda.co.usdk.utils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import aranda.co.usdk.R;

/**
 * On leaving the field, says so when its number is under the minimum.
 */
public class OnFocusChangeListenerMin implements View.OnFocusChangeListener {

    private Context context;
    private long min;

    public OnFocusChangeListenerMin(Context context, long min) {
        this.context = context;
        this.min = min;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        String text = ((EditText) view).getText().toString().trim();
        // Empty text is skipped before parsing; other text must be digits that fit a long, because
        // Long.parseLong throws otherwise.
        if (!hasFocus && !text.isEmpty() && Long.parseLong(text) < min) {
            // With min 5, the first placeholder gets "5" and any second placeholder gets an empty
            // string.
            String message = String.format(context.getString(R.string.value_out_of_range), String.valueOf(min), "");
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
