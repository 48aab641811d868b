/*
 * Requests the project setting list with a GET behind a progress dialog. Both result hooks are
 * empty, so the reply is left in webRequestClient for other code to read.
 */
package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

public class ProjectSettingListTask extends GenericTask {

	public static final String ID="ProjectSettingListTask";
	
	public ProjectSettingListTask(Activity activity) {
		
        super(ID,activity,EndPoints.PROJECT_SETTING_LIST,RequestMethods.GET);

		super.setProgressMessage((String)activity.getResources().getText(R.string.progress_message_requesting_project_setting_list));
	}
	
	public void handleSuccess() {

	}

	public void handleFailure() {

	}

}
