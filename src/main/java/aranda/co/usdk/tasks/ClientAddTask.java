package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * ClientAddTask allows to get the client add
 * <p/>
 */
public class ClientAddTask extends GenericTask {

    public static final String ID = "ClientAddTask";

    /**
     * Creates an ClientAddTask object
     *
     * @param activity The invoker activity
     */
    public ClientAddTask(Activity activity) {
        // Creates a client by POST. The handlers below keep nothing from the response.
        super(ID, activity, EndPoints.CLIENT, RequestMethods.POST);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_client_add_task));
    }

    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
