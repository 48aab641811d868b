/*
 * Shows the description of the item held in SessionData as justified HTML in a WebView, with the
 * item's subject as the screen title. onCreate sets up the tinted toolbar, and setDescription then
 * reads the session item. The activity starts no tasks, so its OnTaskCompleted callbacks do
 * nothing.
 */
package aranda.co.usdk.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.interfaces.OnTaskCompleted;

public class Description extends AppCompatActivity implements OnTaskCompleted {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.descriptionToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        setDescription();
    }

    private void setDescription() {
        WebView descriptionweb = (WebView) findViewById(R.id.descriptionweb);
        // The WebView is display-only: it takes neither focus nor clicks.
        descriptionweb.setFocusable(false);
        descriptionweb.setClickable(false);

        // Below Jelly Bean the background is set to black at alpha 1 of 255, which is nearly
        // transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            descriptionweb.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }
        descriptionweb.getSettings().setDefaultTextEncodingName("utf-8");
        if (SessionData.getInstance().getCurrentItem().description != null
                && !SessionData.getInstance().getCurrentItem().description.equals("")) {
            // Line breaks become <br> because HTML ignores plain newlines. The converted text is
            // written back to the shared session item, so anything reading it later sees the HTML
            // form.
            if(SessionData.getInstance().getCurrentItem().description.contains("\n")) {
                SessionData.getInstance().getCurrentItem().description =
                        SessionData.getInstance().getCurrentItem().description.replace("\n", "<br>");
            }
            // A null or empty description falls through to the placeholder string, which is
            // wrapped in the same HTML body.
            String htmlData = String.format("<html><body style=\"text-align:justify;color:#000\"> %s </body></Html>", SessionData.getInstance().getCurrentItem().description);
            // Loaded as UTF-8 text/html, matching the default encoding set on the WebView above.
            descriptionweb.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        } else {
            String htmlData = String.format("<html><body style=\"text-align:justify;color:#000\"> %s </body></Html>", getString(R.string.no_value_for_description));
            descriptionweb.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        }

        // An empty or null subject leaves the title that the layout defines.
        if(SessionData.getInstance().getCurrentItem().subject != null
                && SessionData.getInstance().getCurrentItem().subject.length() > 0) {
            ((TextView) findViewById(R.id.tvDescriptionTitle)).setText(SessionData.getInstance().getCurrentItem().subject);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onTaskSuccessful(String taskName) {
    }

    @Override
    public void onTaskFailure(String taskName, String errorMessage) {
    }
}
