/*
 * Base for Robolectric screen tests that run against one shared stub server. The server is started
 * once and reset before each test. Helpers write the preferences a finished login leaves, start
 * activities through their full lifecycle, and poll the main looper for results that arrive from
 * worker threads. After any action whose effect comes back asynchronously, a test calls waitUntil,
 * either directly or through waitForToast, nextStarted or opened. waitUntil fails the test if the
 * condition hasn't held within ten seconds.
 */
package renbeno.com.wha;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the real screens against the stub server, which is started once on its loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The field is static and shared by every subclass, so this check keeps later test classes
        // from starting a second server on the same port.
        if (server == null) {
            server = new StubServer(StubServer.PORT);
            server.start();
        }
    }

    @Before
    public void resetServer() {
        // Tests edit the server's tables and count its recorded requests, so it is reset before
        // each one.
        server.reset();
    }

    /** Stores what a finished login stores, so a screen can start signed in. */
    protected static void signIn(String userId, String staffCode, String staffName, String level) {
        String root = RuntimeEnvironment.getApplication().getString(R.string.customerPath);
        // commit() writes synchronously, so the next screen started already sees these values; for
        // example a root ending "/wha/" gives a programpath ending "/wha/service/".
        prefs().edit()
                .putString("ip", root)
                .putString("programpath", root + "service/")
                .putString("programpath2", root)
                .putString("LoginStatus", "true")
                .putString("userId", userId)
                .putString("StaffCODE", staffCode)
                .putString("StaffNAME", staffName)
                .putString("StaffLevel", level)
                .commit();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ip_address", Context.MODE_PRIVATE);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Runs the main looper until the condition holds: the app's requests run on real threads. */
    protected static void waitUntil(Callable<Boolean> condition) {
        // Each round idles the main looper, checks the condition, then sleeps 20 ms so worker
        // threads can progress, until ten seconds have passed.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition or an interrupted sleep fails the test at once
            // instead of being retried.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so a matching toast already replaced by another
        // doesn't count.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand out the intent it took; each call consumes
        // intents in the order they were started.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the started intent of the given screen, skipping others started before it. */
    protected static Intent opened(Activity from, Class<?> type) {
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            // Drains every pending started intent each round and keeps the last one for the wanted
            // class, so intents for other screens are discarded.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(type.getName())) {
                    next[0] = i;
                }
            }
            return next[0] != null;
        });
        return next[0];
    }
}
