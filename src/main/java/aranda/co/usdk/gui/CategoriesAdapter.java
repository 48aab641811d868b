/*
 * Shows categories as rows, each with its name and a view id equal to the category id. One
 * category can be highlighted. setChecked takes a category id, not a list position, and the row
 * whose id matches is drawn in white text on the session color.
 */
package aranda.co.usdk.gui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.entities.Category;

import java.util.List;

public class CategoriesAdapter extends ArrayAdapter<Category> {

	Context context;  
	List<Category> data;
	private int positionChecked;
	private String name;
	
	public CategoriesAdapter(Context context, int textViewResourceId, List<Category> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;  
		this.data = objects;  
		// Zero means no category is highlighted.
		this.positionChecked = 0;
		name = "";
	}  	 
	@Override  
	public int getCount() {
		return this.data.size();  
	} 
	  
	@Override  
	public long getItemId(int position) {  
		 return position;  
	} 
	  
	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {
			
		View gridView = new View(context);  
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		gridView = inflater.inflate(R.layout.categories_row, parent,false);
		Category category = getItem(position);
		TextView categoiresTV = ((TextView)gridView.findViewById(R.id.categoiresTV));
		categoiresTV.setText(category.name);
		gridView.setId(Integer.valueOf(category.id));
		((TextView)gridView.findViewById(R.id.categoiresTV)).setTextColor( getContext().getResources().getColor( R.color.black_dark) );
		gridView.setBackgroundColor(getContext().getResources().getColor( R.color.White));
		// Drawing the highlighted row also records its name. So getNameCategory() returns that
		// name only after the row has been bound, and the empty string before then.
		if(this.positionChecked > 0 && gridView.getId()== positionChecked)
		{
			((TextView)gridView.findViewById(R.id.categoiresTV)).setTextColor( getContext().getResources().getColor( R.color.White ) );
			gridView.setBackgroundColor(Color.parseColor(SessionData.getCurrentColor()));
			name = category.name; 
		}
		return gridView;
	}
	
	/**
	 * Returns the name at a list position, unlike the no-argument overload, which returns the
	 * highlighted category's name.
	 */
	public String getNameCategory(int position)
	{
		return data.get(position).name;
	}
	public void setChecked(int position)
	{
		positionChecked = position; 
	}
	
	 public String  getNameCategory()
	 {
		 return name;
	 }
	
}
