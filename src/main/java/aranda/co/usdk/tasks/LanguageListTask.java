package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;

/**
 * Fetches the language list. handleSuccess stores nothing, so the listener reads the response
 * itself.
 */
public class LanguageListTask extends GenericTask {

	public static final String ID="LanguageListTask";
	
	public LanguageListTask(Activity activity) {
		
	        super(ID,activity,"/service/api/v8.6/language/list","GET");
	        
		super.setProgressMessage((String)activity.getResources().getText(R.string.progress_message_language_list));   
	}
	
	public void handleSuccess() {
		   
	}

	public void handleFailure() {
		
	}

}
