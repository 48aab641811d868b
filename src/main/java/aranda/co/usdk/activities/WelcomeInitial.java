/*
 * Entry screen that first fetches session configuration and then lets the user register, log in,
 * scan a QR code or enter anonymously. onCreate starts a SessionConfigurationTask, and anonymous
 * access starts a LoginTask. Both report back through onTaskSuccessful, which tells them apart by
 * tag and reads each result from the task kept in a field. Configuration entries can hide the
 * anonymous button and set the theme color and the anonymous list and search flags in SessionData
 * and UserData. A scanned QR code carrying api_url replaces the stored services host and opens
 * Login.
 */
package aranda.co.usdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.StorageData;
import aranda.co.usdk.app.UserData;
import aranda.co.usdk.constants.FieldKeys;
import aranda.co.usdk.constants.Values;
import aranda.co.usdk.entities.Data;
import aranda.co.usdk.entities.DataContainer;
import aranda.co.usdk.entities.LoginData;
import aranda.co.usdk.entities.QrArandaCode;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.LoginTask;
import aranda.co.usdk.tasks.SessionConfigurationTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.client.android.CaptureActivity;

import java.lang.reflect.Type;

public class WelcomeInitial extends Activity implements OnTaskCompleted {

    /**
     * Held in fields so the success callback can call back into the same task instance; loginTask
     * stays null until anonymous access is pressed.
     */
    LoginTask loginTask;
    SessionConfigurationTask sessionConfigurationTask;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_initial);
        this.gson = new Gson();
        getConfiguration();

        Button btn = (Button) findViewById(R.id.annonymousAccessBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickAcessAnonymous();
            }
        });
    }

    private void getConfiguration() {
        sessionConfigurationTask = new SessionConfigurationTask(this);
        sessionConfigurationTask.execute();
    }

    @Override
    public void onTaskSuccessful(String tag) {
        // Each tag is the ID constant of the task that finished; any other tag only shows a
        // generic toast.
        switch (tag) {
            case LoginTask.ID:
                // handleSuccess runs before UserData is read below, and that order is kept.
                loginTask.handleSuccess();

                // Anonymous users get no greeting; the name shown comes from the client's
                // firstName.
                if (!UserData.getInstance().getIsAnonymous()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.welcome) + " " + UserData.getInstance().getName(), Toast.LENGTH_SHORT).show();
                }

                final Intent intent = new Intent(this, Welcome.class);
                StorageData.setLastLoggedUserName(UserData.getInstance().getClient().userName);
                startActivity(intent);
                // This screen is finished after starting Welcome, so Back from there does not
                // return here.
                finish();

                break;
            case SessionConfigurationTask.ID:
                // The anonymous TypeToken subclass captures DataContainer as the type Gson
                // deserializes the response into.
                Type resultType = new TypeToken<DataContainer>() {
                }.getType();
                DataContainer data = sessionConfigurationTask.getResponse(resultType);
                // Each Data entry is matched by key and keys not listed are ignored; a count of
                // zero leaves every setting as it was.
                if (data.count > 0) {
                    for (Data materialData : data.data) {
                        switch (materialData.key) {
                            case FieldKeys.AnonymousUserIsEnabled:
                                // A substring test: "false" hides the button with GONE so it takes
                                // no space, while "true" leaves it visible.
                                if (materialData.value.contains("false")) {
                                    Button annonymousAccessBtn = (Button) findViewById(R.id.annonymousAccessBtn);
                                    annonymousAccessBtn.setVisibility(View.GONE);
                                }
                                break;
                            case FieldKeys.TextPrincipalColor:
                                // Stored as sent; setCurrentColor adds the "#" prefix, so "1A2B3C"
                                // becomes "#1A2B3C", and an empty value restores the default.
                                SessionData.setCurrentColor(materialData.value);
                                break;
                            case FieldKeys.AnonymousUserListIsEnabled:
                                // List and search modes exclude each other, because a true value
                                // clears the other flag. If both arrive true, the later entry
                                // wins: list=true then search=true ends with search only. A false
                                // value leaves the other flag untouched.
                                UserData.getInstance().setIsAnonymousList(Boolean.parseBoolean(materialData.value));
                                if (Boolean.parseBoolean(materialData.value)) UserData.getInstance().setIsAnonymousSearch(false);
                                break;
                            case FieldKeys.AnonymousUserSearchIsEnabled:
                                UserData.getInstance().setIsAnonymousSearch(Boolean.parseBoolean(materialData.value));
                                if (Boolean.parseBoolean(materialData.value)) UserData.getInstance().setIsAnonymousList(false);
                                break;
                        }
                    }
                }
                break;
            default:
                Toast.makeText(getApplicationContext(), "completed", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onTaskFailure(String tag, String reason) {

    }

    /**
     * Register opens on top of this screen, which stays in the back stack, unlike
     * btnEnterInformation, which finishes it.
     */
    public void btnRegister(View view) {
        final Intent intent = new Intent(getApplicationContext(), Register.class);
        startActivity(intent);
    }

    public void btnEnterInformation(View view) {
        final Intent intent = new Intent(getApplicationContext(), Login.class);
        startActivity(intent);
        finish();
    }

    /**
     * Request code 0 is what onActivityResult checks to recognize the scan result.
     */
    public void btnEnterQR(View view) {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra(FieldKeys.QrScanMode, FieldKeys.QrCodeMode);
        intent.setPackage("com.arandasoft.arandaqrcodedemo");
        intent.setAction("com.google.zxing.client.android.SCAN");
        startActivityForResult(intent, 0);
    }

    private void onClickAcessAnonymous() {
        accessAnonymous(true);
    }

    /**
     * Builds credentials with an empty username and password plus device brand, device name and
     * console id. The IMEI is added only when the telephony service and a device id are both
     * available.
     */
    private void accessAnonymous(Boolean isAnyonymous) {
        LoginData credentials = new LoginData();
        credentials.username = "";
        credentials.password = "";
        credentials.add(FieldKeys.DeviceBrandId, Integer.toString(Values.ANDROID_BRAND_ID));
        credentials.add(FieldKeys.DeviceName, Build.MANUFACTURER + " " + Build.MODEL);

        loginTask = new LoginTask(this);
        credentials.add(FieldKeys.ConsoleId, Integer.toString(Values.CONSOLE_ID));
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String deviceIMEI = telephonyManager.getDeviceId();
            if (deviceIMEI != null) {
                credentials.add(FieldKeys.DeviceImei, deviceIMEI);
            }
        }
        // The flag is set in memory and persisted as "true" or "false" before the task runs, so it
        // is in place when the success callback and Welcome read it.
        UserData.getInstance().setIsAnonymous(isAnyonymous);
        StorageData.setIsAnonymous(String.valueOf(isAnyonymous));
        credentials.add(FieldKeys.IsAnonymous, String.valueOf(isAnyonymous));
        credentials.add(FieldKeys.DeviceBrandId, Integer.toString(Values.ANDROID_BRAND_ID));
        credentials.add(FieldKeys.RegistrationId, ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId());

        //login
        loginTask.setContent(credentials);
        // The outcome arrives in onTaskSuccessful under LoginTask.ID.
        loginTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 0 is handled; cancelled scans and other codes
        // are passed over without a message.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                if (!contents.trim().isEmpty()) {
                    // One trailing "/" is dropped, so "abc/" becomes "abc".
                    if (contents.endsWith("/"))
                        contents = contents.substring(0, contents.length() - 1);

                    // The substring test only preselects. Text that names api_url but is not valid
                    // JSON for QrArandaCode falls into the catch and shows no_valid_qr.
                    if (contents.contains("api_url")) {
                        QrArandaCode code = new QrArandaCode();
                        try {
                            code = gson.fromJson(contents, QrArandaCode.class);
                        } catch (JsonSyntaxException e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.no_valid_qr), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The stored host replaces the default that StorageData.getServicesHost
                        // otherwise returns.
                        StorageData.setServicesHost(code.api_url);
                        Toast.makeText(getApplicationContext(), getString(R.string.webservice_host_updated), Toast.LENGTH_SHORT).show();
                        // Login opens on top without finishing this screen.
                        startActivity(new Intent(getApplicationContext(), Login.class));
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_valid_qr), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.qr_empty), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void openSettings(View view) {
        final Intent intent = new Intent(getApplicationContext(), UrlActivity.class);
        startActivity(intent);
    }

}
