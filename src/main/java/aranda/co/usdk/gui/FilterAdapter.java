/*
 * Draws filter rows, each with a label and an icon chosen by the item's key, and marks one chosen
 * row with a check icon. The row's view id is the item key parsed as an int, and setChecked takes
 * that key, not a list position. For keys above 3, the chosen row's icon becomes a sort-direction
 * arrow picked by setOrderBy: 0 means ascending and any other value means descending.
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
import aranda.co.usdk.entities.Data;

import java.util.List;

public class FilterAdapter extends ArrayAdapter<Data> {

    private Context context;
    private List<Data> items;
    /**
     * Key of the chosen row; 0 means none is chosen.
     */
    private int positionChecked;
    /**
     * Sort direction for the chosen row with key above 3; defaults to 0, ascending.
     */
    private int orderBy;

    public FilterAdapter(Context context, int textViewResourceId, List<Data> objects) {
        super(context, textViewResourceId, objects);

        this.context = context;
        this.items = objects;
        this.positionChecked = 0;
        this.orderBy = 0;
    }

    // Dibuja cada celda de la lista de filtros
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filter_row, parent, false);
        }

        Data item  = items.get(position);

        // Parses the key as the view id, so keys must be numeric strings. The lines that follow
        // reset the check icon to hidden and the condition icon to visible and untinted, so a
        // recycled row keeps nothing from its previous item.
        convertView.setId(Integer.valueOf(item.key));
        ((TextView)convertView.findViewById(R.id.conditionTv)).setText(item.value);

        ((ImageView)convertView.findViewById(R.id.chekendConditionIv)).setColorFilter(Color.parseColor(SessionData.getCurrentColor()));
        ((ImageView)convertView.findViewById(R.id.chekendConditionIv)).setVisibility(View.INVISIBLE);

        ((ImageView)convertView.findViewById(R.id.conditionIv)).setVisibility(View.VISIBLE);
        ((ImageView)convertView.findViewById(R.id.conditionIv)).clearColorFilter();
        // Key "1" shows the all icon and "2" the open icon, both tinted. Key "3" shows the closed
        // icon untinted. Any other key hides the icon until the checked branch below may show it.
        switch(item.key)
        {
            case "1":
                ((ImageView)convertView.findViewById(R.id.conditionIv)).setImageResource(R.drawable.icon_filter_all);
                ((ImageView)convertView.findViewById(R.id.conditionIv)).setColorFilter(Color.parseColor(SessionData.getCurrentColor()) );
                break;
            case "2":
                ((ImageView)convertView.findViewById(R.id.conditionIv)).setImageResource(R.drawable.icon_open);
                ((ImageView)convertView.findViewById(R.id.conditionIv)).setColorFilter(Color.parseColor(SessionData.getCurrentColor()) );
                break;
            case "3":
                ((ImageView)convertView.findViewById(R.id.conditionIv)).setImageResource(R.drawable.icon_closed);
                break;
            default:
                ((ImageView)convertView.findViewById(R.id.conditionIv)).setVisibility(View.INVISIBLE);

        }


        // For example, after setChecked(5) and setOrderBy(1), the row with key "5" shows the check
        // icon and the descending arrow; with setOrderBy(0) it shows the ascending arrow instead.
        // A chosen row with key 1 to 3 gets only the check icon.
        if( this.positionChecked > 0 && convertView.getId() == this.positionChecked ) {
            ((ImageView)convertView.findViewById(R.id.chekendConditionIv)).setVisibility(View.VISIBLE);
            if (this.positionChecked > 3) {
                ((ImageView)convertView.findViewById(R.id.conditionIv)).setVisibility(View.VISIBLE);
                ((ImageView)convertView.findViewById(R.id.conditionIv)).setImageResource(R.drawable.icon_filter_desc);

                    if ( this.orderBy == 0){
                        ((ImageView)convertView.findViewById(R.id.conditionIv)).setImageResource(R.drawable.icon_filter_asc);
                    }else{
                        ((ImageView)convertView.findViewById(R.id.conditionIv)).setImageResource(R.drawable.icon_filter_desc);
                    }
            }

        }

        return convertView;
    }

    /**
     * Takes a row key to mark as chosen, not a list position; 0 clears the choice.
     */
    public void setChecked(int position){
        this.positionChecked= position;
    }

    /**
     * 0 picks the ascending icon and any other value the descending one, on the next redraw.
     */
    public void setOrderBy(int orderBy){
        this.orderBy=orderBy;
    }
}
