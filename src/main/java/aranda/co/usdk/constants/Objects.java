/*
 * A mutable holder with public fields and no methods; the Boolean field stays null until it is
 * set.
 */
package aranda.co.usdk.constants;

public class Objects {

    public String type;
    public String category;
    public String service;
    public String status;
    public String caseId;
    public String project;
    public Boolean additionalFieldType;
}
