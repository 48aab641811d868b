package aranda.co.usdk.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import aranda.co.usdk.R;
import aranda.co.usdk.activities.Splash;
import aranda.co.usdk.constants.FieldKeys;
import aranda.co.usdk.entities.Case;
import aranda.co.usdk.utils.CaseType;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Random;

public class ListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Cada vez que se recibe un mensaje desde GCM, se activa este método.
     * @param from Envía el SENDER_ID del que está mandando la notificación.
     * @param data Es el payload de la notificación.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {

        String message = data.getString("message");

        // Missing keys become empty strings, so the emptiness checks in sendNotification never see
        // null.
        String caseType = data.getString("CaseType") != null ? data.getString("CaseType") : "";
        String itemId = data.getString("Id") != null ? data.getString("Id") : "";
        String composedId = data.getString("ComposedId") != null ? data.getString("ComposedId") : "";

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        if (from.startsWith("/topics/")) {
            // mensajes a verse reflejados en un tópico.
        } else {
            // mensajes de upstream.
        }

        // Muestra la notificación push como una notificación local.
        sendNotification(message, composedId, caseType, itemId);
    }

    /**
     * Configura y muestra la notificación.
     * @param message Mensaje push de la notificación.
     * @param id ID del requerimiento.
     * @param caseType código del tipo de requerimiento.
     * @param itemId ID usado para la notificación.
     */
    private void sendNotification(String message, String id, String caseType, String itemId) {
        Intent intent = new Intent(this, Splash.class);

        // Without both a composed id and a case type, Splash opens with no item to edit.
        if (id.isEmpty())
            intent.putExtra(FieldKeys.ISITEMEDIT, false);
        else if (caseType.isEmpty())
            intent.putExtra(FieldKeys.ISITEMEDIT, false);
        else
        {
            Case item = new Case();
            item.id = id;
            item.type.id = caseType;

            // CaseType must be numeric here; from this line on, caseType holds the display name
            // used in the subtext.
            caseType = CaseType.getNameTypeCase(this, Integer.valueOf(caseType));

            // ITEMTYPE gets the numeric code, set on item before the conversion above.
            intent.putExtra(FieldKeys.ITEMID, item.id);
            intent.putExtra(FieldKeys.ITEMTYPE, item.type.id);

            intent.putExtra(FieldKeys.ISITEMEDIT, true);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Random random = new Random();
        // The random request code, from 1 to 100, tells apart pending intents that differ only in
        // extras; two equal codes can still meet.
        int requestCode = random.nextInt(100) + 1;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(getString(getApplicationInfo().labelRes))
                .setContentText(message)
                .setColor(getResources().getColor(R.color.GrayishCyan))
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSound(defaultSoundUri)
                .setSubText(caseType + " - " + id)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A given Id must parse as an int; a repeated Id replaces the earlier notification instead of
        // adding one. A message without one (a topic broadcast) takes the random code.
        notificationManager.notify(itemId.isEmpty() ? requestCode : Integer.valueOf(itemId) /* ID de notificaciones */, notificationBuilder.build());

    }
}
