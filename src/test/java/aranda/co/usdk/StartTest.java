package aranda.co.usdk;

import aranda.co.usdk.activities.Splash;
import aranda.co.usdk.activities.WelcomeInitial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppFlow.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void freshInstallGoesToWelcomeInitial() {
        AppFlow.open(Splash.class, null);
        assertEquals(WelcomeInitial.class, AppFlow.next().getClass());
    }
}
