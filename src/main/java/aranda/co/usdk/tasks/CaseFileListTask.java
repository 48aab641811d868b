package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * CaseFileListTask allows to get the list of file in a case
 * <p/>
 */
public class CaseFileListTask extends GenericTask {

    public static final String ID = "CaseFileListTask";

    /**
     * Creates an CaseFileListTask object
     *
     * @param activity The invoker activity
     */
    public CaseFileListTask(Activity activity) {
        // The {id} token names the case whose files are listed.
        super(ID, activity, EndPoints.CASE_FILE_LIST, RequestMethods.GET);
        // The String cast fails if this resource is styled text.
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_item_files_task));
    }

    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
