/*
 * Models one case with its text fields, nested service, category, project, type and state, plus
 * files, counters, flags and notes.
 */
package aranda.co.usdk.entities;

import java.util.ArrayList;

public class Case {

    public String id;
    public String friendlyId;
    public String subject;
    public String description;
    public String solution;
    public String authorId;
    public Priority priority;

    /**
     * The nested objects start non-null, so callers can set fields such as type.id directly. The
     * files and notes lists start null.
     */
    public Service service = new Service();
    public Category category = new Category();
    public Project project = new Project();
    public Type type = new Type();
    public State state = new State();

    public java.util.List<File> files;
    public java.util.List<ItemData> counters = new ArrayList<ItemData>();
    public boolean hasSurvey;
    public boolean isClosed;
    public boolean hasNewNotes;
    public String estimatedDate;
    
    public java.util.List<Note> notes;
}
