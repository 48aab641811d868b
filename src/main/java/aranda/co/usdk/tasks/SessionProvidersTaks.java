/*
 * Sends a GET to the session providers endpoint behind a progress dialog with its own message.
 * Both hooks are empty, so results stay in the task's webRequestClient.
 */
package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

/**
 * Lists session providers.
 */
public class SessionProvidersTaks extends GenericTask {

	public static final String ID="SessionProvidersTaks";
	
	public SessionProvidersTaks(Activity activity) {
		
        super(ID,activity,EndPoints.SESSION_PROVIDERS,RequestMethods.GET); 
        
        super.setProgressMessage((String)activity.getResources().getText(R.string.progress_message_session_providers));
	}
	
	public void handleSuccess() {

	}

	public void handleFailure() {

	}

}
