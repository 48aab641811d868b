package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * AdditionalFieldsListAdvancedServiceTask allows to get the advanced additional fields list by service
 * <p/>
 */
public class AdditionalFieldsListAdvancedServiceTask extends GenericTask {

    public static final String ID = "AdditionalFieldsListAdvancedServiceTask";

    /**
     * Creates an AdditionalFieldsListAdvancedServiceTask object
     *
     * @param activity The invoker activity
     */
    public AdditionalFieldsListAdvancedServiceTask(Activity activity) {
        // Same POST endpoint as the other additional field list tasks; the ID tells them apart.
        super(ID, activity, EndPoints.ADDITIONAL_FIELDS_LIST, RequestMethods.POST);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_list_advanced_additional_fields_service_task));
    }

    /**
     * Left empty, so no state is kept from the response.
     */
    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
