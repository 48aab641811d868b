/*
 * Spinner adapter for ComboElement items that shows each item's value in the platform's simple
 * spinner layouts. This applies both to the closed view and to the drop-down, and each row's view
 * id is set to the item id. Two lookups turn an id or a piece of text into a list position, for
 * selecting an item.
 */
package aranda.co.usdk.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import aranda.co.usdk.entities.ComboElement;

import java.util.List;

public class ComboElementListAdapter extends ArrayAdapter<ComboElement>
{
	private Context context;
	private List<ComboElement> items;
	
	public ComboElementListAdapter(Context context, int textViewResourceId,
			List<ComboElement> objects) 
	{
		super(context, textViewResourceId, objects);

		this.context = context;
		this.items = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null)
        {
        	LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
			
		ComboElement item  = items.get(position);
				
		// Both views reuse a recycled row and overwrite its id and text, so nothing from a
		// previous item remains.
		convertView.setId(item.id);
		((TextView) convertView).setText(item.value);
		
		return convertView;
	}
	
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
        {
        	LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
		  
		ComboElement item  = items.get(position);
		
		convertView.setId(item.id);
		((TextView) convertView).setText(item.value);	
	
		return convertView;
	}
	
	/**
	 * Linear search that returns the index of the first item with that id. If none matches it
	 * returns 0, the same result as a match on the first item.
	 */
	public int getPositionById(int id)
	{
		int position = 0;
		int count = 0;
		for(ComboElement item: this.items)
		{
			if(item.id == id)
			{
				position = count;
				break;
			}
			
			count++;
		}
		
		return position;
	}
	
	/**
	 * Matches by substring, not equality: "Op" finds an item whose value is "Open". An empty name
	 * matches the first item, and no match returns 0.
	 */
	public int getPositionByValue(String name)
	{
		int position = 0;
		int count = 0;
		for(ComboElement item: this.items)
		{
			if(item.value.contains(name))
			{
				position = count;
				break;
			}
			
			count++;
		}
		
		return position;
	}
}
