package aranda.co.usdk.tasks;

import android.app.Activity;

/**
 * Fetches service detail. Its path starts at /api, not /service/api, and no progress text is set.
 */
public class ServiceDetailTask extends GenericTask {

	public static final String ID="ServiceDetailTask";
	
	public ServiceDetailTask(Activity activity){
		super(ID, activity, "/api/v8.6/service/{id}/{projectId}/detail", "GET");
	}
	
	public void handleSuccess() {
		
	}

	public void handleFailure() {
		
	}
}
