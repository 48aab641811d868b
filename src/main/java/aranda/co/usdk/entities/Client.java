/*
 * A person plus the id and name of its company.
 */
package aranda.co.usdk.entities;

public class Client extends Person {
    public String companyId;
    public String companyName;
}
