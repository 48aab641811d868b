package aranda.co.usdk.tasks;

import android.app.Activity;

/**
 * Reads session configuration. The generic running-task message is shown, since none is set here.
 */
public class SessionConfigurationTask extends GenericTask {

	public static final String ID="SessionConfigurationTask";
	
	public SessionConfigurationTask(Activity activity) {
		
		super(ID,activity,"/service/api/v8.6/session/configuration","GET");
	}
	
	public void handleSuccess() {

	}

	public void handleFailure() {

	}

}
