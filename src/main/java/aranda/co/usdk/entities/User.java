/*
 * A user with a numeric id and profile id, names, email and company.
 */
package aranda.co.usdk.entities;

public class User {
    public int Id;
    public String UserName;
    public String Name;
    public String Email;
    public int ProfileId;
    public String CompanyName;
    public String CompanyId;
}
