/*
 * Posts to the language-set endpoint behind a progress dialog. Callers supply the data through
 * addParam or setContent, and both result hooks do nothing.
 */
package aranda.co.usdk.tasks;

import android.app.Activity;

import aranda.co.usdk.R;
import aranda.co.usdk.constants.EndPoints;
import aranda.co.usdk.constants.RequestMethods;

public class LanguageSetTask extends GenericTask {

	public static final String ID="LanguageSetTask";

	public LanguageSetTask(Activity activity) {

        super(ID,activity,EndPoints.LANGUAGE_SET,RequestMethods.POST);
        
		super.setProgressMessage((String)activity.getResources().getText(R.string.progress_message_language_set));   
	}
	
	public void handleSuccess() {

	}

	public void handleFailure() {
		
	}

}
