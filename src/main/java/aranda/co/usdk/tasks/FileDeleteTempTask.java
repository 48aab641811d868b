/*
 * Sends a DELETE to the temporary-file endpoint behind a progress dialog; handleSuccess parses the
 * JSON boolean reply into RequestResult.
 */
package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

public class FileDeleteTempTask extends GenericTask {

	public static final String ID="FileDeleteTempTask";
	
	/**
	 * Keeps GenericTask's generic progress message.
	 */
	public FileDeleteTempTask(Activity activity) {

        super(ID,activity,EndPoints.FILE_DELETE_TEMP,RequestMethods.DELETE);
	}
	
	public void handleSuccess() {

		RequestResult = (Boolean) getResponse(boolean.class);
	}

	public void handleFailure() {
		
	}
	
	public boolean RequestResult;

}
