package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * CaseTask allows to add a case
 * <p/>
 */
public class CaseTask extends GenericTask {

    public static final String ID = "CaseTask";

    /**
     * Creates an CaseTask object
     *
     * @param activity The invoker activity
     */
    public CaseTask(Activity activity) {
        // Creates a case by POST. The handlers below keep nothing from the response.
        super(ID, activity, EndPoints.CASE, RequestMethods.POST);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_add_case_task));
    }

    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
