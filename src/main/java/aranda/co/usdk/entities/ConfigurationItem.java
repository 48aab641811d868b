/*
 * Describes one configuration item by id, serial, asset tag, model, brand, name, and category id
 * and name.
 */
package aranda.co.usdk.entities;

public class ConfigurationItem {

    public int Id;
    public String Serial;
    public String AssetTag;
    public String Model;
    public String Brand;
    public String Name;
    public int CategoryId;
    public String CategoryName;
}
