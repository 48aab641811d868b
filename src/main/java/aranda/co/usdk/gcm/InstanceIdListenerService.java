package aranda.co.usdk.gcm;

import aranda.co.usdk.app.StorageData;

import com.google.android.gms.iid.InstanceIDListenerService;

public class InstanceIdListenerService extends InstanceIDListenerService {

    private static final String TAG = "InstanceIdListenerService";

    /**
     * Se llama si GCM requiere la actualización de un token; borra el registro guardado
     * y vuelve a registrar la aplicación.
     */
    @Override
    public void onTokenRefresh() {

        // Clearing the token first makes GcmBusiness find no registration, so it registers again.
        StorageData.setRegistrationId("");
        new GcmBusiness(this);
    }
}
