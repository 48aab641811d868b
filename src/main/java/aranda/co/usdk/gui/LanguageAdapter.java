/*
 * Lists language entries as rows, each with a label and a check icon that marks the language
 * stored as the app's setting. getView turns each Data entry's numeric key into the row's view id
 * and its label, overwriting the entry's value, and tints text and check with the session colour.
 * getPositionById maps such a key back to a list index, so callers can find the row for a language
 * id.
 */
package aranda.co.usdk.gui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.StorageData;
import aranda.co.usdk.entities.Data;

import java.util.List;

/**
 * This adapter represents the language adapter
 */
public class LanguageAdapter extends ArrayAdapter<Data> {

    private Context context;
    /**
     * Same list handed to the ArrayAdapter superclass; getView and getPositionById index into it
     * directly.
     */
    private List<Data> items;

    /**
     * Language adapter constructor
     *
     * @param context  Context of application
     * @param textViewResourceId view resource id
     * @param items List of launguage 
     */
    public LanguageAdapter(Context context, int textViewResourceId, List<Data> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is passed, and inflates language_row only otherwise.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.language_row, parent, false);
        }

        Data languageItem = items.get(position);
        // The key must parse as an integer, or Integer.valueOf throws NumberFormatException; the
        // parsed value becomes the row's view id.
        convertView.setId(Integer.valueOf(languageItem.key));
        if (Integer.valueOf(languageItem.key) == 1) {
            languageItem.value = convertView.getContext().getString(R.string.spanish);
        } else if (Integer.valueOf(languageItem.key) == 2) {
            languageItem.value = convertView.getContext().getString(R.string.english);
        } else {
            // Any key other than 1 or 2 is labelled Portuguese, e.g. key 7 or 0.
            languageItem.value = convertView.getContext().getString(R.string.portuguese);
        }
        ((TextView) convertView.findViewById(R.id.tvLanguage)).setText(languageItem.value);
        ((TextView) convertView.findViewById(R.id.tvLanguage)).setTextColor(Color.parseColor(SessionData.getCurrentColor()));
        ((ImageView) convertView.findViewById(R.id.ivCheckend)).setVisibility(View.GONE);
        // The check was hidden above for every row, so a recycled row that showed it does not keep
        // it. It is shown again only for the key matching the stored code (es to 1, en to 2, pt to
        // 3); any other code leaves every row unchecked.
        if (StorageData.hasLanguageApp()) {
            switch (StorageData.getLanguageApp()) {
                case "es":
                    if (Integer.valueOf(languageItem.key) == 1) {
                        ((ImageView) convertView.findViewById(R.id.ivCheckend)).setVisibility(View.VISIBLE);
                        ((ImageView) convertView.findViewById(R.id.ivCheckend)).setColorFilter(Color.parseColor(SessionData.getCurrentColor()));
                    }
                    break;
                case "en":
                    if (Integer.valueOf(languageItem.key) == 2) {
                        ((ImageView) convertView.findViewById(R.id.ivCheckend)).setVisibility(View.VISIBLE);
                        ((ImageView) convertView.findViewById(R.id.ivCheckend)).setColorFilter(Color.parseColor(SessionData.getCurrentColor()));
                    }
                    break;
                case "pt":
                    if (Integer.valueOf(languageItem.key) == 3) {
                        ((ImageView) convertView.findViewById(R.id.ivCheckend)).setVisibility(View.VISIBLE);
                        ((ImageView) convertView.findViewById(R.id.ivCheckend)).setColorFilter(Color.parseColor(SessionData.getCurrentColor()));
                    }
                    break;
                default:
                    break;

            }
        }
        return convertView;
    }

    public int getPositionById(int id){
        int position = 0;
        int i = 0;
        for (Data d : this.items) {
            if (Integer.valueOf(d.key) == id) {
                position = i;
                break;
            }
            i++;
        }

        // Returns 0 both when the first entry matches and when no key equals id or the list is
        // empty, e.g. id 9 among keys 1, 2, 3 gives 0.
        return position;
    }
}
