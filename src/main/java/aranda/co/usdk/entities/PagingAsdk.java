/*
 * Paging by Start and End, defaulting to 0 and 10, plus Size and Count.
 */
package aranda.co.usdk.entities;

public class PagingAsdk {
    public int Start = 0;
    public int End = 10;
    public int Size = 0;
    public int Count = 0;
}
