/*
 * Collects field/value responses in insertion order and hands them out as a list or an array.
 */
package aranda.co.usdk.entities;

import java.util.ArrayList;

public class ResponseDataContainer {
    private java.util.List<ResponseData> data = new ArrayList<ResponseData>(){};

    public void add(String field, String value){
        data.add(new ResponseData(field, value));
    }

    /**
     * Returns the entries as a new Object array and leaves the list itself unchanged.
     */
    public Object flush(){
        return data.toArray();
    }

    /**
     * Returns the live list, so changes made by the caller show up in this container.
     */
    public java.util.List<ResponseData> getData(){
        return data;
    }

    /**
     * Replaces the list, and later add calls write into the list passed in.
     */
    public void setList(java.util.List<ResponseData> list){
        data = list;
    }
}
