package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * ClientPasswordTask allows to get the client password
 * <p/>
 */
public class ClientPasswordTask extends GenericTask {

    public static final String ID = "ClientPasswordTask";
    /**
     * Stays false until handleSuccess runs.
     */
    public boolean RequestResult;

    /**
     * Creates an ClientPasswordTask object
     *
     * @param activity The invoker activity
     */
    public ClientPasswordTask(Activity activity) {
        // A PUT request; the handlers record only the boolean outcome.
        super(ID, activity, EndPoints.CLIENT_PASSWORD, RequestMethods.PUT);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_client_password_task));
    }

    @Override
    public void handleSuccess() {
        // The result is unboxed, so a null response throws NullPointerException.
        RequestResult = (Boolean) getResponse(boolean.class);
    }

    @Override
    public void handleFailure() {
    }

}
