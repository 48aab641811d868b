/*
 * Queries the API version setting with a GET under the generic progress message; success and
 * failure hooks are empty.
 */
package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

public class SettingApiVersionTask extends GenericTask {
	
	public static final String ID="SettingApiVersionTask";
	
	public SettingApiVersionTask(Activity activity){
		super(ID, activity, EndPoints.EP_SETTING_API_VERSION, RequestMethods.GET);
	}
	
	public void handleSuccess() {
		
	}

	public void handleFailure() {
		
	}

}
