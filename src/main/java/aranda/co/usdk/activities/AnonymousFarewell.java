/*
 * Shows a farewell screen to an anonymous user, starts a client logout, and after a fixed delay
 * opens the welcome screen and closes itself. The timer does not wait for the logout result.
 */
package aranda.co.usdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import aranda.co.usdk.R;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.ClientLogoutTask;

public class AnonymousFarewell extends Activity implements OnTaskCompleted {

    private final static long SPLASH_TIME = 3200;

    ClientLogoutTask clientLogoutTask;
    private Handler handler;
    private Runnable runnable;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anonymous_farewell);

        clientLogoutTask = new ClientLogoutTask(this);
        clientLogoutTask.execute();


        final Intent intent = new Intent(this, WelcomeInitial.class);
        //Closing activity after SPLASH_TIME

        runnable = new Runnable() {
            @Override
            public void run() {
                finish();
                startActivity(intent);
            }
        };
        handler = new Handler();
        // Runs SPLASH_TIME milliseconds (3.2 s) after creation, whether or not the logout has
        // finished.
        handler.postDelayed(runnable, SPLASH_TIME);
    }

    /**
     * Logout results, success or failure, are ignored.
     */
    @Override
    public void onTaskSuccessful(String taskName) {

    }

    @Override
    public void onTaskFailure(String taskName, String message) {

    }

    /**
     * Back is swallowed, so only the timer leaves this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
