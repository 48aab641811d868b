/*
 * Wraps one CaseData under SearchAdvancedResult, created empty so it is not null at the start.
 */
package aranda.co.usdk.entities;

public class ItemList {
    public CaseData SearchAdvancedResult = new CaseData();
}
