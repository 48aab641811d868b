package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.constants.EndPoints;

/**
 * Posts a Request (its CustomerId criterion names the client) and answers the client's case
 * counters as Key and Value pairs. The listener reads them.
 */
public class CaseCounterListTask extends GenericTask {

    public static final String ID = "CaseCounterListTask";

    public CaseCounterListTask(Activity activity) {
        super(ID, activity, EndPoints.CASE_COUNTER_LIST, "POST");
    }

    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
