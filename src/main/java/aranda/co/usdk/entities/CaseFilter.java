/*
 * Holds optional text filters for case status, type, service, category, project and additional
 * field type.
 */
package aranda.co.usdk.entities;

public class CaseFilter {
    public String status;
    public String type;
    public String service;
    public String category;
    public String project;
    public String additionalFieldType;
}
