/*
 * Follows the session from app start to sign-out: Splash routing for a fresh install, for a stored
 * session and for a push notification, sign-in checks and providers, expiry and refusal of a
 * session, guest access as the server's configuration allows it, and push registration and
 * messages. Tests change the stub server's config, providers and stored session values before
 * opening screens, then read the outcome from toasts, started activities, started services,
 * notifications and the log. launch and runService restart the app or run a service to completion
 * so that later checks see their effects.
 */
package aranda.co.usdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import aranda.co.usdk.activities.AnonymousFarewell;
import aranda.co.usdk.activities.Case;
import aranda.co.usdk.activities.CaseDetail;
import aranda.co.usdk.activities.CaseList;
import aranda.co.usdk.activities.Login;
import aranda.co.usdk.activities.RecoverPassword;
import aranda.co.usdk.activities.Splash;
import aranda.co.usdk.activities.Welcome;
import aranda.co.usdk.activities.WelcomeInitial;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.StorageData;
import aranda.co.usdk.app.UserData;
import aranda.co.usdk.gcm.InstanceIdListenerService;
import aranda.co.usdk.gcm.ListenerService;
import aranda.co.usdk.gcm.RegistrationGcm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Relies on AppFlow for screen tracking through next, pump and open, and for start, login, click,
 * text and host.
 */
public class SessionTest extends AppFlow {

    /** Starts the app anew at Splash; screens started before are gone. */
    private static Splash launch(Intent intent) {
        // Clearing the queued activities keeps next() from returning a screen started before this
        // launch.
        shadowOf(AppFlow.app()).clearNextStartedActivities();
        return AppFlow.open(Splash.class, intent);
    }

    private static Login openLogin() {
        click(start(), R.string.login);
        // The first screen's login control leads to Login, taken from next().
        return (Login) AppFlow.next();
    }

