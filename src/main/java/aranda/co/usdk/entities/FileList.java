/*
 * Pairs a count with a list of files that starts empty.
 */
package aranda.co.usdk.entities;

import java.util.ArrayList;

public class FileList {
    public int count;
    public java.util.List<File> data = new ArrayList<File>();
}
