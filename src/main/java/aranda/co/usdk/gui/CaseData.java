/*
 * Compound view that inflates the case_data layout into itself. Its setters write straight to the
 * matching child views for a title line, a value line and a counter button. The constructor starts
 * the value view in its plain state, without the arrow drawable. An int key can be stored with
 * setValueKey and read back with getValueKey.
 */
package aranda.co.usdk.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;

// Componente visual que muestra datos del caso
public class CaseData extends RelativeLayout
{
 	private String title;
 	private String value;
 	private Color titleFontColor;
 	private Color titleBackgroundColor;
 	private Color valueBackgroundColor;
 	private int valueFontColor;
    private int key;
	
	/**
	 * Takes an AttributeSet because this two-argument constructor is the one used when the view is
	 * declared in an XML layout.
	 */
	public CaseData(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.case_data, this);
		setMoreArrowVisibility(false);
	}
	
	/**
	 * When true, the value view shows a right-arrow drawable and no padding. When false, the
	 * value is shown with 20 px of right padding and no drawable.
	 */
	public void setMoreArrowVisibility(boolean visible)
	{
		if(visible)
		{
			((TextView)findViewById(R.id.caseDataValue)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.caseDataValue)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_right_darkgray, 0);
			((TextView)findViewById(R.id.caseDataValue)).setPadding(0, 0, 0, 0);
		}
		else
		{
			((TextView)findViewById(R.id.caseDataValue)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.caseDataValue)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			((TextView)findViewById(R.id.caseDataValue)).setPadding(0, 0, 20, 0);
		}
	}
	
	public void setTitle(String title)
	{
		this.title = title;
		((TextView)findViewById(R.id.caseDataTitle)).setText(this.title);
	}
	
	public void setTitleFontColor(Color fontColor)
	{
		this.titleFontColor = fontColor;
	}
	
	public void setTitleBackgroundColor(Color backgroundColor)
	{
		this.titleBackgroundColor = backgroundColor;
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the value's space in the layout.
	 */
	public void setValueVisible(boolean visible)
	{
		((TextView)findViewById(R.id.caseDataValue)).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setValue(String value)
	{
		this.value = value;
		((TextView)findViewById(R.id.caseDataValue)).setText(this.value);
	}
	
	public void setValueFontColor(int fontColor)
	{
		((TextView)findViewById(R.id.caseDataValue)).setTextColor(fontColor);
	}

    public void setTitleFontColor(int fontColor)
    {
        ((TextView)findViewById(R.id.caseDataTitle)).setTextColor(fontColor);
    }

    /**
     * Shows the counter button and tints its background with the session color; PorterDuff SRC
     * replaces the drawable's pixels with that color.
     */
    public void setButtonBackgroundColor(Boolean donButton)
    {
            ((Button)findViewById(R.id.btnColorDinamy)).setVisibility(View.VISIBLE);
            ((Button)findViewById(R.id.btnColorDinamy)).getBackground().setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC);
    }

    /**
     * value must parse as an integer, or Integer.valueOf throws NumberFormatException. A count
     * above zero is shown on the button; zero or less hides it while keeping its space. For
     * example, "3" shows 3 and "0" hides the button.
     */
    public void setValueButton(String value)
    {
        if(Integer.valueOf(value) > 0) {
            ((Button) findViewById(R.id.btnColorDinamy)).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.btnColorDinamy)).setText(value);
        }
        else {
            ((Button) findViewById(R.id.btnColorDinamy)).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores a key that this view itself never reads; getValueKey returns it.
     */
    public void setValueKey(int key)
    {
        this.key = key;
    }

    public int getValueKey()
    {
       return  this.key;
    }
}
