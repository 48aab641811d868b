package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;
import aranda.co.usdk.interfaces.OnTaskCompleted;

/**
 * AdditionalFieldsLookupValuesTask obtains the lookup values of an additional field
 * <p/>
 */
public class AdditionalFieldsLookupValuesTask extends GenericTask {

    public static final String ID = "AdditionalFieldsLookupValuesTask";


    /**
     * Creates an AdditionalFieldsLookupValuesTask object
     *
     * @param activity The invoker activity
     */
    public AdditionalFieldsLookupValuesTask(Activity activity) {
        // id, isBasic and parentId are tokens in the path and query string that take per-call
        // values.
        super(ID, activity, EndPoints.ADDITIONAL_FIELDS_LOOKUP_VALUES, RequestMethods.GET);

        super.setProgressMessage((String) activity.getResources().getText(R.string.obtaining_list));
    }

    /**
     * AdditionalFieldsLookupValuesTask Constructor
     *
     * @param listener The listener for task execution result
     */
    public AdditionalFieldsLookupValuesTask(OnTaskCompleted listener) {
        // This form reads no resources, so no progress message is set. Results are reported to the
        // listener.
        super(ID, listener, EndPoints.ADDITIONAL_FIELDS_LOOKUP_VALUES, RequestMethods.GET);
    }

    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
