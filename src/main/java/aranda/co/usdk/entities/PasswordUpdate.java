/*
 * Holds an old and a new password for a password change.
 */
package aranda.co.usdk.entities;

public class PasswordUpdate {
    public String oldPassword;
    public String newPassword;
}
