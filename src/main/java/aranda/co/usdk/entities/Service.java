/*
 * A service with an id, a name, an image URL string and a categories list that starts null.
 */
package aranda.co.usdk.entities;

public class Service {
    public String id;
    public String name;
    public String urlimage;
    public java.util.List<Category> categories;
}
