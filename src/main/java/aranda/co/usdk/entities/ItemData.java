/*
 * A single Key and Value string pair, as held in a case's counters.
 */
package aranda.co.usdk.entities;

public class ItemData {
    public String Key;
    public String Value;
}
