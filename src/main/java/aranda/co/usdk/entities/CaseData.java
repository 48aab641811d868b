/*
 * Pairs a count with a list of cases that starts empty rather than null.
 */
package aranda.co.usdk.entities;

import java.util.ArrayList;

public class CaseData {
    public int count;
    public java.util.List<Case> data = new ArrayList<Case>();
}
