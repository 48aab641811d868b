/*
 * Names of the HTTP request headers for user id, authorization and registration id.
 */
package aranda.co.usdk.constants;

public class Headers {

    public final static String USERID="UserId";
    public final static String AUTHORIZATION="Authorization";
    public final static String REGISTERID="RegistrationId";
}
