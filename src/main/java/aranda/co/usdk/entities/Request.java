/*
 * List query with defaults of view 8 and level 1, default paging, and a filter list that the
 * constructor fills.
 */
package aranda.co.usdk.entities;

import aranda.co.usdk.app.UserData;

import java.util.ArrayList;

public class Request {
    public int viewId = 8;
    public String projectId = null;
    public String itemType = null;
    public int level = 1;
    public Paging pagination = new Paging();
    public java.util.List<Criteria> filter = new ArrayList<Criteria>();

    /**
     * Each new request starts with one CustomerId criterion using operator 5. Its value is the
     * UserData id read at construction, so a request built before that id is set keeps the earlier
     * value.
     */
    public Request()
    {
        Criteria criteria = new Criteria();
        criteria.field = "CustomerId";
        criteria.value = UserData.getInstance().getId();
        criteria.operator = 5;
        filter.add(criteria);
    }
}
