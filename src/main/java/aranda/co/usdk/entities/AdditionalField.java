/*
 * Holds one additional field's id, name, type code, value and flags, with a list of key/value
 * entries and a chosen lookup element.
 */
package aranda.co.usdk.entities;

import java.util.ArrayList;

public class AdditionalField {

    public int id;
    public String name;
    public int type;
    public String value;
    public boolean readOnly;
    public boolean isValueMin = false;

    public java.util.List<Data> data = new ArrayList<Data>();
    public ComboElement ValueLookup = new ComboElement();

    /**
     * Returns the first entry whose key contains the given text anywhere, so "Id" would also match
     * "CustomerId". Returns null when nothing matches or the list is null.
     */
    public Data getData(String key)
    {
        if(data!=null)
        {
            for(Data d : data)
            {
                if(d.key.contains(key))
                    return d;
            }
        }
        return null;
    }
}
