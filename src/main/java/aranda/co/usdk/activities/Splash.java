/*
 * Launch screen that decides where the app starts. onCreate goes fullscreen, initializes storage,
 * starts an API version request and a push registration, and stores a Case in SessionData when it
 * was opened for an item. With a stored non-anonymous session it renews the token and applies the
 * stored language; otherwise it opens WelcomeInitial after a short delay. The task callbacks then
 * drive navigation: a valid token starts the session configuration and client detail requests,
 * client detail leads to Welcome or CaseDetail, and an invalid token or a failure leads back to
 * WelcomeInitial. Each screen change is posted through handler so that back can cancel it.
 */
package aranda.co.usdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.StorageData;
import aranda.co.usdk.app.UserData;
import aranda.co.usdk.constants.FieldKeys;
import aranda.co.usdk.entities.Client;
import aranda.co.usdk.entities.Data;
import aranda.co.usdk.entities.DataContainer;
import aranda.co.usdk.gcm.GcmBusiness;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.ClientDetailTask;
import aranda.co.usdk.tasks.LoadImageTask;
import aranda.co.usdk.tasks.RenewSessionTask;
import aranda.co.usdk.tasks.SessionConfigurationTask;
import aranda.co.usdk.tasks.SettingApiVersionTask;

import com.google.gson.reflect.TypeToken;

import java.util.Locale;

public class Splash extends Activity implements OnTaskCompleted{

    private static final String TAG = "Splash";
    /**
     * Delay in milliseconds before every delayed screen change.
     */
    private static final long SPLASH_TIME = 500;

    Activity splash;

    /**
     * Holds the handler of the most recent delayed post, which onBackPressed uses to cancel
     * pending navigation.
     */
    private Handler handler;
    private Runnable runnable;
    RenewSessionTask renewSessionTask;
    SessionConfigurationTask sessionConfigurationTask;



    ClientDetailTask clientDetailTask;
    private SettingApiVersionTask settingApiVersionTask = null;

    /**
     * True when the launching intent carries ISITEMEDIT; invoqueWelcome then opens CaseDetail
     * instead of Welcome.
     */
    Boolean isDetail = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        splash = this;

        final Intent intent = new Intent(this, WelcomeInitial.class);
        // Storage data

        StorageData.initialize(this);

        // Runs alongside the session checks; its result only sets the version in SessionData.
        this.settingApiVersionTask = new SettingApiVersionTask(Splash.this);
        this.settingApiVersionTask.execute();


        // REGISTRE GCM
        GcmBusiness gcmB = new GcmBusiness(this);
        Log.i(TAG, "GCM Registration : "+gcmB.gcmRegistre);

        Intent notIntent = getIntent();

        isDetail = notIntent.getBooleanExtra(FieldKeys.ISITEMEDIT,false);

        if(isDetail){
            // The item id and type id from the intent are stored as the current item so that a
            // later screen can read it from SessionData.
            aranda.co.usdk.entities.Case currentCase = new aranda.co.usdk.entities.Case();
            currentCase.id = notIntent.getStringExtra(FieldKeys.ITEMID);
            currentCase.type.id = notIntent.getStringExtra(FieldKeys.ITEMTYPE);
            SessionData.getInstance().setCurrentItem(currentCase);
        }

        // Shared by the no-session path and the invalid-token path: closes this screen and opens
        // WelcomeInitial.
        runnable = new Runnable() {
            @Override
            public void run() {
                finish();
                startActivity(intent);
            }
        };

