/*
 * Carries a username and password plus extra field/value entries.
 */
package aranda.co.usdk.entities;

import java.util.ArrayList;

public class LoginData {
    public String username;
    public String password;
    public java.util.List<Data> data = new ArrayList<Data>(){};

    /**
     * Entries are appended in call order, and duplicate fields are kept.
     */
    public void add(String field, String value){
        data.add(new Data(field, value));
    }
}
