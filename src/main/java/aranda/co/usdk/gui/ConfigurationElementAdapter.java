/*
 * Binds configuration items to ci_list_row rows, reusing recycled rows. Each row shows the item's
 * name, serial number, model, brand and asset tag. Two lookups give callers the numeric id and the
 * name at a list position.
 */
package aranda.co.usdk.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import aranda.co.usdk.R;
import aranda.co.usdk.entities.ConfigurationItem;

import java.util.List;

public class ConfigurationElementAdapter extends ArrayAdapter<ConfigurationItem> {

    private Context                 context;
    private List<ConfigurationItem> items;

    public ConfigurationElementAdapter(Context context, int resource, List<ConfigurationItem> objects) {
        super(context, resource, objects);

        this.context = context;
        items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Null or empty values clear their TextViews, so a reused row keeps none of the text of
        // the item it showed before.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ci_list_row, parent, false);
        }

       // Each of the five fields below is set on every bind, with empty text standing in for null
       // or empty values.
       ConfigurationItem item  = items.get(position);

        //Add name, serial number, model, brand and asset tag to the UI layout
        if (item.Name != null && !item.Name.isEmpty()) {
            ((TextView)convertView.findViewById(R.id.tv_name_ci)).setText(item.Name);
        } else {
            ((TextView)convertView.findViewById(R.id.tv_name_ci)).setText("");
        }
        if (item.Serial != null && !item.Serial.isEmpty()) {
            ((TextView)convertView.findViewById(R.id.tv_serial_value)).setText(item.Serial);
        } else {
            ((TextView)convertView.findViewById(R.id.tv_serial_value)).setText("");
        }
        if (item.Model != null && !item.Model.isEmpty()) {
            ((TextView)convertView.findViewById(R.id.tv_model_value)).setText(item.Model);
        } else {
            ((TextView)convertView.findViewById(R.id.tv_model_value)).setText("");
        }
        if (item.Brand != null && !item.Brand.isEmpty()) {
            ((TextView)convertView.findViewById(R.id.tv_brand_value)).setText(item.Brand);
        } else {
            ((TextView)convertView.findViewById(R.id.tv_brand_value)).setText("");
        }
        if (item.AssetTag != null && !item.AssetTag.isEmpty()) {
            ((TextView)convertView.findViewById(R.id.tv_Inventory_label_value)).setText(item.AssetTag);
        } else {
            ((TextView)convertView.findViewById(R.id.tv_Inventory_label_value)).setText("");
        }

        return convertView;

    }


    public int getItemIdByPosition(int position)
    {
        // Id is parsed as an int, so it must be a numeric string or Integer.valueOf throws
        // NumberFormatException.
        return Integer.valueOf(items.get(position).Id);
    }

    public String getItemNameByPosition(int position)
    {
        // May return null or an empty string, since getView accepts both for Name and shows them
        // as empty text.
        return items.get(position).Name;
    }

    /**
     * Returns the context set here rather than ArrayAdapter's own, so setContext changes the
     * context getView inflates with.
     */
    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }
}
