/*
 * Records who created and last updated something, with both times kept as strings.
 */
package aranda.co.usdk.entities;

public class Audit {

    public String authorId;
    public String author;
    public String createdAt;
    public String lastUpdateBy;
    public String lastUpdate;
}
