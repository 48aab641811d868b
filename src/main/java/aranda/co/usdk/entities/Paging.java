/*
 * Paging defaults: page index 0, nine items per page, sorted descending by the creation date
 * field.
 */
package aranda.co.usdk.entities;

import aranda.co.usdk.constants.FieldKeys;

public class Paging {
    public int pageIndex = 0;
    public int pageSize = 9;
    public boolean isAscending = false;
    public String orderField = FieldKeys.CREATION_DATE;
}
