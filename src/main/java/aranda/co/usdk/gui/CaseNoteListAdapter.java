/*
 * Builds one note_row view per note, inflated fresh each time. Each row shows the note's HTML
 * content rendered as styled text, the author's name cut to 18 characters, and the creation time.
 * The time arrives as a string wrapped as /Date(milliseconds±offset)/, the JSON date form used by
 * .NET services. The offset is dropped and the milliseconds are formatted in the device's default
 * time zone.
 */
package aranda.co.usdk.gui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.entities.Note;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

//Adapter el cual se utiliza para el list view de notas del caso
public class CaseNoteListAdapter extends BaseAdapter {

	Context context;  
	List<Note> data;  
	
	public CaseNoteListAdapter(Context context, List<Note> items) {  
		this.data = items;  
		this.context = context;  
	} 
	 
	@Override  
	public int getCount() {  
		return data.size();  
	}  
	
	@Override  
	public Object getItem(int position) {  
		return data.get(position);  	  
	} 
	  
	@Override  
	public long getItemId(int position) {  
		// Uses the position itself as the item id.
		return position;  
	}  

	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {  
		View noteView = new View(context);  
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		noteView = inflater.inflate(R.layout.note_row, parent, false);  
		Note note = (Note) getItem(position);  

        ImageButton ibNote = (ImageButton) noteView.findViewById(R.id.ibNote);
        ibNote.setColorFilter(Color.parseColor(SessionData.getCurrentColor()));
        
		((TextView)noteView.findViewById(R.id.tvNoteDescription)).setText(Html.fromHtml(note.content));
		
		// Names longer than 18 characters show the first 18 followed by "..."; a 20-character name
		// loses its last 2 characters.
		if (note.author.length()>18) {
			((TextView)noteView.findViewById(R.id.tvNoteName)).setText(note.author.substring(0, 18)+"...");
		}
		else{
			((TextView)noteView.findViewById(R.id.tvNoteName)).setText(note.author);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a - dd/MM/yyyy");  
		// For example, "/Date(1500000000000+0200)/" becomes "1500000000000+0200" and then
		// "1500000000000", which Long.valueOf reads as epoch milliseconds.
		String dia = note.createdAt.replace("/Date(", "");
		dia = dia.replace(")/", "");
		if (dia.contains("-")) {
			dia = dia.substring(0, dia.indexOf('-'));
		}
		else if (dia.contains("+")) {
			dia = dia.substring(0, dia.indexOf('+'));
		}
		long time = Long.valueOf(dia);
		((TextView)noteView.findViewById(R.id.tvNoteDate)).setText(sdf.format(new Date(time)));
		// Note types with a numeric id of 10 or less switch the icon to the specialist drawable,
		// retinted with the session color.
		if(Integer.valueOf(note.type.id) <= 10)
		{
			((ImageButton)noteView
					.findViewById(R.id.ibNote))
					.setImageResource(R.drawable.specialist);
			((ImageButton)noteView.findViewById(R.id.ibNote)).setColorFilter(Color.parseColor(SessionData.getCurrentColor()));
		}

		return noteView; 
	  
	}  
	  
}
