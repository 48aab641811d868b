package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * ClientLogoutTask allows to get the client logout
 * <p/>
 */
public class ClientLogoutTask extends GenericTask {

    public static final String ID = "ClientLogoutTask";

    /**
     * Creates an ClientLogoutTask object
     *
     * @param activity The invoker activity
     */
    public ClientLogoutTask(Activity activity) {
        // Logout only posts the request. This class clears no stored token or user data itself.
        super(ID, activity, EndPoints.CLIENT_LOGOUT, RequestMethods.POST);
        // The String cast fails on a styled resource.
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_logout_task));
    }

    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
