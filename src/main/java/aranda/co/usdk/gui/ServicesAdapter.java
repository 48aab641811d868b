/*
 * Shows services as card rows and highlights the row whose service id equals the value given to
 * setChecked. getView builds every row fresh, labels it with the service name and tints it with
 * the session colour; tapping the title opens a dialog showing that name. When the highlighted row
 * is built, its name and view are kept in name and viewCheked, and the dialog's OK button
 * reapplies the highlight to that kept view. setChecked must be called before rows are built for
 * the highlight to appear.
 */
package aranda.co.usdk.gui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.entities.Service;

import java.util.List;

/**
 * This adapter represents the services adapter
 */
public class ServicesAdapter extends ArrayAdapter<Service> {

    Context context;
    List<Service> data;
    /**
     * Row that the dialog's OK button restyles: the checked row, set when getView builds it or by
     * setViewCheked.
     */
    private View viewCheked;
    /**
     * Service id of the row to highlight, despite the name: getView compares it to the row id,
     * which is the service id. 0 or any negative value highlights nothing.
     */
    private int positionChecked;
    /**
     * Name from the last highlighted row built by getView; it stays empty until such a row is
     * built.
     */
    private String name;


    /**
     * Services adapter constructor
     *
     * @param context  Context of application
     * @param layoutResourceId Layout resource id
     * @param data List of services
     */
    public ServicesAdapter(Context context, int layoutResourceId, List<Service> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        this.positionChecked = 0;
        this.name = "";
        // Placeholder row so viewCheked is never null or without its views before the checked row is
        // built or setViewCheked is called.
        this.viewCheked = LayoutInflater.from(context).inflate(R.layout.service_row, null);
    }

    /* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getCount()
	 */
    @Override
    public int getCount() {
        return data.size();
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {

        // convertView is never reused: every call inflates a new service_row, so no styling
        // carries over from a recycled row.
        View rowView = new View(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.service_row, parent, false);
        Service s = getItem(position);
        ((TextView) rowView.findViewById(R.id.serviceTitle)).setText(s.name);
        ((ImageView) rowView.findViewById(R.id.imagenCardService)).setColorFilter(getContext().getResources().getColor(R.color.White));
        ((TextView) rowView.findViewById(R.id.serviceTitle)).setTextColor(Color.parseColor(SessionData.getCurrentColor()));
        // Copied to a final local so the click listener can capture it.
        final String nameService = s.name;
        ((TextView) rowView.findViewById(R.id.serviceTitle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogServiceName(v, nameService);
            }
        });
        ((GradientDrawable) ((ImageView) rowView.findViewById(R.id.imagenCardService)).getBackground()).setColor(Color.parseColor(SessionData.getCurrentColor()));

        // The id must parse as an integer, or Integer.valueOf throws NumberFormatException.
        rowView.setId(Integer.valueOf(s.id));
        // Example: after setChecked(5), only rows whose service id is 5 get the pressed highlight,
        // with a GrayishCyan icon tint, a white title and a white icon background.
        if (positionChecked > 0) {
            if (rowView.getId() == positionChecked) {
                ((RelativeLayout) rowView.findViewById(R.id.cardServieRl)).setPressed(true);
                ((ImageView) rowView.findViewById(R.id.imagenCardService)).setColorFilter(getContext().getResources().getColor(R.color.GrayishCyan));
                ((TextView) rowView.findViewById(R.id.serviceTitle)).setTextColor(getContext().getResources().getColor(R.color.White));
                ((GradientDrawable) ((ImageView) rowView.findViewById(R.id.imagenCardService)).getBackground()).setColor(getContext().getResources().getColor(R.color.White));
                this.name = s.name;
                this.viewCheked = rowView;
            }
        }
        return rowView;
    }

    /**
     * Method for open a dialog with the service name
     *
     * @param v Current view
     * @param nameService Name of service 
     */
    public void DialogServiceName(View v, String nameService) {
        final Dialog dialog = new Dialog(this.context, R.style.NoBackgroundTitleDialogTheme);
        dialog.setContentView(R.layout.dialog_service_name);
        dialog.show();

        Button button = (Button) dialog.findViewById(R.id.btnOk);
        button.setTextColor(Color.parseColor(SessionData.getCurrentColor()));
        ((TextView) dialog.findViewById(R.id.textView1)).setTextColor(Color.parseColor(SessionData.getCurrentColor()));
        ((TextView) dialog.findViewById(R.id.textView1)).setText(nameService);
        ((GradientDrawable) button.getBackground()).setStroke(2, Color.parseColor(SessionData.getCurrentColor()));

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reapplies the same highlight getView gave the checked row, on whatever view
                // viewCheked holds now, which is still the placeholder row if the checked row was
                // never built.
                if (ServicesAdapter.this.positionChecked > 0) {
                    ServicesAdapter.this.viewCheked.setPressed(true);
                    ((ImageView) ServicesAdapter.this.viewCheked.findViewById(R.id.imagenCardService)).setColorFilter(ServicesAdapter.this.getContext().getResources().getColor(R.color.GrayishCyan));
                    ((TextView) ServicesAdapter.this.viewCheked.findViewById(R.id.serviceTitle)).setTextColor(ServicesAdapter.this.getContext().getResources().getColor(R.color.White));
                    ((GradientDrawable) ((ImageView) ServicesAdapter.this.viewCheked.findViewById(R.id.imagenCardService)).getBackground()).setColor(ServicesAdapter.this.getContext().getResources().getColor(R.color.White));
                }
            }
        });
        dialog.show();
    }

    /**
     * Method for get the name of service
     */
    public String getNameService(int position) {
        // Looks up by list position, not by service id; a position outside the list throws.
        return data.get(position).name;
    }

    public String getNameService() {

        return name;
    }

    public void setChecked(int positionChecked) {
        // Takes effect only for rows that getView builds afterwards; rows already on screen are
        // not restyled here.
        this.positionChecked = positionChecked;

    }

    public void setViewCheked(View v) {

        // Replaces the row the OK button restyles without changing positionChecked or name.
        this.viewCheked = v;
    }

}
