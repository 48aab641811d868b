package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * CaseEnableItemTypeListTask allows to get the list of enabled item types for a case
 * <p/>
 */
public class CaseEnableItemTypeListTask extends GenericTask {

    public static final String ID = "CaseEnableItemTypeListTask";

    /**
     * Creates an CaseEnableItemTypeListTask object
     *
     * @param activity The invoker activity
     */
    public CaseEnableItemTypeListTask(Activity activity) {
        // No progress message is set, unlike the other tasks here.
        super(ID, activity, EndPoints.CASE_ENABLE_ITEM_TYPE_LIST, RequestMethods.POST);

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
