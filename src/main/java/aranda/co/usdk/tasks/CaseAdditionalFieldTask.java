package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * CaseAdditionalFieldTask allows to update the additional fields of a case
 * <p/>
 */
public class CaseAdditionalFieldTask extends GenericTask {

    public static final String ID = "CaseAdditionalFieldTask";

    /**
     * Creates an CaseAdditionalFieldTask object
     *
     * @param activity The invoker activity
     */
    public CaseAdditionalFieldTask(Activity activity) {
        // The {id} token names the case whose additional fields are posted.
        super(ID, activity, EndPoints.CASE_ADDITIONAL_FIELD, RequestMethods.POST);
        // The String cast throws ClassCastException if this resource carries styling.
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_update_additional_fields_task));
    }

    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