        // The session is renewed only when token and user id are both stored and non-empty and the
        // stored anonymous flag contains "false".
        if(StorageData.hasSessionToken() &&
                StorageData.hasSessionUserId() &&
                !StorageData.getSessionUserId().isEmpty() &&
                !StorageData.getSessionToken().isEmpty() &&
                StorageData.getIsAnonymous().contains("false")){
            // renew session data
            UserData.getInstance().setId(StorageData.getSessionUserId());
            // Token and user id are put in memory before the renew request starts.
            SessionData.getInstance().setSessionToken(StorageData.getSessionToken());
            renewSessionTask = new RenewSessionTask(splash);
            // The stored token is sent as the request body under the key "token".
            Data data = new Data("token", StorageData.getSessionToken());

            renewSessionTask.setContent(data);
            renewSessionTask.execute();
            /****************** VALID LANGUAGE APP ********************************************/
            if(StorageData.hasLanguageApp() && !StorageData.getLanguageApp().isEmpty()){

                Configuration configuration = new Configuration();
                // Only "es", "en" and "pt" set a locale; any other stored code leaves the new
                // Configuration without one.
                switch (StorageData.getLanguageApp()){
                    case "es": configuration.locale = new Locale("es"); break;
                    case "en": configuration.locale = new Locale("en"); break;
                    case "pt": configuration.locale = new Locale("pt"); break;

                }
                getResources().updateConfiguration(configuration, null);
            }

            /****************** END VALID LANGUAGE APP ********************************************/
        } else {
            // invoque login
            handler = new Handler();
            handler.postDelayed(runnable, SPLASH_TIME);
        }


    }

    /**
     * Starts WelcomeInitial and then finishes, the reverse order of runnable.
     */
    private void invoqueLogin() {

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                final Intent intent = new Intent(Splash.this,WelcomeInitial.class);
                startActivity(intent);
                finish();

            }
        }, SPLASH_TIME);
    }

    private void invoqueWelcome() {

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(!isDetail){
                    final Intent intent = new Intent(Splash.this,Welcome.class);
                    startActivity(intent);
                    finish();
                }else{
                    final Intent intent = new Intent(Splash.this,CaseDetail.class);
                    // Tells CaseDetail that it was opened from a notification.
                    intent.putExtra(FieldKeys.IS_NOTIFICATION,true);
                    startActivity(intent);
                    finish();
                }

            }
        }, SPLASH_TIME);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // handler is set wherever a delayed post is made: runnable, or the posts of invoqueLogin
        // and invoqueWelcome. Each of them is removed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            Log.i("SplashActivity", "Call removed from queue");
        }
    }

    @Override
    public void onTaskSuccessful(String taskName) {
        switch (taskName) {
            case RenewSessionTask.ID:
                // handleSuccess is called first so that TokenIsValid reflects the response.
                renewSessionTask.handleSuccess();
                if(renewSessionTask.TokenIsValid){


                    UserData.getInstance().setId(StorageData.getSessionUserId());
                    SessionData.getInstance().setSessionToken(StorageData.getSessionToken());
                    UserData.getInstance().setIsAnonymous(false);

                    // Configuration and client detail requests start together and complete
                    // independently; only client detail moves on to the next screen.
                    sessionConfigurationTask = new SessionConfigurationTask(this);
                    sessionConfigurationTask.execute();

                    clientDetailTask = new ClientDetailTask(this);
                    clientDetailTask.addParam("id", StorageData.getSessionUserId());
                    clientDetailTask.execute();


                } else {
                    // Clearing the stored session makes the next launch take the login path.
                    StorageData.clearSessionToken();
                    StorageData.clearSessionUserId();
                    StorageData.clearIsAnonymous();
                    // invoque login
                    handler = new Handler();
                    handler.postDelayed(runnable, SPLASH_TIME);
                }
                break;

            case ClientDetailTask.ID: {
                Client client = clientDetailTask.getResponse(new TypeToken<Client>() {}.getType());
                UserData.getInstance().setClient(client);
                // The user name is stored so it is available on the next start.
                StorageData.setLastLoggedUserName(UserData.getInstance().getClient().userName);

                Toast.makeText(getApplicationContext(), getString(R.string.welcome)+" "+UserData.getInstance().getName(), Toast.LENGTH_SHORT).show();

                // invoque welcome
                invoqueWelcome();
                break;
            }

            case SettingApiVersionTask.ID:{
                // Unboxing to int throws NullPointerException if the response is null.
                int apiVersion = this.settingApiVersionTask.getResponse(new TypeToken<Integer>() {}.getType());
                // Saved in SessionData for use by later requests or screens.
                SessionData.getInstance().setVersion(apiVersion);

                break;
            }


            case SessionConfigurationTask.ID:{

                DataContainer data  = sessionConfigurationTask.getResponse(new TypeToken<DataContainer>() {}.getType());

                // Each returned entry is checked by key; only the logo URL and the principal color
                // are handled, and all others are ignored.
                if(data.count > 0){

                    for(Data item: data.data){

                        switch(item.key){

                            case FieldKeys.LogoImageURL:
                                LoadImageTask loadImage = new LoadImageTask();
                                // The logo loads asynchronously and does not delay navigation.
                                loadImage.execute(item.value);
                                break;
                            case FieldKeys.TextPrincipalColor:
                                // This color is what other screens read from
                                // SessionData.getCurrentColor to tint icons and text.
                                SessionData.setCurrentColor(item.value);
                                break;
                        }
                    }

                }

                break;
            }
        }
    }

    @Override
    public void onTaskFailure(String taskName, String message) {
        // Failures of the API version and session configuration requests fall through, so only
        // renew and client detail failures change the screen.
        switch (taskName) {
            case RenewSessionTask.ID:
                // invoque login
                invoqueLogin();
                break;
            case ClientDetailTask.ID:
                invoqueLogin();
                break;
        }
    }

    /**
     * Opens the store listing through the market scheme; if starting that intent throws, for
     * example because no app handles it, the same listing is opened as a web page.
     */
    public void newApp(View view){
        try {
            Intent viewIntent =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=usdk.co.aranda"));
            startActivity(viewIntent);
        } catch (Exception e) {
            Intent viewIntent =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=usdk.co.aranda"));
            startActivity(viewIntent);
        }
    }
}
