/*
 * Full-screen form that asks for an email address and requests a password reset through
 * ClientPasswordRecoveryTask. sendClick builds an Account holding only the email and starts the
 * task. The reply comes back through the OnTaskCompleted callbacks, which report success or
 * failure as toasts.
 */
package aranda.co.usdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.entities.Account;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.ClientPasswordRecoveryTask;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class RecoverPassword extends Activity implements OnTaskCompleted {

    /**
     * Assigned in sendClick and read in onTaskSuccessful to get the server's reply.
     */
    ClientPasswordRecoveryTask clinetPasswordRecoveryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made full-screen before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_recover_password);
        // Pan mode moves the window up so the keyboard does not cover the email field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    @Override
    public void onTaskSuccessful(String taskName) {
        switch (taskName) {
            case ClientPasswordRecoveryTask.ID:
                // The reply is read as a Boolean: true shows the request-sent message and false
                // shows the failure message.
                Type valueType = new TypeToken<Boolean>() {
                }.getType();
                Boolean response = clinetPasswordRecoveryTask.getResponse(valueType);
                if (response) {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.password_recover_requested), Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.password_recover_failure), Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
        }

    }

    @Override
    public void onTaskFailure(String taskName, String errorMessage) {
        // For the recovery task, two toasts are shown in a row: the generic failure text, then the
        // raw errorMessage.
        switch (taskName) {
            case ClientPasswordRecoveryTask.ID:
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.password_recover_failure), Toast.LENGTH_SHORT);
                toast.show();
                break;
        }
        Toast toast = Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Public and takes a View, the signature that a layout onClick handler needs.
     */
    public void sendClick(View v) {
        EditText emailEt = (EditText) findViewById(R.id.etEmail);
        String email = emailEt.getText().toString();
        // Only emptiness is checked, with no trim and no format check, so "  " is sent as an
        // email.
        if (email.length()>0) {
            clinetPasswordRecoveryTask = new ClientPasswordRecoveryTask(this);
            Account account = new Account();
            account.email = email;
            clinetPasswordRecoveryTask.setContent(account);
            clinetPasswordRecoveryTask.execute();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), getText(R.string.please_write_your_email_to_recover_your_password), Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
