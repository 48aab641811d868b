package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * ClientUpdateTask allows to get the client update
 * <p/>
 */
public class ClientUpdateTask extends GenericTask {

    public static final String ID = "ClientUpdateTask";

    /**
     * Creates an ClientUpdateTask object
     *
     * @param activity The invoker activity
     */
    public ClientUpdateTask(Activity activity) {
        // PUT to the client named by the {id} token.
        super(ID, activity, EndPoints.CLIENT_DETAIL, RequestMethods.PUT);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_client_update_task));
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
