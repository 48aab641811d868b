/*
 * One filter condition made of a field, a value and an operator code that defaults to 1.
 */
package aranda.co.usdk.entities;

public class Criteria {
    public String field;
    public String value;
    public int operator = 1;
}
