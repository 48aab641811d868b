/*
 * A state with an id, a name and a list of Data entries that starts empty.
 */
package aranda.co.usdk.entities;

import java.util.ArrayList;

public class State {
    public String id;
    public String name;
    public java.util.List<Data> data = new ArrayList<Data>() {};
}
