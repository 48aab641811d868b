/*
 * Wraps a list of configuration items that starts empty, not null.
 */
package aranda.co.usdk.entities;

import java.util.ArrayList;

public class ConfigurationItemData {

    public java.util.List<ConfigurationItem> Data = new ArrayList<ConfigurationItem>();
}
