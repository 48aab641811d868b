/*
 * Fetches the client's record with a GET and, on success, makes it the current session. The parsed
 * Client and its id go into UserData, and the Authorization response header becomes the session
 * token. Token and user id are then persisted to StorageData.
 */
package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.StorageData;
import aranda.co.usdk.app.UserData;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.Headers;
import aranda.co.usdk.constants.RequestMethods;
import aranda.co.usdk.entities.Client;

import com.google.gson.reflect.TypeToken;

/**
 * ClientProjectListTask allows to get a list of available projects for a client
 * <p/>
 */
public class ClientProjectListTask extends GenericTask {

    public static final String ID = "ClientProjectListTask ";

    /**
     * Creates an ClientProjectListTask object
     *
     * @param activity The invoker activity
     */
    public ClientProjectListTask(Activity activity) {
        super(ID, activity, EndPoints.CLIENT_PROJECT_LIST, RequestMethods.GET);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_client_project_list_task));
    }

    @Override
    public void handleSuccess() {
        // Parsed through a TypeToken into a Client, whose id is read below.
        Client responseEntity = getResponse(new TypeToken<Client>() {
        }.getType());
        UserData.getInstance().setClient(responseEntity);
        // The token comes from the response header, not the body.
        SessionData.getInstance().setSessionToken(getResponseHeader(Headers.AUTHORIZATION));
        UserData.getInstance().setId(responseEntity.id);

        // These writes read back the values just set on the singletons, so they must stay after
        // the setters above.
        StorageData.setSessionToken(SessionData.getInstance().getSessionToken());
        StorageData.setSessionUserId(UserData.getInstance().getId());
    }

    @Override
    public void handleFailure() {

    }

}
