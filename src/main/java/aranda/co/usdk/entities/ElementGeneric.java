/*
 * A plain id and name pair held as strings.
 */
package aranda.co.usdk.entities;

public class ElementGeneric {

    public String id;
    public String name;
}
