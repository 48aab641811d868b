/*
 * Requests the project services list with a GET behind a progress dialog. The success and failure
 * hooks do nothing, so the response stays in webRequestClient.
 */
package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

public class ProjectServicesListTask extends GenericTask {

	public static final String ID="ProjectServicesListTask";
	
	public ProjectServicesListTask(Activity activity) {
	
		super(ID,activity,EndPoints.PROJECT_SERVICES_LIST,RequestMethods.GET);
		super.setProgressMessage((String)activity.getResources().getText(R.string.progress_message_requesting_project_services));
	}

	public void handleSuccess() {

	}

	public void handleFailure() {

	}

}
