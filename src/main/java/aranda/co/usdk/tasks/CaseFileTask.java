package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.RequestMethods;

/**
 * CaseFileTask allows to add a file to a case
 * <p/>
 */
public class CaseFileTask extends GenericTask {

    public static final String ID = "CaseFileTask";

    /**
     * Creates an CaseFileTask object
     *
     * @param activity The invoker activity
     */
    public CaseFileTask(Activity activity) {
        // MULTIPARTFORMPOST is not an HTTP verb. GenericTask receives it as the method string for
        // the file upload.
        super(ID, activity, "/service/api/v8.6/case/file", RequestMethods.MULTIPARTFORMPOST);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_add_file_task));
    }

    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
