/*
 * Fetches a service's detail with a GET under GenericTask's generic progress message; its result
 * hooks are empty.
 */
package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

public class ServiceDetailTask extends GenericTask {

	public static final String ID="ServiceDetailTask";
	
	public ServiceDetailTask(Activity activity){
		super(ID, activity, EndPoints.SERVICE_DETAIL, RequestMethods.GET);
	}
	
	public void handleSuccess() {
		
	}

	public void handleFailure() {
		
	}
}
