/*
 * Signs a user in and sets up the session look before the login screen is used. Creation starts
 * two background tasks, one for session settings and one for the list of authentication providers.
 * Both report back through onTaskSuccessful or onTaskFailure, keyed by each task's ID. The
 * settings answer sets the shared session color and starts a logo download, and the providers
 * answer either fills the spinner or fixes a single provider and hides the spinner. A login click
 * validates the fields, builds a LoginData with device and provider details, and runs LoginTask,
 * whose success stores the user name and moves to the Welcome screen.
 */
package aranda.co.usdk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.StorageData;
import aranda.co.usdk.app.UserData;
import aranda.co.usdk.constants.FieldKeys;
import aranda.co.usdk.constants.Values;
import aranda.co.usdk.entities.ComboElement;
import aranda.co.usdk.entities.Data;
import aranda.co.usdk.entities.DataContainer;
import aranda.co.usdk.entities.LoginData;
import aranda.co.usdk.gcm.GcmBusiness;
import aranda.co.usdk.gui.ComboElementListAdapter;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.LoadImageTask;
import aranda.co.usdk.tasks.LoginTask;
import aranda.co.usdk.tasks.SessionConfigurationTask;
import aranda.co.usdk.tasks.SessionProvidersTaks;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Login extends Activity implements OnTaskCompleted {
    private static final String TAG = "Login";
    /**
     * Kept so onDestroy can cancel it and the success branch can call handleSuccess on the same
     * instance that ran.
     */
    LoginTask loginTask;
    /**
     * Both task fields are kept because their parsed responses are read from them inside
     * onTaskSuccessful once each task finishes.
     */
    SessionConfigurationTask sessionConfigurationTask;
    SessionProvidersTaks sessionProvidersTaks;

    private ComboElementListAdapter sessionProvidersAdapter;

    Button btnLogin;
    Spinner spSessionProviders;
    private List<ComboElement> itemsType;
    /**
     * Provider id sent as SERVERID. It stays 0, and so is left out of the request, until a spinner
     * pick or a single-provider answer sets it.
     */
    private int typeAuthentication;

    /**
     * Method launched when the activity is created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        // Pans the window instead of resizing it, so the focused field stays in view when the soft
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        //Get the session configuration
        getConfiguration();
        //Get the setting authentication
        getSettingAuthentication();

        // Only logs the registration value held by GcmBusiness; nothing else in this class reads
        // it.
        GcmBusiness gcmBusiness = new GcmBusiness(this);
        Log.i(TAG, "GCM Registration : " + gcmBusiness.gcmRegistre);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        TextView tvForgotPassword = (TextView) findViewById(R.id.textViewForgotPassword);

        this.spSessionProviders = (Spinner) findViewById(R.id.spSessionProviders);
        // The adapter wraps itemsType, which starts empty; the providers callback adds entries
        // through the adapter later.
        this.itemsType = new ArrayList<>();
        this.sessionProvidersAdapter = new ComboElementListAdapter(this, android.R.layout.simple_spinner_item, itemsType);
        this.sessionProvidersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spSessionProviders.setAdapter(sessionProvidersAdapter);

        spSessionProviders.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id of the selected row's view is taken as the provider id; a value of 0 or
                // less means no SERVERID is sent.
                typeAuthentication = view.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickLogin(v);
            }
        });

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickForgotPassword(v);
            }
        });
        // Prefills the user name only when a name was stored and the last login was not anonymous.
        // accessAnonymous stores the flag as the text "true" or "false", so this checks for
        // "false".
        if (StorageData.hasLastLoggedUserName() && StorageData.getIsAnonymous().contains("false")) {
            EditText etUserName = (EditText) findViewById(R.id.etUserName);

            etUserName.setText(StorageData.getLastLoggedUserName());
        }
    }

    /**
     * Method to load the session configuration. The method launches the SessionConfigurationTask.
     */
    private void getConfiguration() {
        this.sessionConfigurationTask = new SessionConfigurationTask(this);
        this.sessionConfigurationTask.execute();
    }

    /**
     * Method to load the setting authentication. The method launches the SessionProvidersTaks.
     */
    private void getSettingAuthentication() {
        this.sessionProvidersTaks = new SessionProvidersTaks(this);
        this.sessionProvidersTaks.execute();
    }


    /**
     * Method launched when the activity is finished
     * Clear of memory. A login still running is cancelled, so its answer never reaches this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginTask != null) loginTask.cancel(true);
        loginTask = null;
        btnLogin = null;
    }

    /**
     * Method launched when the user clicks the login button
     *
     * @param v
     */
    private void onClickLogin(View v) {
        // Validates the user and password from the LoginTask handler
        accessAnonymous(false);
    }

    private void onClickForgotPassword(View v) {
        startActivity(new Intent(this, RecoverPassword.class));
    }

    /**
     * Method launched when the user clicks the login button
     *
     * @param isAnonymous Define if is anonymous access
     */
    private void accessAnonymous(Boolean isAnonymous) {
        // Blank checks use the trimmed text, but the untrimmed text is what gets sent; for example
        // a user name of " user1 " passes and goes out with its spaces. Each failed check shows a
        // toast and returns before any task is made.
        EditText etUserName = (EditText) findViewById(R.id.etUserName);
        EditText etPassword = (EditText) findViewById(R.id.etPassword);
        String userName = etUserName.getText().toString();
        String password = etPassword.getText().toString();
        LoginData loginData = new LoginData();
        if (!isAnonymous) {
            if (userName.trim().length() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.email)+" "+getString(R.string.requerid), Toast.LENGTH_SHORT).show();
                return;
            } else loginData.username = userName;

            if (password.trim().length() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.password)+" "+getString(R.string.requerid_), Toast.LENGTH_SHORT).show();
                return;
            } else loginData.password = password;
        } else {
            loginData.username = "";
            loginData.password = "";
        }
        // The provider id goes in only when positive, so with no providers or none picked the
        // server gets no SERVERID field.
        if (this.typeAuthentication > 0) {
            loginData.add(FieldKeys.SERVERID, String.valueOf(this.typeAuthentication));
        }
        loginData.add(FieldKeys.DeviceBrandId,Integer.toString(Values.ANDROID_BRAND_ID));
        // Device name is the manufacturer and model joined by a space.
        String deviceName = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        loginData.add(FieldKeys.DeviceName,deviceName);

        loginTask = new LoginTask(this);
        loginData.add(FieldKeys.ConsoleId, Integer.toString(Values.CONSOLE_ID));

        loginData.add(FieldKeys.DeviceImei, getImeiDevice(this));
        // The anonymous flag is kept three ways: in memory in UserData, as text in StorageData for
        // the next launch's prefill check, and as a request field.
        UserData.getInstance().setIsAnonymous(isAnonymous);
        StorageData.setIsAnonymous(String.valueOf(isAnonymous));
        loginData.add(FieldKeys.IsAnonymous, String.valueOf(isAnonymous));
        loginData.add(FieldKeys.DeviceBrandId,Integer.toString(Values.ANDROID_BRAND_ID));
        loginData.add(FieldKeys.RegistrationId, "00001010");

        loginTask.setContent(loginData);
        loginTask.execute();
    }

    @Override
    public void onBackPressed() {
        // Back goes to WelcomeInitial and finishes this screen instead of popping the back stack.
        Intent intent = new Intent(this, WelcomeInitial.class);
        startActivity(intent);
        finish();
    }

    /**
     * Method launched when an handler has achieved successfully
     *
     * @param task The task.
     */
    @Override
    public void onTaskSuccessful(String task) {
        // Dispatches on the task's ID; unmatched successes only show a "completed" toast.
        switch (task) {
            // handleSuccess runs first; only after it are the greeting name and the client's user
            // name read from UserData.
            case LoginTask.ID:
                loginTask.handleSuccess();
                btnLogin.setEnabled(true);
                Intent intent = new Intent(this, Welcome.class);
                // Anonymous logins get no greeting toast, but the client user name is still stored
                // as the last logged one.
                if(!UserData.getInstance().getIsAnonymous())
                Toast.makeText(getApplicationContext(), getString(R.string.welcome)+" " +
                        UserData.getInstance().getName(), Toast.LENGTH_SHORT).show();
                StorageData.setLastLoggedUserName(UserData.getInstance().getClient().userName);
                startActivity(intent);
                finish();
                break;
            case SessionConfigurationTask.ID:
                DataContainer response = sessionConfigurationTask.getResponse
                        (new TypeToken<DataContainer>() {
                        }.getType());
                // Only entries with a known key act: the color is kept in SessionData for later
                // screens to tint with, and a logo URL starts a LoadImageTask download. Other keys
                // are ignored.
                if (response.count > 0) {
                    for (Data element :
                            response.data) {
                        switch (element.key) {
                            case FieldKeys.TextPrincipalColor:
                                SessionData.setCurrentColor(element.value);
                                break;
                            case FieldKeys.LogoImageURL:
                                //Download logo image
                                LoadImageTask loadImageTask = new LoadImageTask();
                                loadImageTask.execute(element.value);
                                break;
                        }
                    }
                }
                break;
            case SessionProvidersTaks.ID:
                DataContainer responseSettingAuthentication = sessionProvidersTaks.getResponse
                        (new TypeToken<DataContainer>() {
                        }.getType());
                // The provider count picks the UI. More than one fills the spinner. Exactly one is
                // used directly, with its key parsed as the provider id (key "3" gives SERVERID
                // "3"), and the spinner is hidden. None hides the spinner and leaves the id at 0.
                if (responseSettingAuthentication.data.size() > 0) {
                    if (responseSettingAuthentication.data.size() > 1) {
                        this.sessionProvidersAdapter.addAll(setArraySpinner(responseSettingAuthentication.data));
                    } else {
                        this.typeAuthentication = Integer.parseInt(responseSettingAuthentication.data.get(0).key);
                        this.spSessionProviders.setVisibility(View.GONE);
                    }
                } else {
                    this.spSessionProviders.setVisibility(View.GONE);
                }
                break;
            default:
                Toast.makeText(getApplicationContext(), "completed", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Turns each provider entry into a spinner element whose id is the key read as an integer and
     * whose label is the value, keeping their order. A non-numeric key throws
     * NumberFormatException.
     */
    private List<ComboElement> setArraySpinner(List<Data> dat) {
        List<ComboElement> sessionProvidersElement = new ArrayList<>();
        for (Data item : dat) {
            ComboElement element = new ComboElement();
            element.id = Integer.valueOf(item.key);
            element.value = item.value;
            sessionProvidersElement.add(element);
        }
        return sessionProvidersElement;
    }

    /**
     * Method launched when the an handler has returned failure
     *
     * @param task         The task.
     * @param errorMessage The error message.
     */
    @Override
    public void onTaskFailure(String task, String errorMessage) {
        switch (task) {
            case LoginTask.ID:
                // A message containing "FailureLogin" shows the localized invalid-login text; any
                // other login error is shown as received.
                if (errorMessage.contains("FailureLogin"))
                    Toast.makeText(getApplicationContext(), getString(R.string.invalid_login), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                btnLogin.setEnabled(true);
                break;
            default:
                // Failures of the settings and providers tasks all show the same fixed message
                // resource.
                Toast.makeText(getApplicationContext(), getString(R.string.message_url), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Method from the onTrimMemory
     *
     * @param level If the app is back or near to go to the background, the trim memory level is changed
     */
    @Override
    public void onTrimMemory(int level) {
    }

    public void openSettings(View view) {
        Intent intent = new Intent(getApplicationContext(), UrlActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the device identifier from the telephony device id, or from Build.SERIAL when that id
     * is null, followed by "-" and the ANDROID_ID setting. It is static, so it needs only a
     * Context.
     */
    public static String getImeiDevice(Context context) {
        String deviceUniqueIdentifier = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm.getDeviceId()!=null){
            deviceUniqueIdentifier = tm.getDeviceId()+"-"+ Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }else
            deviceUniqueIdentifier = android.os.Build.SERIAL+"-"+ Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        return deviceUniqueIdentifier;
    }
}