    private static String signIn(Login login, String user, String password) {
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        // The click starts the sign-in request; pump lets it answer before the latest toast is
        // read.
        login.findViewById(R.id.btnLogin).performClick();
        AppFlow.pump();
        // The toast carries the outcome: an error message or the greeting.
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent nextService() {
        // Gives the next queued service intent, or null when none was started.
        return shadowOf(AppFlow.app()).getNextStartedService();
    }

    /** Runs an IntentService's work on its own thread and waits for it and for the tasks it starts. */
    private static void runService(Class<? extends Service> service, Intent intent) {
        // startCommand hands the intent to the service; for an IntentService the work runs on its
        // own looper.
        ServiceController<?> controller = Robolectric.buildService(service, intent).create().startCommand(0, 1);
        // Idling all loopers lets that work and any tasks it posts finish before the service is
        // destroyed.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        controller.destroy();
        AppFlow.pump();
    }

    @Test
    public void freshInstallGoesToWelcomeInitialAndLinksTheStore() {
        Splash splash = AppFlow.open(Splash.class, null);
        // With no stored session, Splash goes to WelcomeInitial.
        assertEquals(WelcomeInitial.class, AppFlow.next().getClass());
        click(splash, R.string.new_app);
        Intent store = shadowOf(AppFlow.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The new_app control opens an ACTION_VIEW intent with the market scheme.
        assertEquals("market", store.getData().getScheme());
    }

    @Test
    public void loginChecksFieldsGreetsAndOpensTheCaseList() {
        Activity first = start();
        StubServer.config().put("TextPrincipalColor", "43A047");
        click(first, R.string.login);
        Login login = (Login) AppFlow.next();
        // The color set in the server config before Login opens is what SessionData reports,
        // prefixed with #.
        assertEquals("#43A047", SessionData.getCurrentColor());
        // The provider spinner is hidden for the server's default providers.
        assertEquals(View.GONE, login.findViewById(R.id.spSessionProviders).getVisibility());
        login.findViewById(R.id.textViewForgotPassword).performClick();
        assertEquals(RecoverPassword.class, AppFlow.next().getClass());

        // A user name of a single space counts as missing, and so does a password of a single
        // space.
        assertEquals("Email is required", signIn(login, " ", ""));
        assertEquals("Password is required", signIn(login, "demo", " "));
        // A wrong password is refused with the invalid_login message.
        assertEquals(login.getString(R.string.invalid_login), signIn(login, "demo", "wrong"));
        // A Login closed (as by a rotation) while its sign-in runs takes no answer and opens nothing.
        ActivityController<Login> closed = Robolectric.buildActivity(Login.class).setup();
        ((EditText) closed.get().findViewById(R.id.etUserName)).setText("demo");
        ((EditText) closed.get().findViewById(R.id.etPassword)).setText("demo123");
        closed.get().findViewById(R.id.btnLogin).performClick();
        // The screen is paused, stopped and destroyed before pump, so the sign-in answer arrives
        // after it is gone and next() then gives null.
        closed.pause().stop().destroy();
        AppFlow.pump();
        assertNull(AppFlow.next());
        // The right password gives the greeting with the user's name.
        assertEquals("Welcome Demo", signIn(login, "demo", "demo123"));
        Activity welcome = AppFlow.next();
        assertEquals(Welcome.class, welcome.getClass());
        // The Welcome logo equals the bitmap SessionData gives for the logo URL.
        assertEquals(SessionData.getImagenLogo(SessionData.getValueUrlLogo()),
                ((BitmapDrawable) ((ImageView) welcome.findViewById(R.id.logoTopIv)).getDrawable()).getBitmap());
        // Welcome hands over to the case list.
        assertEquals(CaseList.class, AppFlow.next().getClass());
    }

    @Test
    public void loginListsSeveralProvidersAndHidesNone() {
        StubServer.providers().clear();
        Login login = openLogin();
        // With no providers, the spinner is hidden.
        assertEquals(View.GONE, login.findViewById(R.id.spSessionProviders).getVisibility());
        StubServer.providers().put("1", "Local");
        StubServer.providers().put("2", "Directory");
        login.onBackPressed();
        // Providers are read each time Login opens, so leaving and opening it again shows the two
        // just added.
        click(AppFlow.next(), R.string.login);
        Spinner providers = (Spinner) AppFlow.next().findViewById(R.id.spSessionProviders);
        assertEquals(View.VISIBLE, providers.getVisibility());
        assertEquals(2, providers.getAdapter().getCount());
    }

    @Test
    public void storedSessionIsRestoredUntilTheServerForgetsIt() {
        signIn(openLogin(), "demo", "demo123");
        // A new start of the app: its memory is empty, the stored session remains.
        SessionData.clearSessionData();
        UserData.getInstance().setClient(null);
        ShadowToast.reset();
        launch(null);
        // The restored session greets the user again, and its color and logo come back with it.
        assertEquals("Welcome Demo", ShadowToast.getTextOfLatestToast());
        assertEquals("#1E88E5", SessionData.getCurrentColor());
        assertNotNull(SessionData.getImagenLogo(SessionData.getValueUrlLogo()));
        assertEquals(Welcome.class, AppFlow.next().getClass());
        assertEquals(CaseList.class, AppFlow.next().getClass());

        // After startServer the stored token is one the server no longer knows, so start ends at
        // WelcomeInitial and the token is removed.
        AppFlow.startServer();
        Activity first = start();
        assertEquals(WelcomeInitial.class, first.getClass());
        assertFalse(StorageData.hasSessionToken());
    }

    @Test
    public void expiredSessionAsksToSignInAndForbiddenClosesTheScreen() {
        signIn(openLogin(), "demo", "demo123");
        AppFlow.next();
        // The server restarts while Welcome waits, so the case list loads with a token it no longer knows.
        AppFlow.app().getSharedPreferences("USDK", 0).edit().putString("SERVICESHOST", StubServer.start(0)).commit();
        assertEquals(CaseList.class, AppFlow.next().getClass());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The list answers the unknown token with the login_redirect_message dialog.
        assertEquals(AppFlow.app().getString(R.string.login_redirect_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.pump();
        click(AppFlow.next(), R.string.login);
        Login login = (Login) AppFlow.next();
        // Login offers the last user's name.
        assertEquals("demo", text(login, R.id.etUserName));

        signIn(login, "demo", "demo123");
        // The stored session names another client, whose detail the server refuses (403).
        StorageData.setSessionUserId("2");
        Splash splash = launch(null);
        // Splash finishes itself and hands over to WelcomeInitial.
        assertTrue(splash.isFinishing());
        assertEquals(WelcomeInitial.class, AppFlow.next().getClass());
    }

    @Test
    public void anonymousAccessFollowsTheConfiguration() throws Exception {
        StubServer.config().put("AnonymousUserIsEnabled", "false");
        // With the setting false, the guest button is hidden.
        assertEquals(View.GONE, start().findViewById(R.id.annonymousAccessBtn).getVisibility());

        StubServer.config().put("AnonymousUserIsEnabled", "true");
        start().findViewById(R.id.annonymousAccessBtn).performClick();
        AppFlow.pump();
        // Guest entry passes through Welcome and opens the new-case form.
        assertEquals(Welcome.class, AppFlow.next().getClass());
        // A pre-case, with a photo.
        Case form = (Case) AppFlow.next();
        NewCaseTest.pick(form, R.id.caseProjectCd, 0);
        NewCaseTest.pick(form, R.id.caseTypeCd, 4);
        // The type at position 4 hides the service row.
        assertEquals(View.GONE, form.findViewById(R.id.caseServiceCd).getVisibility());
        NewCaseTest.write(form, R.id.caseSubjectCd, "Printer jam");
        NewCaseTest.write(form, R.id.caseDescriptionCd, "Paper stuck");
        form.findViewById(R.id.caseAttachCd).performClick();
        // The attach row opens the attachment screen, where the camera helper adds a photo.
        CaseDetailTest.camera(AppFlow.next());
        shadowOf(form).clickMenuItem(R.id.menuItemSave);
        AppFlow.pump();
        Activity fields = AppFlow.next();
        ((EditText) CaseDetailTest.field(fields, "Contact phone")).setText("5550000");
        shadowOf(fields).clickMenuItem(R.id.menuItemSave);
        AppFlow.pump();
        // The guest's save ends at AnonymousFarewell.
        assertEquals(AnonymousFarewell.class, AppFlow.next().getClass());

        StubServer.config().put("AnonymousUserListIsEnabled", "true");
        Activity first = AppFlow.next();
        // After the farewell the app returns to the first screen.
        assertEquals(WelcomeInitial.class, first.getClass());
        HttpURLConnection call = (HttpURLConnection) new URL(host + "/service/api/v8.6/client/3").openConnection();
        call.setRequestProperty("Authorization", StorageData.getSessionToken());
        // The guest's stored token is refused once the farewell is reached: the API answers 401.
        assertEquals(401, call.getResponseCode());

        first.findViewById(R.id.annonymousAccessBtn).performClick();
        AppFlow.pump();
        assertEquals(Welcome.class, AppFlow.next().getClass());
        CaseList list = (CaseList) AppFlow.next();
        // With the list setting on, the guest enters at the case list, which shows the case filed
        // above.
        assertEquals("TICKET-7", CaseListTest.numbers(list));
        // The next new case starts without the last one's files.
        shadowOf(list).clickMenuItem(R.id.menuCaseListNew);
        AppFlow.next().findViewById(R.id.caseAttachCd).performClick();
        // The new form's attachment list is empty.
        assertEquals(0, ((ListView) AppFlow.next().findViewById(R.id.lvAttachFile)).getAdapter().getCount());

        // After a guest's logout, Login does not offer the guest's user name.
        shadowOf(list).clickMenuItem(R.id.menuCaseListProfile);
        AppFlow.next().findViewById(R.id.tvGetOut).performClick();
        AppFlow.pump();
        // Logging out from the guest profile leaves Login's user name empty.
        assertEquals("", ((EditText) AppFlow.next().findViewById(R.id.etUserName)).getText().toString());
    }

    @Test
    public void pushRegistersNotifiesAndOpensTheCase() {
        Login login = openLogin();
        Intent registration = nextService();
        // Opening Login starts the registration service, which is run below after sign-in.
        assertEquals(RegistrationGcm.class.getName(), registration.getComponent().getClassName());
        signIn(login, "demo", "demo123");
        runService(RegistrationGcm.class, registration);
        String token = StorageData.getRegistrationId();
        // Registration stores a non-empty registration id.
        assertFalse(token.isEmpty());
        // The success shows only in the log, under the RegistrationGcm tag.
        assertTrue(ShadowLog.getLogsForTag("RegistrationGcm").stream().anyMatch(l -> l.msg.contains("exitoso")));

        // The message names case IM-1, and its extras give the case's id and type.
        Intent message = new Intent().putExtra("from", "1").putExtra("message", "Case updated")
                .putExtra("Id", "1").putExtra("ComposedId", "IM-1").putExtra("CaseType", "1");
        // ListenerService posts a notification for the message.
        Robolectric.buildService(ListenerService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) AppFlow.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Started services are cleared so that nextService afterwards shows whether launching from
        // the notification starts any.
        shadowOf(AppFlow.app()).clearStartedServices();
        launch(shadowOf(notification.contentIntent).getSavedIntent());
        // Launching from the notification starts no registration service.
        assertNull(nextService());
        Activity detail = AppFlow.next();
        // Splash, given the notification's intent, opens the detail of IM-1.
        assertEquals(CaseDetail.class, detail.getClass());
        assertEquals("IM-1", ((TextView) detail.findViewById(R.id.caseDetailNumberCase)).getText().toString());
        // A topic's message carries no Id.
        Robolectric.buildService(ListenerService.class, new Intent().putExtra("from", "/topics/all")
                .putExtra("message", "Service window tonight")).create().startCommand(0, 1);
        // A message with no Id still posts a notification, the second.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());

        Robolectric.buildService(InstanceIdListenerService.class).create().startCommand(0, 1);
        // A token refresh in InstanceIdListenerService starts registration again.
        registration = nextService();
        assertEquals(RegistrationGcm.class.getName(), registration.getComponent().getClassName());
        runService(RegistrationGcm.class, registration);
        // The new run stores an id other than the first, and not an empty one.
        assertNotEquals(token, StorageData.getRegistrationId());
        assertFalse(StorageData.getRegistrationId().isEmpty());
    }
}
