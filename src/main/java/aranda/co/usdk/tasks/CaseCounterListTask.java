package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * Posts a Request, whose constructor adds the CustomerId criterion naming the signed-in client, and
 * answers that client's case counters as Key and Value pairs. The listener reads them.
 */
public class CaseCounterListTask extends GenericTask {

    public static final String ID = "CaseCounterListTask";

    public CaseCounterListTask(Activity activity) {
        super(ID, activity, EndPoints.CASE_COUNTER_LIST, RequestMethods.POST);
    }

    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
