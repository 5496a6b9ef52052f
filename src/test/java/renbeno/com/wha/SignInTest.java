/*
 * Tests password, shortcut and badge login, staying signed in, logout, the saved server address,
 * the home counters and back handling, all against the stub server. Each Main is built through
 * home, which records its controller. pauseHomes then pauses every recorded controller after the
 * test so its polling stops. Tests set state through signIn or by editing the server's tables, act
 * on a screen, then wait for the asynchronous outcome with the base class helpers.
 */
package renbeno.com.wha;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renbeno.com.wha.activity.JobReceive01;
import renbeno.com.wha.activity.LoginPage;
import renbeno.com.wha.activity.Main;
import renbeno.com.wha.activity.ScannerActivity;
import renbeno.com.wha.activity.Setting;
import renbeno.com.wha.activity.Wha_test;
import renbeno.com.wha.oldfile.MainInformer;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, the server setting and the home screen. */
public class SignInTest extends ScreenTest {

    /**
     * Controllers of every Main built by home in this test, paused by pauseHomes.
     */
    private final List<ActivityController<Main>> homes = new ArrayList<>();

    /** Main polls every 5 s on its own timer until paused: stop it so it can't reach later tests. */
    @After
    public void pauseHomes() {
        for (ActivityController<Main> home : homes) {
            home.pause();
        }
    }

    @Test
    public void passwordLoginOpensMainWithTheUsersName() {
        LoginPage login = start(LoginPage.class);
        logIn(login, "1002", "1234");

        // Waits for the login request to succeed on a worker thread before Main's intent exists.
        Intent next = nextStarted(login);
        assertTrue(login.isFinishing());
        assertEquals("สมศักดิ์ รักงาน", text(home(next), R.id.txt_));

        // After a logout the id is filled in on the login screen.
        prefs().edit().putString("LoginStatus", "false").commit();
        assertEquals("1002", text(start(LoginPage.class), R.id.td_userid));
    }

    @Test
    public void failedLoginsToastAndStay() {
        LoginPage login = start(LoginPage.class);
        // A wrong password gives a toast and no new screen.
        logIn(login, "1002", "9999");
        waitForToast("รหัสผู้ใช้หรือรหัสผ่านไม่ถูกต้อง");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // freePort has already closed its socket, so no server listens on this address and the
        // request fails with a different toast.
        prefs().edit().putString("programpath", "http://127.0.0.1:" + freePort() + "/wha/service/").commit();
        login = start(LoginPage.class);
        logIn(login, "1002", "1234");
        waitForToast("กรุณาใส่ IP ให้ถูกต้อง");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void testLoginsAreHiddenAndOpenMainWithTheirFixedStaff() {
        LoginPage login = start(LoginPage.class);
        // The two shortcut links are hidden, but performClick still runs their listeners.
        assertEquals(View.GONE, login.findViewById(R.id.txt_logintest).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.txt_logintestvi).getVisibility());
        login.findViewById(R.id.txt_logintest).performClick();
        assertEquals("1234567", text(home(nextStarted(login)), R.id.txt_));

        // Clearing the preferences keeps LoginStatus from the first shortcut from sending the new
        // login screen straight on.
        prefs().edit().clear().commit();
        login = start(LoginPage.class);
        login.findViewById(R.id.txt_logintestvi).performClick();
        assertEquals("VI", text(home(nextStarted(login)), R.id.txt_));
        assertEquals("high", prefs().getString("StaffLevel", ""));
        // Neither shortcut sent a login request to the server.
        assertTrue(server.requestsTo("login_mobile.php").isEmpty());
    }

    @Test
    public void badgeLoginOpensTheScreenOfTheStaffLevel() {
        LoginPage login = start(LoginPage.class);
        login.findViewById(R.id.abtn_scanner).performClick();
        // A cancelled scan result must send no badge request.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(server.requestsTo("login_barcode.php").isEmpty());

        // Badge EMP002 leads to MainInformer with level "general"; later, badge EMP001 leads to
        // Wha_test with level "high".
        scanBadge(login, "EMP002");
        Intent next = nextStarted(login);
        assertEquals(MainInformer.class.getName(), next.getComponent().getClassName());
        assertEquals("EMP002", server.requestsTo("login_barcode.php").get(0).get("code"));
        assertEquals("general", prefs().getString("StaffLevel", ""));
        // MainInformer shows the staff code, two spaces, then the name.
        assertEquals("EMP002  สมศักดิ์ รักงาน", text(start(MainInformer.class, next), R.id.txt_));

        scanBadge(login, "EMP001");
        next = nextStarted(login);
        assertEquals(Wha_test.class.getName(), next.getComponent().getClassName());
        start(Wha_test.class, next);
        assertEquals("high", prefs().getString("StaffLevel", ""));
    }

