/*
 * Holds only the RequireCi flag, which is false by default.
 */
package aranda.co.usdk.entities;

public class ServiceElement {
    public boolean RequireCi;
}
