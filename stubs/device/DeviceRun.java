/*
 * Stand-in for the device: starts the stand-in API server, points the app's host setting at it and runs the app
 * from its launcher screen under Robolectric, the app's host here. Each screen it reaches is saved as a PNG under
 * target/screens/ and named on the console. Run by the README's start command.
 */
import android.app.Activity;

import aranda.co.usdk.AppFlow;
import aranda.co.usdk.activities.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceRun {

    @Test
    public void run() throws Exception {
        AppFlow.startServer();
        int step = 0;
        for (Activity screen = AppFlow.open(Splash.class, null); screen != null; screen = AppFlow.next()) {
            String name = String.format("%02d-%s", ++step, screen.getClass().getSimpleName());
            AppFlow.screenshot(screen, new File("target/screens/" + name + ".png"));
            System.out.println("Screen: " + name);
        }
    }
}
