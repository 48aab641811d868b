/*
 * Carries a single api_url string.
 */
package aranda.co.usdk.entities;

public class QrArandaCode {
    public String api_url;
}
