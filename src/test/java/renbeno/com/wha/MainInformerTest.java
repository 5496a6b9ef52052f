/*
 * Checks where MainInformer sends each signed-in staff level, that its tiles open their screens,
 * and that MoveActivity sends a scanned machine's new location. Each test signs in with signIn,
 * starts a screen with start, then follows each launched intent through opened or the Robolectric
 * shadow. Results are read back from the stub server's rows and recorded requests. The redirect
 * tests show that a false LoginStatus wins over a high StaffLevel: a signed-out user reaches only
 * LoginPage, whatever the level.
 */
package renbeno.com.wha;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


import renbeno.com.wha.activity.AllJob;
import renbeno.com.wha.activity.JobWaitClose;
import renbeno.com.wha.activity.LoginPage;
import renbeno.com.wha.activity.Main;
import renbeno.com.wha.activity.MainNavActivity;
import renbeno.com.wha.activity.MoveActivity;
import renbeno.com.wha.activity.ScannerActivity;
import renbeno.com.wha.oldfile.JobStartBarcode1;
import renbeno.com.wha.oldfile.MainInformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The general staff's home (MainInformer), moving a machine (MoveActivity) and MainNavActivity. */
public class MainInformerTest extends ScreenTest {

    @Test
    public void homeShowsTheStaffAndItsTilesOpenTheirScreens() throws Exception {
        // A general-level sign-in keeps MainInformer open. A high level sends it on to Main
        // instead, as the next test shows.
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "general");
        MainInformer home = start(MainInformer.class);
        // The header joins the staff code and the name with two spaces between them.
        assertEquals("EMP002  สมศักดิ์ รักงาน", ((TextView) home.findViewById(R.id.txt_)).getText().toString());

        home.findViewById(R.id.icon_jobclose).performClick();
        // Each opened intent is also started, so the target screen has to launch from exactly the
        // intent the tile built.
        start(JobWaitClose.class, opened(home, JobWaitClose.class));
        home.findViewById(R.id.icon_movemac).performClick();
        start(MoveActivity.class, opened(home, MoveActivity.class));
        home.findViewById(R.id.icon_tellserviceLayout).performClick();
        start(JobStartBarcode1.class, opened(home, JobStartBarcode1.class));

        home.findViewById(R.id.icon_joball).performClick();
        Intent overview = opened(home, AllJob.class);
        // The all-jobs tile passes the signed-in staff id as the userId extra.
        assertEquals("1002", overview.getStringExtra("userId"));
        AllJob page = start(AllJob.class, overview);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The overview page is asked for with an empty state parameter. A real request to the same
        // URL must answer 200, so the page the WebView points at exists on the stub server.
        assertEquals("http://127.0.0.1:8089/wha/service/overview.php?state=", url);
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void highLevelGoesOnToMainAndSignedOutToLogin() {
        signIn("1001", "EMP001", "สมชาย ใจดี", "high");
        MainInformer home = start(MainInformer.class);
        // A high-level staff member is forwarded to Main, and the home screen finishes itself.
        opened(home, Main.class);
        assertTrue(home.isFinishing());

        // Dropping to general while signed out still lands on LoginPage, so the login check does
        // not depend on the level.
        prefs().edit().putString("StaffLevel", "general").putString("LoginStatus", "false").commit();
        home = start(MainInformer.class);
        opened(home, LoginPage.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void signedOutHighLevelGoesOnlyToLogin() {
        signIn("1001", "EMP001", "สมชาย ใจดี", "high");
        prefs().edit().putString("LoginStatus", "false").commit();
        MainInformer home = start(MainInformer.class);
        // Reading the queue directly, rather than through opened, lets the next line check what
        // else was started.
        assertEquals(LoginPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A second started activity would be Main. Null here means LoginPage was the only launch.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(home.isFinishing());
    }

    @Test
    public void moveSendsTheScannedMachineAndItsNewLocation() {
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "general");
        MoveActivity move = start(MoveActivity.class);
        // The scan button starts ScannerActivity for a result. The JOBSTART extra of the reply
        // fills the machine code field.
        move.findViewById(R.id.btn_scan).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(move).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), scanner.intent.getComponent().getClassName());
        shadowOf(move).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("JOBSTART", "MC003"));
        assertEquals("MC003", ((EditText) move.findViewById(R.id.edt_code)).getText().toString());

        ((EditText) move.findViewById(R.id.edt_location)).setText("อาคาร C ไลน์ 3");
        // Sending stores the new location on the server's machine row, which is read back by its
        // code.
        move.findViewById(R.id.btn_send).performClick();
        waitForToast("ย้ายเครื่องจักรเรียบร้อยแล้ว");
        assertEquals("อาคาร C ไลน์ 3", server.row("machines", "code", "MC003").get("location"));
    }

    @Test
    public void moveRefusedOrUnsentShowsTheToastAndMovesNothing() {
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "general");
        MoveActivity move = start(MoveActivity.class);
        ((EditText) move.findViewById(R.id.edt_code)).setText("XX999");
        ((EditText) move.findViewById(R.id.edt_location)).setText("อาคาร C");
        // An unknown machine code is refused by the server with the general error toast.
        move.findViewById(R.id.btn_send).performClick();
        waitForToast("เกิดข้อผิดพลาด กรุณาลองอีกครั้ง");

        ((EditText) move.findViewById(R.id.edt_code)).setText("MC003");
        ((EditText) move.findViewById(R.id.edt_location)).setText("");
        move.findViewById(R.id.btn_send).performClick();
        // Waiting for the second request shows that the empty location was still sent and refused
        // by the server, not stopped on the screen.
        waitUntil(() -> server.requestsTo("post_machine.php").size() == 2);
        waitForToast("เกิดข้อผิดพลาด กรุณาลองอีกครั้ง");
        // Neither failed send changes the stored location or adds a row to the moves table.
        assertEquals("อาคาร B ไลน์ 1", server.row("machines", "code", "MC003").get("location"));
        assertEquals(0, server.table("moves").size());

        // No server at the address: the send fails.
        prefs().edit().putString("programpath", "http://127.0.0.1:1/wha/service/").commit();
        // A fresh screen is started after the path change, so its send goes to the unreachable
        // port.
        move = start(MoveActivity.class);
        ((EditText) move.findViewById(R.id.edt_code)).setText("MC003");
        ((EditText) move.findViewById(R.id.edt_location)).setText("อาคาร C");
        move.findViewById(R.id.btn_send).performClick();
        // A connection failure gets its own toast, different from a refusal.
        waitForToast("การเชื่อมต่อขัดข้อง");
    }

    @Test
    public void mainNavOpensItsLayout() throws Exception {
        MainNavActivity nav = start(MainNavActivity.class);
        ViewGroup content = nav.findViewById(android.R.id.content);
        // The activity's content holds exactly one view: the layout's root LinearLayout.
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof LinearLayout);
        // Declared in the manifest, though nothing in the app starts it.
        nav.getPackageManager().getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), MainNavActivity.class), 0);
    }
}
