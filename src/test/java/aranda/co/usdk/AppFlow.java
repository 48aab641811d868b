package aranda.co.usdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import aranda.co.usdk.activities.CaseList;
import aranda.co.usdk.activities.Splash;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as its user would under Robolectric: the stand-in server behind the app's own host setting,
 * background tasks waited for, and each started screen opened in turn. Tests extend it for a fresh server each.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFlow {

    private static final AtomicInteger tasks = new AtomicInteger();
    protected String host;

    @Before
    public void startApp() {
        host = startServer();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Starts the stand-in server and points the app's host setting at it, as a user would in UrlActivity. */
    public static String startServer() {
        String host = StubServer.start(0);
        // Each task counts from its hand-off to its end, so pump waits for it.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasks.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    tasks.decrementAndGet();
                }
            });
        });
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The app keeps its session in static fields, which outlive one test's application.
        UserData.getInstance().setClient(null);
        UserData.getInstance().setIsAnonymous(false);
        UserData.getInstance().setIsAnonymousList(false);
        UserData.getInstance().setIsAnonymousSearch(false);
        SessionData.getInstance().setSessionToken("");
        SessionData.clearSessionData();
        app().getSharedPreferences("USDK", 0).edit().putString("SERVICESHOST", host).commit();
        return host;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, its delayed posts included, until no task runs or waits. */
    public static void pump() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, i = 0; quiet < 3 && i < 500; i++) {
            boolean busy = tasks.get() > 0 || !main.getNextScheduledTaskTime().isZero();
            try {
                Thread.sleep(busy ? 20 : 5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            main.idleFor(Duration.ofMillis(100));
            quiet = busy ? 0 : quiet + 1;
        }
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        pump();
        return activity;
    }

    /** Opens the screen the app started last, or returns null when it started none. */
    public static Activity next() {
        // Robolectric hands back the newest start first; the older ones are dropped.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        while (shadowOf(app()).getNextStartedActivity() != null) {
            continue;
        }
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the app anew at Splash and opens the screen it goes on to (WelcomeInitial on a fresh install). */
    public static Activity start() {
        shadowOf(app()).clearNextStartedActivities();
        open(Splash.class, null);
        return next();
    }

    /** Signs in as demo from the start: WelcomeInitial -> Login -> Welcome -> CaseList. */
    public static CaseList login() {
        click(start(), R.string.login);
        Activity login = next();
        ((EditText) login.findViewById(R.id.etUserName)).setText("demo");
        ((EditText) login.findViewById(R.id.etPassword)).setText("demo123");
        login.findViewById(R.id.btnLogin).performClick();
        pump();
        next();
        return (CaseList) next();
    }

    /** Clicks the view showing a text (the layouts give these buttons no id). */
    public static void click(Activity screen, int text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        pump();
    }

    /** The texts of the views with these ids in a screen or row, joined by spaces. */
    public static String text(Object screenOrRow, int... ids) {
        View v = screenOrRow instanceof Activity ? ((Activity) screenOrRow).getWindow().getDecorView() : (View) screenOrRow;
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(s.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
        }
        return s.toString();
    }

    /** Hands the answer of a screen opened for a result back to the screen that opened it. */
    public static void returnResult(Activity caller, Activity opened) {
        shadowOf(caller).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(),
                shadowOf(opened).getResultIntent());
        pump();
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
