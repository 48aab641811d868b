/*
 * A field and value pair that is set once through the constructor.
 */
package aranda.co.usdk.entities;

public class ResponseData {
    public String field;
    public String value;

    public ResponseData (String s, String v){
        field = s;
        value = v;
    }
}
