/*
 * Pairs a count with a list of Data entries that starts empty.
 */
package aranda.co.usdk.entities;

import java.util.ArrayList;

public class DataContainer {
    public int count;
    public java.util.List<Data> data = new ArrayList<Data>();
}
