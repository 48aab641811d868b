/*
 * Logs a client in with a POST and sends the stored registration id when it isn't empty.
 * handleSuccess parses the Client from the body and takes the session token from the Authorization
 * response header. It saves the token and user id both in memory and in storage, and GenericTask
 * sends the in-memory values as headers on later requests.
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

public class LoginTask extends GenericTask {

	public static final String ID="LoginTask";

	public LoginTask(Activity activity) {
		
        super(ID,activity,EndPoints.CLIENT_LOGIN,RequestMethods.POST);

        super.setProgressMessage((String)activity.getResources().getText(R.string.progress_message_logging));   

        if(!"".equals(StorageData.getRegistrationId()))
        {
        	webRequestClient.addHeader(Headers.REGISTERID, StorageData.getRegistrationId());
        }       
	}

	@Override
	public void handleSuccess() 
	{
		Client user = getResponse(new TypeToken<Client>() {}.getType());
		
		UserData.getInstance().setClient(user);
		SessionData.getInstance().setSessionToken(getResponseHeader(Headers.AUTHORIZATION));
		UserData.getInstance().setId(user.id);
		
		// Must come after the SessionData update, because storage copies the token from there.
		StorageData.setSessionToken(SessionData.getInstance().getSessionToken());
		StorageData.setSessionUserId(UserData.getInstance().getId());
	}

	@Override
	public void handleFailure() 
	{
		
	}
}
