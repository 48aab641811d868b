package aranda.co.usdk.tasks;

import android.app.Activity;

/**
 * Reads the API version. The path starts at /api, not /service/api.
 */
public class SettingApiVersionTask extends GenericTask {
	
	public static final String ID="SettingApiVersionTask";
	
	public SettingApiVersionTask(Activity activity){
		super(ID, activity, "/api/v8.6/setting/version", "GET");
	}
	
	public void handleSuccess() {
		
	}

	public void handleFailure() {
		
	}

}
