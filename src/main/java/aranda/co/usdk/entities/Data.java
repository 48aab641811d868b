package aranda.co.usdk.entities;

public class Data {
    public String key;
    public String value;

    public Data(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
