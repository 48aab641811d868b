package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * CaseNoteListTask allows to get a list of notes of a case
 * <p/>
 */
public class CaseNoteListTask extends GenericTask {

    public static final String ID = "CaseNoteListTask";

    /**
     * Creates an CaseNoteListTask object
     *
     * @param activity The invoker activity
     */
    public CaseNoteListTask(Activity activity) {
        // The {id} token names the case whose notes are listed.
        super(ID, activity, EndPoints.CASE_NOTE_LIST, RequestMethods.GET);
        // The String cast fails if this resource is styled text.
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_case_note_list_task));
    }

    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
