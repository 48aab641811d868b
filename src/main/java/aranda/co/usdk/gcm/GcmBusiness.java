package aranda.co.usdk.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import aranda.co.usdk.app.StorageData;
import aranda.co.usdk.constants.Values;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Decides whether GCM registration is needed and starts RegistrationGcm when it is.
 */
public class GcmBusiness {

    private static final String TAG = "GcmBusiness";

    public boolean gcmRegistre;
    /**
     * Does no checks and only marks registration as not started.
     */
    public GcmBusiness(){
        gcmRegistre = false;
    }

    /**
     * Registers only when Play services are available and there is no stored, current, unexpired
     * registration; otherwise gcmRegistre stays false.
     */
    public GcmBusiness(Context context){
        if (checkPlayServices(context) && !getRegistrationId(context))
        {
            setRegistrationId(context);

            // RegistrationGcm runs as an IntentService, so the token is fetched after this
            // constructor returns.
            context.startService(new Intent(context, RegistrationGcm.class));
            gcmRegistre = true;
        }
    }

    /**
     * Comprueba si ya se encuentra registrado en el servidor GCM.
     * @param context Contexto de la activity que invoca la clase.
     * @return Devuelve verdadero si ya se encuentra registrado, en caso contrario devuelve falso.
     */
    private Boolean getRegistrationId(Context context)
    {
        // With no stored token the app counts as unregistered, whatever the stored version or
        // expiry.
        if (StorageData.getRegistrationId().length() == 0)
        {
            Log.d(TAG, "Registro GCM no encontrado.");
            return false;
        }

        String registraionUserId=StorageData.getSessionUserId();
        int registeredVersion = StorageData.getAppVersion() != "" ? Integer.valueOf(StorageData.getAppVersion()) : -1;
        long expirationTime = StorageData.getExpirationTime() != "" ? Long.valueOf(StorageData.getExpirationTime()) : -1l;

        String expirationDate = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(expirationTime));
        Log.d(TAG, "Registro GCM encontrado (usuario=" + registraionUserId + ", version=" + registeredVersion + ", expira=" + expirationDate + ")");

        int currentVersion = getAppVersion(context);
        // A new app version forces registration again, even before expiry.
        if (registeredVersion != currentVersion) {
            Log.d(TAG, "Nueva versión de la aplicación.");
            return false;
        }
        else if (System.currentTimeMillis() > expirationTime) {
            Log.d(TAG, "Registro GCM expirado.");
            return false;
        }
        return true;
    }

    /**
     * Recupera la versión actual de la aplicación. 
     * @param context Contexto de la activity que invoca la clase.
     * @return versión actual de la aplicación.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app cannot find its own package, the error is treated as fatal.
            throw new RuntimeException("Error al obtener versión: " + e);
        }
    }

    /**
     * Registra la versión y la expiración del registro en el storage.
     * @param context Contexto de la activity que invoca la clase.
     */
    private void setRegistrationId(Context context) {
        StorageData.setAppVersion(String.valueOf(getAppVersion(context)));

        long expirationTime = System.currentTimeMillis() + Values.EXPIRATION_TIME_MS; // 7 días
        StorageData.setExpirationTime(String.valueOf(expirationTime));
    }
    
    /**
     * Verifica que el dispositivo cuente con los servicios de Google Play necesarios para que funcione correctamente la aplicación.
     * @param context Contexto de la activity que invoca la clase.
     * @return Devuelve verdadero si la validación es correcta.
     */
    private Boolean checkPlayServices(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        // Both branches below cast context to Activity, so reaching them requires an Activity
        // context.
        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog((Activity) context, result, Values.PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            else {
                // On an unsupported device the calling activity is closed.
                Log.i(TAG, "This device is not supported.");
                ((Activity) context).finish();
            }
            return false;
        }
        return true;
    }
}
