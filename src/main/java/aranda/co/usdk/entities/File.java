/*
 * Describes a file by id, name, content type, size and path, all held as strings.
 */
package aranda.co.usdk.entities;

public class File {

    public String id;
    public String name;
    public String contentType;
    public String size;
    public String path;
}
