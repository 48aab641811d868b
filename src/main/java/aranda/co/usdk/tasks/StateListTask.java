/*
 * Requests the state list with a GET behind a progress dialog. Both result hooks do nothing,
 * leaving the response in webRequestClient.
 */
package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

public class StateListTask extends GenericTask {

	public static final String ID="StateListTask";
	
	public StateListTask(Activity activity){
		super(ID, activity, EndPoints.STATE_LIST, RequestMethods.GET);
		
		super.setProgressMessage((String)activity.getResources().getText(R.string.progress_message_status_list_task));
	}
	
	public void handleSuccess() {
		
	}

	public void handleFailure() {
		
	}

}
