/*
 * Binds Case items to case_list rows that show the number, estimated date, subject, state and
 * project. Each row has an open or closed icon, with open ones tinted by the session color. Each
 * call to getView inflates a fresh row and ignores any recycled view, so nothing from a previous
 * item can carry over. The last row gets an extra end marker view when the list has at least four
 * items.
 */
package aranda.co.usdk.gui;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.constants.Values;
import aranda.co.usdk.entities.Case;
import aranda.co.usdk.utils.Dates;

import java.util.List;

public class CaseListAdapter extends ArrayAdapter<Case>
{
	private Context context;
	private List<Case> items;

	public CaseListAdapter(Context context, int textViewResourceId,
			List<Case> objects) {
		super(context, textViewResourceId, objects);

		this.context = context;
		this.items = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated for every position; convertView is overwritten rather than reused.
		convertView = inflater.inflate(R.layout.case_list, parent, false);
		Case item  = items.get(position);

		TextView number = (TextView)convertView.findViewById(R.id.caseNumberCase);
		TextView date = (TextView)convertView.findViewById(R.id.caseDateCreation);
		TextView subject = (TextView)convertView.findViewById(R.id.caseSubject);
		TextView state = (TextView)convertView.findViewById(R.id.caseState);
        TextView project = (TextView)convertView.findViewById(R.id.projectTv);

        // Closed cases use the closed icon tinted gray; open ones use the open icon tinted with
        // the session color.
        if(item.isClosed)
        {
            ((ImageView)convertView.findViewById(R.id.logoTimeIv)).setImageResource(R.drawable.icon_closed);
            ((ImageView)convertView.findViewById(R.id.logoTimeIv)).setColorFilter(convertView.getResources().getColor(R.color.gray));
        }
        else
        {
            ((ImageView)convertView.findViewById(R.id.logoTimeIv)).setImageResource(R.drawable.icon_open);
            ((ImageView)convertView.findViewById(R.id.logoTimeIv)).setColorFilter(Color.parseColor(SessionData.getCurrentColor()));

        }

        ((ImageView)convertView.findViewById(R.id.logoNotesIv)).setColorFilter(Color.parseColor(SessionData.getCurrentColor()));

		number.setText(String.valueOf(item.id));
		// estimatedDate is converted with Dates.fromNetDate and then formatted with
		// Values.DATE_FORMAT.
		date.setText(DateFormat.format(Values.DATE_FORMAT, Dates.fromNetDate(item.estimatedDate)));
		if(item.subject!=null)
			subject.setText(item.subject);
		else
			subject.setText("");
		state.setText(item.state.name);

        project.setText(item.project.name);


        // The end marker appears only on the final row of lists with four or more items. With 5
        // items it shows at position 4; with 3 items it never shows.
        if(position == (items.size() - 1) && items.size() >= 4)
        {
            convertView.findViewById(R.id.vwFinish).setVisibility(View.VISIBLE);
        }else{
            convertView.findViewById(R.id.vwFinish).setVisibility(View.GONE);
        }
		
		return convertView;
	}
	
	/**
	 * Parses the case id at that position as an int, so the id must be a numeric string.
	 */
	public int getItemIdByPosition(int position)
	{
		return Integer.valueOf(items.get(position).id);
	}

    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }
}
