/*
 * Carries a company id, an email and an old and a new password together.
 */
package aranda.co.usdk.entities;

public class Account {
    public String companyId;
    public String email;

    public String oldPassword;
    public String newPassword;
}
