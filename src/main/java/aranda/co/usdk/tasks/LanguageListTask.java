/*
 * Fetches the language list with a GET request behind a progress dialog. Both result hooks do
 * nothing, so the response stays in webRequestClient.
 */
package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

public class LanguageListTask extends GenericTask {

	public static final String ID="LanguageListTask";
	
	public LanguageListTask(Activity activity) {
		
	        super(ID,activity,EndPoints.LANGUAGE_LIST,RequestMethods.GET);
	        
		super.setProgressMessage((String)activity.getResources().getText(R.string.progress_message_language_list));   
	}
	
	public void handleSuccess() {
		   
	}

	public void handleFailure() {
		
	}

}
