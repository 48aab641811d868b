/*
 * Because this class is named List, the other files in this package write java.util.List in full.
 */
package aranda.co.usdk.entities;

public class List {
    public String id;
    public String name;
}
