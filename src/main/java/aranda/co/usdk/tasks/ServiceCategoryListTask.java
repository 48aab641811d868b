/*
 * Requests the service category list with a GET behind a progress dialog. Both result hooks do
 * nothing, so the reply stays in webRequestClient for the caller.
 */
package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

public class ServiceCategoryListTask extends GenericTask {

	public static final String ID="ServiceCategoryListTask";
	
	public ServiceCategoryListTask(Activity activity){
		super(ID, activity, EndPoints.SERVICE_CATEGORY_LIST, RequestMethods.GET);
		
		super.setProgressMessage((String)activity.getResources().getText(R.string.progress_message_service_category_list_task));
	}	

	public void handleSuccess() {
		
	}

	public void handleFailure() {
		
	}

}
