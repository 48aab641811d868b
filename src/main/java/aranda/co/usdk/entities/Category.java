/*
 * A category with an id, a name and the id of its parent, all as strings.
 */
package aranda.co.usdk.entities;

public class Category {
    public String id;
    public String name;
    public String parentId;
}
