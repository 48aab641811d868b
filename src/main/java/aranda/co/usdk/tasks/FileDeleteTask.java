/*
 * Deletes a file on the server with a DELETE request through GenericTask, which handles headers,
 * the optional progress dialog and listener callbacks. handleSuccess reads the JSON boolean reply
 * into RequestResult.
 */
package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;
import aranda.co.usdk.interfaces.OnTaskCompleted;

public class FileDeleteTask extends GenericTask {

	public static final String ID="FileDeleteTask";
	
	public FileDeleteTask(Activity activity) {

        super(ID,activity,EndPoints.FILE_DELETE,RequestMethods.DELETE);
        
		super.setProgressMessage((String)activity.getResources().getText(R.string.progress_message_file_delete_task));   
	}
	
	/**
	 * For callers that are not Activities: no progress dialog is shown, and failures go straight
	 * to onTaskFailure.
	 */
	public FileDeleteTask(OnTaskCompleted taskListener) {

        super(ID,taskListener,EndPoints.FILE_DELETE,RequestMethods.DELETE);
 
	}
	
	public void handleSuccess() {

		RequestResult = (Boolean) getResponse(boolean.class);
	}

	public void handleFailure() {}
	
	public boolean RequestResult;

}
