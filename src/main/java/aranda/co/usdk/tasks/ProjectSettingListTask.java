package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;

/**
 * Lists settings for project {id}. handleSuccess stores nothing, so the caller reads the response.
 */
public class ProjectSettingListTask extends GenericTask {

	public static final String ID="ProjectSettingListTask";
	
	public ProjectSettingListTask(Activity activity) {
		
        super(ID,activity,"/service/api/v8.6/project/{id}/setting/list","GET");

		super.setProgressMessage((String)activity.getResources().getText(R.string.progress_message_requesting_project_setting_list));
	}
	
	public void handleSuccess() {

	}

	public void handleFailure() {

	}

}
