/*
 * Validates the stored session with a POST and sends the registration id header when one is
 * stored. A successful reply is parsed as a JSON boolean into TokenIsValid. A failed request makes
 * handleFailure blank the in-memory user id and session token and leaves storage as it was.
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
import aranda.co.usdk.interfaces.OnTaskCompleted;

public class RenewSessionTask extends GenericTask {

	public static final String ID="RenewSessionTask";
    
	public RenewSessionTask(Activity activity) {
		
        super(ID,activity,EndPoints.SESSION_VALIDATE,RequestMethods.POST);
        
		super.setProgressMessage((String)activity.getResources().getText(R.string.progress_message_validating_session));   
        
        if(!"".equals(StorageData.getRegistrationId()))
        {
        	webRequestClient.addHeader(Headers.REGISTERID, StorageData.getRegistrationId());
        }
	}
	
	/**
	 * Listener-only variant: no progress dialog and no failure-cause dialogs, so failures go
	 * straight to onTaskFailure.
	 */
	public RenewSessionTask(OnTaskCompleted taskLister) {
        
        super(ID,taskLister,EndPoints.SESSION_VALIDATE,RequestMethods.POST);

        setHandleFailureCause(false);              
        if(!"".equals(StorageData.getRegistrationId()))
            {
            	webRequestClient.addHeader(Headers.REGISTERID, StorageData.getRegistrationId());
            }
}
	
	public void handleSuccess() {
		
		TokenIsValid = (Boolean)getResponse(boolean.class);
	}
	
	public void handleFailure() {
		
		UserData.getInstance().setId("");
		SessionData.getInstance().setSessionToken("");

	}


	/**
	 * Stays false until a successful reply is parsed.
	 */
	public boolean TokenIsValid = false;

}
