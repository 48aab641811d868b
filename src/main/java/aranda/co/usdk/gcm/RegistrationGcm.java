package aranda.co.usdk.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import aranda.co.usdk.app.StorageData;
import aranda.co.usdk.constants.FieldKeys;
import aranda.co.usdk.constants.Values;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.RenewSessionTask;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Fetches a GCM token, stores it, reports it through RenewSessionTask and subscribes to topics.
 */
public class RegistrationGcm extends IntentService implements OnTaskCompleted {

    private static final String TAG = "RegistrationGcm";
    RenewSessionTask renewSessiontask;
    private static final String[] TOPICS = {"global"};

    public RegistrationGcm() {
        super("RegistrationGcm");
    }

    /**
     * Registra un token de GCM en el servidor GCM para la aplicación.
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            String senderId = "YOUR_GCM_SENDER_ID";

            InstanceID instanceID = InstanceID.getInstance(this);
            // This network call blocks, which is acceptable because onHandleIntent runs off the
            // main thread.
            String token = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.i(TAG, "GCM Registration Token received.");

            // The token is stored before sendRegistrationToServer, which clears it again when
            // there is no session user.
            StorageData.setRegistrationId(token);

            sendRegistrationToServer();

            // Subscribe to topic channels
            subscribeTopics(token);

        } catch (Exception e) {
            // Any failure clears the token, so the next GcmBusiness run registers again.
            Log.d(TAG, "Failed to complete token refresh", e);
            StorageData.setRegistrationId("");
        }
        // Notify that registration has completed.
        Intent registrationComplete = new Intent(FieldKeys.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(){

        // Without a session user the token is dropped, but topic subscription below still uses it.
        if (StorageData.hasSessionUserId() && !StorageData.getSessionUserId().isEmpty())
        {
            Log.d(TAG, "Registro de token en el servidor.");
            setRegistrationId();
            // RenewSessionTask reports back through onTaskSuccessful or onTaskFailure.
            renewSessiontask = new RenewSessionTask(this);
            renewSessiontask.execute();
        }
        else
        StorageData.setRegistrationId("");
    }

    private void setRegistrationId(){

        // Restarts the one-week expiry from now.
        long expirationTime = System.currentTimeMillis() + Values.EXPIRATION_TIME_MS; // 7 días
        StorageData.setExpirationTime(String.valueOf(expirationTime));
    }

    /**
     * Suscribir a los tópicos.
     *  Los topic describen eventos para los cuales las aplicaciones clientes quieren recibir
     *  notificaciones push. Se puede suscribir una aplicación cliente a cualquier topic existente
     *  o crear un tópico nuevo. Cuando una aplicación se envía posteriormente un mensaje a ese topic,
     *  todas las aplicaciones suscritas al topic reciben el mensaje.
     * @param token Token de GCM para la aplicación.
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // Each topic becomes "/topics/<name>", for example "/topics/global".
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }


    @Override
    public void onTaskSuccessful(String result){
        Log.d(TAG, "Registro de token en el servidor exitoso.");
    }

    @Override
    public void onTaskFailure(String response, String error){
        Log.d(TAG, "Registro de token en el servidor fallido:" + error);
    }
}
