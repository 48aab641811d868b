/*
 * A project as an id and a name, both strings.
 */
package aranda.co.usdk.entities;

public class Project {

    public String id;
    public String name;
}
