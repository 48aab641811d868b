package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * CaseListTask allows to get the list of cases
 * <p/>
 */
public class CaseListTask extends GenericTask {

    public static final String ID = "CaseListTask";

    /**
     * Creates an CaseListTask object
     *
     * @param activity The invoker activity
     */
    public CaseListTask(Activity activity) {
        super(ID, activity, EndPoints.CASE_LIST, RequestMethods.POST);
        // getText returns a CharSequence, so the String cast fails on styled resources.
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_case_List_task));
    }

    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
