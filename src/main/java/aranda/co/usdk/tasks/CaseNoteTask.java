package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * CaseNoteTask allows to add a note to a case
 * <p/>
 */
public class CaseNoteTask extends GenericTask {

    public static final String ID = "CaseNoteTask";

    /**
     * Creates an CaseNoteTask object
     *
     * @param activity The invoker activity
     */
    public CaseNoteTask(Activity activity) {
        // The {id} token names the case the note is added to.
        super(ID, activity, EndPoints.CASE_NOTE, RequestMethods.POST);
        // The String cast fails on a styled resource.
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_case_note_task));
    }

    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
