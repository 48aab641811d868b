/*
 * Query body with defaults of view 4 and level 2 and default paging, plus criteria objects and raw
 * where strings, both starting empty.
 */
package aranda.co.usdk.entities;

import java.util.ArrayList;

public class RequestAsdk {
    public int ViewId = 4;
    public String ProjectId = null;
    public String ItemType = null;
    public int Level = 2;
    public PagingAsdk Paging = new PagingAsdk();
    public java.util.List<CriteriaAsdk> Criteria = new ArrayList<CriteriaAsdk>();

    public java.util.List<String> WhereCriteria = new ArrayList<String>();
}
