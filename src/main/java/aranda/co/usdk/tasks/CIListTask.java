package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * CIListTask allows to get the list of CIs
 * <p/>
 */
public class CIListTask extends GenericTask {

    public static final String ID = "CIListTask";

    /**
     * Creates an CIListTask object
     *
     * @param activity The invoker activity
     */
    public CIListTask(Activity activity) {
        // POST to the CI list endpoint. The handlers below keep nothing from the response.
        super(ID, activity, EndPoints.CI_LIST, RequestMethods.POST);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_ci_list));
    }

    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
