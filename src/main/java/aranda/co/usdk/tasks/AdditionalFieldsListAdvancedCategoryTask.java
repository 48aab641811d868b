package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * AdditionalFieldsListAdvancedCategoryTask allows to get the advanced additional fields list by category
 * <p/>
 */
public class AdditionalFieldsListAdvancedCategoryTask extends GenericTask {

    /**
     * Uses the same list endpoint as the service, state and basic tasks; only this ID and the
     * progress message differ.
     */
    public static final String ID = "AdditionalFieldsListAdvancedCategoryTask";

    /**
     * Creates an AdditionalFieldsListAdvancedCategoryTask object
     *
     * @param activity The invoker activity
     */
    public AdditionalFieldsListAdvancedCategoryTask(Activity activity) {
        super(ID, activity, EndPoints.ADDITIONAL_FIELDS_LIST, RequestMethods.POST);
        // getText returns a CharSequence. The String cast throws ClassCastException if the
        // resource carries styling.
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_list_advanced_additional_fields_category_task));
    }

    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
