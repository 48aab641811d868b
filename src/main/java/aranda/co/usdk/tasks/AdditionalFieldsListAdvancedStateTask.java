package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * AdditionalFieldsListAdvancedStateTask allows to get the advanced additional fields list by state
 * <p/>
 */
public class AdditionalFieldsListAdvancedStateTask extends GenericTask {

    public static final String ID = "AdditionalFieldsListAdvancedStateTask";

    /**
     * Creates an AdditionalFieldsListAdvancedStateTask object
     *
     * @param activity The invoker activity
     */
    public AdditionalFieldsListAdvancedStateTask(Activity activity) {
        // Same POST endpoint as the category, service and basic list tasks; only the ID and
        // message differ.
        super(ID, activity, EndPoints.ADDITIONAL_FIELDS_LIST, RequestMethods.POST);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_list_advanced_additional_fields_state_task));
    }

    /**
     * Left empty, so nothing is kept from the response.
     */
    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
