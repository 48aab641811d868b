/*
 * Sends the client's password-recovery request as a POST through GenericTask, showing a progress
 * message, and keeps the server's boolean answer in RequestResult once the call succeeds.
 */
package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * ClientPasswordRecoveryTask allows to get the client password recovery
 * <p/>
 */
public class ClientPasswordRecoveryTask extends GenericTask {

    public static final String ID = "ClientPasswordRecoveryTask";
    public boolean RequestResult;

    /**
     * Creates an ClientPasswordRecoveryTask object
     *
     * @param activity The invoker activity
     */
    public ClientPasswordRecoveryTask(Activity activity) {
        super(ID, activity, EndPoints.CLIENT_PASSWORD_RECOVERY, RequestMethods.POST);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_client_password_recovery_task));
    }

    @Override
    public void handleSuccess() {
        // The body is parsed as a boolean and cast to Boolean before unboxing into the field;
        // handleFailure leaves the field unchanged, false unless set earlier.
        RequestResult = (Boolean) getResponse(boolean.class);

    }

    @Override
    public void handleFailure() {

    }

}
