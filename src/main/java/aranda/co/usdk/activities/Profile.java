/*
 * Read-only profile screen that shows the cached UserData client and links to summary, security,
 * language and edit screens, all tinted with the session colour. Logout clears SessionData at
 * once, then runs ClientLogoutTask; only when that succeeds are the stored user id, token and
 * anonymous flag cleared and Login opened. Both the toolbar up arrow and the device back button
 * open CaseList and finish this screen instead of returning to whatever screen came before it.
 */
package aranda.co.usdk.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.StorageData;
import aranda.co.usdk.app.UserData;
import aranda.co.usdk.entities.Client;
import aranda.co.usdk.gui.CaseData;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.ClientLogoutTask;

public class Profile extends AppCompatActivity implements OnTaskCompleted {
    ClientLogoutTask clientLogoutTask;

    /**
     * Each CaseData row gets the same setup in onCreate: a title, an empty value, a visible arrow,
     * a title in the session colour and a click listener that opens its screen.
     */
    private CaseData summary;
    private CaseData password;
    private CaseData language;
    Client client;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar)findViewById(R.id.profileToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // The logout label and its icon are tinted with the session colour, and a click on the
        // label logs out.
        TextView tvExit= (TextView)findViewById(R.id.tvGetOut);

        tvExit.setTextColor(Color.parseColor(SessionData.getCurrentColor()));
        ImageView iv=(ImageView)findViewById(R.id.logoutIv) ;

        iv.setColorFilter(Color.parseColor(SessionData.getCurrentColor()));
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    txtGetOutClick(v);
            }
        });

        // The summary row opens Summary.
        summary= (CaseData)findViewById(R.id.profileSummary);

        summary.setTitle(getString(R.string.summary));
        summary.setValue("");

        summary.setMoreArrowVisibility(true);
        summary.setValueVisible(true);
        summary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    sumaryClick(v);
            }
        });
        summary.setTitleFontColor(Color.parseColor(SessionData.getCurrentColor()));

            // The security row opens Password.
            password = (CaseData) findViewById(R.id.profilePassword);

            password.setTitle(getResources().getString(R.string.security));
            password.setValue("");

            password.setMoreArrowVisibility(true);
            password.setValueVisible(true);
            password.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                        passwordClick(v);
                }
            });

            password.setTitleFontColor(Color.parseColor(SessionData.getCurrentColor()));

        // The language row opens Language.
        language = (CaseData) findViewById(R.id.profileLanguage);

        language.setTitle(getResources().getString(R.string.language));
        language.setValue("");

        language.setMoreArrowVisibility(true);
        language.setValueVisible(true);
        language.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageClick(v);
            }
        });

        language.setTitleFontColor(Color.parseColor(SessionData.getCurrentColor()));

        // Runs after the rows are set up and fills the header and the detail labels from the
        // cached client.
        getInformation();
        Bitmap imagen= SessionData.getImagenLogo(SessionData.getValueUrlLogo());
        if(imagen!=null) {
            ((ImageView)findViewById(R.id.logoEnterprise)).setImageBitmap(imagen);
        }
    }

    /**
     * UserData must already hold a client; a null client would throw a NullPointerException on the
     * first field read.
     */
    private void getInformation(){


        client = UserData.getInstance().getClient();

        ((TextView)findViewById(R.id.userNameTv)).setText(client.firstName);
        ((TextView)findViewById(R.id.companyNameTv)).setText(client.companyName);
        ((TextView)findViewById(R.id.userNameInformationTv)).setText(client.firstName );
        ((TextView)findViewById(R.id.userNumberPhoneInformationTv)).setText(client.phone );
        ((TextView)findViewById(R.id.userAddressInformationTv)).setText(client.address );
        ((TextView)findViewById(R.id.userEmailInformationTv)).setText(client.email );

    }



    /**
     * The in-memory session is cleared before the request is sent, so it is gone even if the
     * logout call fails, and onTaskFailure does nothing in that case.
     */
    public void txtGetOutClick(View v) {
        SessionData.clearSessionData();
        clientLogoutTask = new ClientLogoutTask(this);
        clientLogoutTask.execute();
    }



    /**
     * Opened from the edit menu item without finishing, so this screen stays underneath
     * PersonalInformation.
     */
    public void informationClick() {
        Intent intent = new Intent(this, PersonalInformation.class);
        startActivity(intent);

    }

    public void sumaryClick(View v) {
        Intent intent = new Intent(this, Summary.class);
        startActivity(intent);
    }

    public void passwordClick(View v) {
        Intent intent = new Intent(this, Password.class);
        startActivity(intent);
    }

    /**
     * Unlike the other rows, this finishes Profile after starting Language.
     */
    public void languageClick(View v) {
        Intent intent = new Intent(this, Language.class);
        startActivity(intent);
        this.finish();
        //eliminar el back

    }



    /**
     * The edit icon is wrapped and tinted with the session colour before it is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        MenuItem item=menu.findItem(R.id.menuEdit);
        Drawable drawable= DrawableCompat.wrap(item.getIcon());
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor(SessionData.getCurrentColor())));
        item.setIcon(drawable);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow goes through onBackPressed, so it lands on CaseList like the device back
        // button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menuEdit:
                informationClick();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onTaskSuccessful(String taskName) {
        switch (taskName) {
            // Stored credentials are cleared only after the server confirms the logout, and this
            // screen is finished before Login starts.
            case ClientLogoutTask.ID:
                Intent intent = new Intent(this, Login.class);
                StorageData.clearSessionUserId();
                StorageData.clearSessionToken();
                StorageData.clearIsAnonymous();
                this.finish();
                startActivity(intent);
                break;


        }
    }

    /**
     * Overrides the default back behaviour: it always opens a new CaseList and finishes this
     * screen.
     */
    @Override
    public void onBackPressed() {
            Intent intent = new Intent(this, CaseList.class);
            startActivity(intent);
            this.finish();//eliminar el back

    }


    @Override
    public void onTaskFailure(String taskName, String errorMessage) {

}
}
