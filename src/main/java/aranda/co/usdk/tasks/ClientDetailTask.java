package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * ClientDetailTask allows to get the details of the client
 * <p/>
 */
public class ClientDetailTask extends GenericTask {

    public static final String ID = "ClientDetailTask ";

    /**
     * Creates an ClientDetailTask object
     *
     * @param activity The invoker activity
     */
    public ClientDetailTask(Activity activity) {
        // The {id} token names the client to fetch.
        super(ID, activity, EndPoints.CLIENT_DETAIL, RequestMethods.GET);
        // The String cast fails if this resource is styled text.
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_client_detail_task));
    }

    @Override
    public void handleFailure() {

    }

    @Override
    public void handleSuccess() {

    }

}
