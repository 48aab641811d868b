/*
 * A priority as an id and a name, both strings.
 */
package aranda.co.usdk.entities;

public class Priority {

    public String id;
    public String name;
}
