/*
 * Describes a person's login, name, contact details, document and picture.
 */
package aranda.co.usdk.entities;

public class Person {

    public String id;
    public String userName;
    public String password;
    public String firstName;
    public String lastName;
    public String address;
    public String email;
    public String phone;
    public String mobile;
    public String document;
    /**
     * The enabled state is held as a string, not a boolean.
     */
    public String isEnabled;
    public String picture;
}
