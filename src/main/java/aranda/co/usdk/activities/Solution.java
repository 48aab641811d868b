/*
 * Displays the solution text of the item held in SessionData: when that text is non-null and
 * non-empty it is wrapped in a small HTML page and rendered in a WebView, otherwise the WebView is
 * hidden and an empty-state image and message are shown instead. The toolbar back arrow is tinted
 * with the session color and, like the back key, closes the screen.
 */
package aranda.co.usdk.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;

public class Solution extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solution);
        Toolbar toolbar=(Toolbar)findViewById(R.id.solutionToolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        drawable.setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        // Setear el titulo de la pantalla
        setTitle(getResources().getString(R.string.title_solution));


        WebView wv=(WebView)findViewById(R.id.solutionweb);
        // The WebView only displays content and takes neither focus nor clicks.
        wv.setFocusable(false);
        wv.setClickable(false);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            // Below Jelly Bean the background is set to black with alpha 1 of 255, so it is nearly
            // transparent.
            wv.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }
        wv.getSettings().setDefaultTextEncodingName("utf-8");

        if (SessionData.getInstance().getCurrentItem().solution!= null&&!SessionData.getInstance().getCurrentItem().solution.equals("")){

            ((ImageView) findViewById(R.id.notListIv)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.notFountTv)).setVisibility(View.GONE);

            wv.setVisibility(View.VISIBLE);

            String mimeType = "text/html";
            String encoding = "utf-8";
            // The solution is inserted into the body unchanged, so any markup it contains is
            // rendered, with justified black text.
            String myData = String.format("<html><body style=\"text-align:justify;color:#000\"> %s </body></Html>",SessionData.getInstance().getCurrentItem().solution);
            // A null base URL loads the built string directly, with utf-8 matching the default
            // encoding set above.
            wv.loadDataWithBaseURL(null, myData, mimeType, encoding, null);
            
        }else{
            ((ImageView) findViewById(R.id.notListIv)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.notFountTv)).setVisibility(View.VISIBLE);

            wv.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch(id){

            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home: onBackPressed(); return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }
}
