/*
 * Shows a splash screen with the cached logo and a button tinted in the session color, then after
 * SPLASH_TIME replaces itself with the next screen. A Handler posts one Runnable that calls
 * finishAplication, which reads the anonymous flags in UserData to choose between Case and
 * CaseList. onDestroy cancels that same Runnable.
 */
package aranda.co.usdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.UserData;
import aranda.co.usdk.interfaces.OnTaskCompleted;

public class Welcome extends Activity implements OnTaskCompleted {

    private Handler handler;
    private Runnable runnable;
    private static final long SPLASH_TIME = 1200; // Time in milliseconds.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // getImagenLogo returns null for an empty or uncached URL, and then the layout's own image
        // stays.
        Bitmap bitmap = SessionData.getImagenLogo(SessionData.getValueUrlLogo());
        if (bitmap != null) {
            ((ImageView) findViewById(R.id.logoTopIv)).setImageBitmap(bitmap);
        }

        ImageView imageView = (ImageView) findViewById(R.id.btnWelcome);
        // getCurrentColor falls back to a default when no color was set, and Color.parseColor
        // throws IllegalArgumentException for text it cannot read as a color.
        imageView.setColorFilter(Color.parseColor(SessionData.getCurrentColor()));

        // The Runnable and Handler are kept in fields so onDestroy can remove exactly this posted
        // callback.
        runnable = new Runnable() {
            public void run() {
                finishAplication();
            }
        };

        handler = new Handler();
        handler.postDelayed(runnable, SPLASH_TIME);
    }

    /**
     * A screen left before the delay opens no next screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

    /**
     * Case opens only for an anonymous user with both list and search off. For example, an
     * anonymous user with list on goes to CaseList, as does any non-anonymous user.
     */
    private void finishAplication() {
        Intent intent;
        if (UserData.getInstance().getIsAnonymous() && !UserData.getInstance().getIsAnonymousList() && !UserData.getInstance().getIsAnonymousSearch()) {
            intent = new Intent(this, Case.class);
        } else {
            intent = new Intent(this, CaseList.class);
        }
        // finish() takes the splash out of the back stack, so Back from the next screen does not
        // return here.
        finish();
        startActivity(intent);
    }

    @Override
    public void onTaskSuccessful(String tag) {

    }

    @Override
    public void onTaskFailure(String tag, String reason) {

    }
}
