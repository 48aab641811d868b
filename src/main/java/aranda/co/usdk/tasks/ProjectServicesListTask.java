package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;

/**
 * Lists services for project {id}, filtered by {userid}. Both placeholders appear in the URL
 * template.
 */
public class ProjectServicesListTask extends GenericTask {

	public static final String ID="ProjectServicesListTask";
	
	public ProjectServicesListTask(Activity activity) {
	
		super(ID,activity,"/service/api/v8.6/project/{id}/service/list?userid={userid}","GET");
		super.setProgressMessage((String)activity.getResources().getText(R.string.progress_message_requesting_project_services));
	}

	public void handleSuccess() {

	}

	public void handleFailure() {

	}

}