    @Test
    public void stayingSignedInAndLoggingOut() {
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "high");
        LoginPage login = start(LoginPage.class);
        // With LoginStatus "true" from signIn, the login screen finishes and opens Main at once.
        assertTrue(login.isFinishing());
        Main main = home(nextStarted(login));

        View logout = main.findViewById(R.id.icon_logout);
        logout.performClick();
        assertEquals("กดอีกครั้งเพื่อออกจากระบบ", ShadowToast.getTextOfLatestToast());
        // After two seconds of looper time, the second click counts as a first press again, so
        // nothing starts; the third click within the window logs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        logout.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        logout.performClick();
        Intent next = nextStarted(main);
        assertTrue(main.isFinishing());
        // Logout writes LoginStatus "false", so the login screen it opens stays open.
        assertEquals("false", prefs().getString("LoginStatus", ""));
        assertFalse(start(LoginPage.class, next).isFinishing());

        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "general");
        MainInformer informer = start(MainInformer.class);
        // On MainInformer a single click logs out.
        informer.findViewById(R.id.icon_logout).performClick();
        assertEquals(LoginPage.class.getName(), nextStarted(informer).getComponent().getClassName());
        assertTrue(informer.isFinishing());
        assertEquals("false", prefs().getString("LoginStatus", ""));
    }

    @Test
    public void savedServerAddressIsCalledFromLoginOn() throws Exception {
        // A second stub server on a free port shows which address the app really calls.
        int port = freePort();
        StubServer other = new StubServer(port);
        other.start();
        try {
            ActivityController<LoginPage> controller = Robolectric.buildActivity(LoginPage.class).setup();
            LoginPage login = controller.get();
            login.findViewById(R.id.txt_setting).performClick();
            Setting setting = start(Setting.class, nextStarted(login));
            EditText ip = setting.findViewById(R.id.edt_ip);
            assertEquals("http://127.0.0.1:8089/wha/", ip.getText().toString());
            ip.setText("http://127.0.0.1:" + port + "/wha/");
            setting.findViewById(R.id.btn_save).performClick();
            assertTrue(setting.isFinishing());
            // Pausing and resuming the login screen is what this test relies on to pick up the
            // newly saved address.
            controller.pause().resume();

            logIn(login, "1002", "1234");
            home(nextStarted(login));
            // Waiting for Main's status poll on the new server shows that both login and polling
            // moved there, and the default server saw neither.
            waitUntil(() -> !other.requestsTo("get_status.php").isEmpty());
            assertEquals("1002", other.requestsTo("login_mobile.php").get(0).get("username"));
            assertTrue(server.requestsTo("login_mobile.php").isEmpty());
            assertTrue(server.requestsTo("get_status.php").isEmpty());
        } finally {
            other.stop();
        }
    }

    @Test
    public void homeCountersArePaddedHiddenAtZeroAndShownAgainByThePoll() {
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "high");
        List<Map<String, String>> pms;
        synchronized (server) {
            // Adds ten running orders for user 1002, cancels WO000101 and empties pm_orders,
            // keeping a copy to restore later.
            for (int i = 0; i < 10; i++) {
                Map<String, String> wo = new HashMap<>();
                wo.put("wono", "WO90000" + i);
                wo.put("wo_state", StubServer.RUNNING);
                wo.put("responsibled", "1002");
                server.table("work_orders").add(wo);
            }
            server.row("work_orders", "wono", "WO000101").put("wo_state", StubServer.CANCELLED);
            pms = new ArrayList<>(server.table("pm_orders"));
            server.table("pm_orders").clear();
        }
        Main main = home(null);
        final TextView wo = main.findViewById(R.id.ball_wo);
        final TextView pm = main.findViewById(R.id.ball_pm);
        final TextView order = main.findViewById(R.id.woOrderTextView);
        // Waits until the counter is visible and the stub has seen exactly two status requests.
        waitUntil(() -> wo.getVisibility() == View.VISIBLE && server.requestsTo("get_status.php").size() == 2);
        // Twelve orders means the stub already held two for this user besides the ten added;
        // two-digit counts get one space on each side.
        assertEquals(" 12 ", wo.getText().toString());
        // A zero PM count hides its ball, while a zero order count only makes its text invisible
        // inside a visible tile.
        assertEquals(View.GONE, pm.getVisibility());
        assertEquals(View.INVISIBLE, order.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.woOrderLayout).getVisibility());

        synchronized (server) {
            // Setting WO000101 to waiting and restoring the PM orders should bring both counters
            // back on a later poll.
            server.row("work_orders", "wono", "WO000101").put("wo_state", StubServer.WAITING);
            server.table("pm_orders").addAll(pms);
        }
        waitUntil(() -> order.getVisibility() == View.VISIBLE && pm.getVisibility() == View.VISIBLE);
        // Single-digit counts get two spaces on each side, giving "  1  " and "  2  ".
        assertEquals("  1  ", order.getText().toString());
        assertEquals("  2  ", pm.getText().toString());

        // A user the server doesn't know gets no order count: the order tile goes.
        signIn("1234567", "1234567", "1234567", "high");
        final View tile = home(null).findViewById(R.id.woOrderLayout);
        waitUntil(() -> tile.getVisibility() == View.GONE);

        // Error answers to the polls change nothing.
        server.failing.add("get_status.php");
        // The earlier home screens stop polling, so only the new one's requests count.
        pauseHomes();
        final int polls = server.requestsTo("get_status.php").size();
        final Main failed = home(null);
        final long end = System.currentTimeMillis() + 1000;
        // Waits for exactly two more status requests and at least one second, then checks that the
        // screen is still open.
        waitUntil(() -> server.requestsTo("get_status.php").size() == polls + 2 && System.currentTimeMillis() > end);
        assertFalse(failed.isFinishing());
    }

    @Test
    public void backNeedsASecondPressToLeaveMain() {
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "high");
        Main main = home(null);
        // The first back press only toasts; the second finishes Main.
        main.onBackPressed();
        assertEquals("กดอีกครั้งเพื่อออก", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateChecksShowNothingAndMainKeepsWorking() throws Exception {
        start(LoginPage.class);
        assertNull(ShadowDialog.getLatestDialog());

        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "high");
        final Main main = home(null);
        final TextView wo = main.findViewById(R.id.ball_wo);
        waitUntil(() -> wo.getVisibility() == View.VISIBLE);
        // The update host can't be resolved here: its failure comes back at once.
        long end = System.currentTimeMillis() + 1000;
        // Nothing is expected to appear, so the looper is simply run for one second instead of
        // waiting on a condition.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.icon_jobtake).performClick();
        // The job tile still opens JobReceive01 after the update check.
        assertEquals(JobReceive01.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    private void logIn(LoginPage login, String userId, String password) {
        ((EditText) login.findViewById(R.id.td_userid)).setText(userId);
        ((EditText) login.findViewById(R.id.td_pwd)).setText(password);
        // The login runs asynchronously; callers wait for its toast or started screen.
        login.findViewById(R.id.loginBtn).performClick();
    }

    /** abtn_scanner → ScannerActivity, whose camera screen reads the badge; its result goes back to LoginPage. */
    private static void scanBadge(LoginPage login, String code) {
        login.findViewById(R.id.abtn_scanner).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(login).getNextStartedActivityForResult();
        // The badge scan is started for a result with request code 4.
        assertEquals(4, scan.requestCode);
        ScannerActivity scanner = start(ScannerActivity.class, scan.intent);
        ShadowActivity.IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
        // Answers the camera request with RESULT_OK and the badge code under Intents.Scan.RESULT,
        // which makes the scanner finish.
        shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
        assertTrue(scanner.isFinishing());
        // Drains the login screen's started intents, so a later nextStarted sees only the screen
        // opened for the scan result.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the scanner's screens, already followed
        }
        // Hands the scanner's result code and data to the login screen as the answer to the
        // original request.
        shadowOf(login).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** Starts Main (from a started intent, or as the launcher would when null) and keeps it to pause after the test. */
    private Main home(Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), Main.class);
        }
        // Fails fast if the intent is for another screen than Main.
        assertEquals(Main.class.getName(), intent.getComponent().getClassName());
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, intent).setup();
        homes.add(controller);
        return controller.get();
    }

    private static int freePort() {
        // Port 0 lets the system pick a free port, and the socket closes on return, so the port is
        // unbound: one test uses it as an unreachable address, another gives it to a second stub
        // server.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
