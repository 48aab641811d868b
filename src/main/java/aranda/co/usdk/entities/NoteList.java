/*
 * Pairs a count with a list of notes that starts empty.
 */
package aranda.co.usdk.entities;

import java.util.ArrayList;

public class NoteList {
    public int count;
    public java.util.List<Note> data = new ArrayList<Note>();
}
