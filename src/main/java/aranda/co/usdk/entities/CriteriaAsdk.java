/*
 * One filter condition by field name and value, with the logic operator defaulting to 1.
 */
package aranda.co.usdk.entities;

public class CriteriaAsdk {
    public String FieldName;
    public String Value;
    public int LogicOperatorId = 1;
    public int ComparisonOperatorId;
}
