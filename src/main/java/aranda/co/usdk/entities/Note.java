/*
 * A note with a title, type, content, enabled flag and files, plus the authorship fields inherited
 * from Audit.
 */
package aranda.co.usdk.entities;

public class Note extends Audit {

    public String id;
    public String title;
    public Type type;
    public String content;
    public boolean isEnabled;
    
    public java.util.List<File> files;
}
