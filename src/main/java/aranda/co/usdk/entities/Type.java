/*
 * A type as an id and a name, both strings.
 */
package aranda.co.usdk.entities;

public class Type {

    public String id;
    public String name;
}
