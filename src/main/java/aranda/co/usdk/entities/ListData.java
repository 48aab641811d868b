/*
 * Pairs a count, held as a string, with a list of List entries.
 */
package aranda.co.usdk.entities;

import java.util.ArrayList;

public class ListData {
    public String count;
    public ArrayList<List> data = new ArrayList<List>();
}
