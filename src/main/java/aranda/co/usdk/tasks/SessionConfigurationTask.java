/*
 * Requests the session configuration with a GET under the generic progress message. Neither result
 * hook does anything.
 */
package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

public class SessionConfigurationTask extends GenericTask {

	public static final String ID="SessionConfigurationTask";
	
	public SessionConfigurationTask(Activity activity) {
		
		super(ID,activity,EndPoints.SESSION_CONFIGURATION,RequestMethods.GET);
	}
	
	public void handleSuccess() {

	}

	public void handleFailure() {

	}

}
