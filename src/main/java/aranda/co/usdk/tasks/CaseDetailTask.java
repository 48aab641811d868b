package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * CaseDetailTask allows to get the details of a case by id
 * <p/>
 */
public class CaseDetailTask extends GenericTask {

    public static final String ID = "CaseDetailTask";

    /**
     * Creates an CaseDetailTask object
     *
     * @param activity The invoker activity
     */
    public CaseDetailTask(Activity activity) {
        // {id} and {level} are per-call tokens in the path and query string.
        super(ID, activity, EndPoints.CASE_DETAIL, RequestMethods.GET);
        // The String cast fails if this resource is styled text.
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_case_detail_task));
    }

    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
