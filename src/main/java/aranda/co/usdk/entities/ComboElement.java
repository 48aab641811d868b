/*
 * Pairs an integer id with a text value. The no-argument constructor leaves id at 0 and value
 * null.
 */
package aranda.co.usdk.entities;

public class ComboElement {

    public int id;
    public String value;

    public ComboElement()
    {

    }

    public ComboElement(int i, String s)
    {
        id = i;
        value = s;
    }
}
