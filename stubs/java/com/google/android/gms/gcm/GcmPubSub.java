// Stand-in for Google Play services' com.google.android.gms.gcm.GcmPubSub: a subscription is
// kept in this install's preferences, topic -> token.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {
    private Context context;

    private GcmPubSub(Context context) {
        this.context = context;
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context.getApplicationContext());
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IOException("No registration token");
        }
        // Only saves the pair locally, while Google Play services subscribes the token through the
        // GCM server.
        context.getSharedPreferences("GcmPubSub", Context.MODE_PRIVATE).edit().putString(topic, registrationToken).commit();
    }
}
