package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * AdditionalFieldsListTask allows to get the basic additional fields list
 * <p/>
 */
public class AdditionalFieldsListTask extends GenericTask {

    public static final String ID = "AdditionalFieldsListTask";

    /**
     * Creates an AdditionalFieldsListTask object
     *
     * @param activity The invoker activity
     */
    public AdditionalFieldsListTask(Activity activity) {
        // This endpoint is shared with the three advanced additional field list tasks.
        super(ID, activity, EndPoints.ADDITIONAL_FIELDS_LIST, RequestMethods.POST);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_list_basic_additional_fields_task));
    }

    /**
     * Left empty, so the handlers keep nothing from the response.
     */
    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
