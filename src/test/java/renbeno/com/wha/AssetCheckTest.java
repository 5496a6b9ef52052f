/*
 * Robolectric tests that walk the asset-check screens against server, whose tables and request log
 * the assertions read. One test drives the whole path from Main's button through the department
 * list, the open-or-join prompt, three scans, the result screen and the close. The others cover a
 * failed or emptied department list, joining another user's open check, dropped and failed check
 * replies, and scans that must not be counted. The private helpers press scan and hand back a
 * code, lay out a RecyclerView so its rows exist, and build polling conditions for waitUntil.
 */
package renbeno.com.wha;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.LinkedHashMap;
import java.util.Map;

import renbeno.com.wha.activity.Main;
import renbeno.com.wha.activity.ScannerActivity;
import renbeno.com.wha.checkitem.Checkitem01;
import renbeno.com.wha.checkitem.Checkitem02;
import renbeno.com.wha.checkitem.Checkitem03;
import renbeno.com.wha.checkitem.Checkitem04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The asset check: Main → departments → open or join a check → scan → result → close. */
public class AssetCheckTest extends ScreenTest {

    @Test
    public void checkFromMainListsOverFoundAndNotFoundAndClosesTheCheck() {
        // Signs in as user 1004; later assertions compare the check's userid and the
        // showdepartment request's user_id against this id.
        signIn("1004", "EMP004", "มานี ขยันดี", "general");
        prefs().edit().putString("StaffFAC", "HEIE").commit();
        Main main = start(Main.class);
        main.findViewById(R.id.btn_checkitem).performClick();
        final Checkitem01 departments = start(Checkitem01.class, opened(main, Checkitem01.class));

        // The factory's three departments, not Q001 of HEIB.
        final RecyclerView list = departments.findViewById(R.id.recyclerview);
        waitUntil(rows(list, 3));
        // Row 1 is P001, the department the rest of this test works on.
        assertEquals("รหัส : P001", text(list, 1, R.id.A01));
        row(list, 1).performClick();
        Checkitem02 ask = start(Checkitem02.class, opened(departments, Checkitem02.class));

        final TextView detail = ask.findViewById(R.id.txt_detail);
        waitUntil(() -> detail.getText().length() > 0);
        assertEquals("คุณต้องการจะตรวจสอบทรัพย์สินของแผนก แผนกผลิต 1 หรือไม่", detail.getText().toString());
        // No check is open for P001 yet, so only the open button is offered and join stays hidden.
        assertEquals(View.INVISIBLE, ask.findViewById(R.id.btn_join).getVisibility());
        ask.findViewById(R.id.btn_ok).performClick();
        Intent toScan = opened(ask, Checkitem03.class);
        // Pressing ok must have added a checks row for P001 owned by the signed-in user, and that
        // row's mc_checkid is the one handed to the scan screen.
        Map<String, String> check = server.row("checks", "department", "P001");
        assertEquals("1004", check.get("userid"));
        assertEquals(check.get("mc_checkid"), toScan.getStringExtra("mc_checkid"));
        Checkitem03 scan = start(Checkitem03.class, toScan);

        scanned(scan, "MC001");
        scanned(scan, "MC003");
        // MC006 is the scan that later shows under over-found with another department.
        scanned(scan, "MC006");
        ListView found = scan.findViewById(R.id.ListView01);
        // Row 0 holds the first scan's location text, so rows start with the first code scanned.
        assertEquals("อาคาร A ไลน์ 1", ((TextView) found.getAdapter().getView(0, null, found)
                .findViewById(R.id.txt_titles)).getText().toString());
        scan.findViewById(R.id.btn_closecheck).performClick();
        Checkitem04 result = start(Checkitem04.class, opened(scan, Checkitem04.class));

        // arrsize travels as the text "3", one per accepted scan.
        assertEquals("สแกนแล้ว 3 รายการ", ((TextView) result.findViewById(R.id.txt_count)).getText().toString());
        RecyclerView over = result.findViewById(R.id.recyclerOver);
        RecyclerView yet = result.findViewById(R.id.recyclerYet);
        // The two replies arrive independently, so each list is awaited on its own.
        waitUntil(rows(over, 2));
        waitUntil(rows(yet, 1));
        assertEquals("รหัส : MC006", text(over, 1, R.id.A01));
        assertEquals("แผนก : แผนกควบคุมคุณภาพ", text(over, 1, R.id.A02));
        // MC002 is the one department machine left unscanned.
        assertEquals("รหัส : MC002", text(yet, 0, R.id.A01));

        result.findViewById(R.id.btn_close).performClick();
        opened(result, Main.class);
        // check was fetched before the close; read again now, it shows the row closed with the
        // codes joined in scan order.
        assertEquals("closed", check.get("status"));
        assertEquals("MC001,MC003,MC006", check.get("string_mac"));
    }

    @Test
    public void departmentsAreAskedForTheUserAndOutliveAFailedOrEmptyReply() {
        signIn("1004", "EMP004", "มานี ขยันดี", "general");
        // A failing showdepartment reply must leave the list with no adapter rather than crash the
        // screen.
        server.failing.add("showdepartment.php");
        ActivityController<Checkitem01> departments = Robolectric.buildActivity(Checkitem01.class).setup();
        waitUntil(() -> server.requestsTo("showdepartment.php").size() == 1);
        // The request carries the signed-in user's id under user_id.
        assertEquals("1004", server.requestsTo("showdepartment.php").get(0).get("user_id"));
        WorkJobTest.settle();
        final RecyclerView list = departments.get().findViewById(R.id.recyclerview);
        assertNull(list.getAdapter());

        // Shown, then refetched empty: the old rows go.
        server.failing.clear();
        // The list is fetched again on resume: setup made request 1, this resume makes 2 and the
        // next one 3.
        departments.pause().resume();
        // No StaffFAC pref is set in this test, and four departments are expected.
        waitUntil(rows(list, 4));
        // Laying out here creates real child views, so the later zero child count proves they were
        // removed rather than never made.
        row(list, 0);
        // Emptying the departments table makes the third fetch return no rows.
        server.table("departments").clear();
        departments.pause().resume();
        waitUntil(() -> server.requestsTo("showdepartment.php").size() == 3);
        WorkJobTest.settle();
        layout(list);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void anotherUsersOpenCheckIsNamedAndJoined() {
        signIn("1004", "EMP004", "มานี ขยันดี", "general");
        Map<String, String> open = new LinkedHashMap<>();
        open.put("mc_checkid", "CHK0007");
        open.put("department", "P001");
        open.put("userid", "1002");
        open.put("status", "open");
        // An open check for P001 owned by user 1002 exists before the prompt loads.
        server.table("checks").add(open);

        Checkitem02 ask = start(Checkitem02.class, departmentIntent(Checkitem02.class));
        final TextView detail = ask.findViewById(R.id.txt_detail);
        waitUntil(() -> detail.getText().length() > 0);
        assertEquals("คุณ สมศักดิ์ รักงาน ได้ทำการเปิดการตรวจสอบทรัพย์สินแผนก แผนกผลิต 1 ไว้ คุณต้องการเข้าร่วม หรือไม่",
                detail.getText().toString());
        // With a check already open, ok is hidden and join shown.
        assertEquals(View.INVISIBLE, ask.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.VISIBLE, ask.findViewById(R.id.btn_join).getVisibility());

        ask.findViewById(R.id.btn_join).performClick();
        assertEquals("CHK0007", opened(ask, Checkitem03.class).getStringExtra("mc_checkid"));
        // Joining reuses CHK0007: no jobopen request is sent and no second checks row appears.
        assertEquals(0, server.requestsTo("checkitem_jobopen.php").size());
        assertEquals(1, server.table("checks").size());
    }

    @Test
    public void failedCheckRepliesShowAToastAndOpenNothing() {
        signIn("1004", "EMP004", "มานี ขยันดี", "general");
        // dropping and failing are two server outcomes: a dropped reply gives the connection
        // toast, a failed one the try-again toast.
        server.dropping.add("checkitem_jobhave.php");
        start(Checkitem02.class, departmentIntent(Checkitem02.class));
        waitForToast("การเชื่อมต่อขัดข้อง");
        server.dropping.clear();
        server.failing.add("checkitem_jobhave.php");
        Checkitem02 ask = start(Checkitem02.class, departmentIntent(Checkitem02.class));
        waitForToast("เกิดข้อผิดพลาด กรุณาลองอีกครั้ง");
        // After a failed jobhave reply the ok button stays hidden.
        assertEquals(View.INVISIBLE, ask.findViewById(R.id.btn_ok).getVisibility());

        server.failing.clear();
        server.dropping.add("checkitem_jobopen.php");
        final Checkitem02 open = start(Checkitem02.class, departmentIntent(Checkitem02.class));
        waitUntil(() -> open.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
        open.findViewById(R.id.btn_ok).performClick();
        waitForToast("การเชื่อมต่อขัดข้อง");
        // A dropped jobopen opens no scan screen.
        assertNull(shadowOf(open).getNextStartedActivity());
    }

    @Test
    public void unknownAndCancelledScansAreNotCounted() {
        signIn("1004", "EMP004", "มานี ขยันดี", "general");
        Intent intent = departmentIntent(Checkitem03.class).putExtra("mc_checkid", "CHK0001");
        Checkitem03 scan = start(Checkitem03.class, intent);
        final ListView found = scan.findViewById(R.id.ListView01);

        // A cancelled result carries no code; the unknown code XX999 that follows is answered with
        // a toast and adds no row.
        shadowOf(scan).receiveResult(scanner(scan).intent, Activity.RESULT_CANCELED, null);
        shadowOf(scan).receiveResult(scanner(scan).intent, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", "XX999"));
        waitForToast("ไม่มีเครื่องจักรนี้ในระบบ");
        assertNull(found.getAdapter());
        // Only the unknown code was looked up, not the cancelled scan.
        assertEquals(1, server.requestsTo("get_mc.php").size());

        scanned(scan, "MC005");
        scan.findViewById(R.id.btn_closecheck).performClick();
        Intent result = opened(scan, Checkitem04.class);
        assertEquals(Arrays.asList("MC005"), result.getStringArrayListExtra("item"));
        // arrsize counts only the accepted scan.
        assertEquals("1", result.getStringExtra("arrsize"));
    }

    @Test
    public void failedOrMalformedLookupsAddNoRow() {
        signIn("1004", "EMP004", "มานี ขยันดี", "general");
        Checkitem03 scan = start(Checkitem03.class, departmentIntent(Checkitem03.class).putExtra("mc_checkid", "CHK0001"));
        server.dropping.add("get_mc.php");
        shadowOf(scan).receiveResult(scanner(scan).intent, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", "MC001"));
        waitForToast("การเชื่อมต่อขัดข้อง");
        server.dropping.clear();
        scanned(scan, "MC001");
        // The reply after a good scan is no JSON: the earlier location is not added again.
        server.failing.add("get_mc.php");
        shadowOf(scan).receiveResult(scanner(scan).intent, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", "MC003"));
        waitForToast("เกิดข้อผิดพลาด กรุณาลองอีกครั้ง");
        scan.findViewById(R.id.btn_closecheck).performClick();
        // Only the successful MC001 scan is passed on to the result screen.
        assertEquals(Arrays.asList("MC001"), opened(scan, Checkitem04.class).getStringArrayListExtra("item"));
    }

    private static Intent departmentIntent(Class<?> type) {
        // Department P001 with its name, the extras the prompt and scan screens are started with
        // in these tests.
        return new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("department", "P001").putExtra("departname", "แผนกผลิต 1");
    }

    /** Presses scan, checks the scanner is asked for "MESSAGE", and hands back the code; waits for its row. */
    private static void scanned(Checkitem03 scan, String code) {
        final ListView found = scan.findViewById(R.id.ListView01);
        // A list with no adapter yet counts as zero rows, so the first scan waits for one row.
        final int before = found.getAdapter() == null ? 0 : found.getAdapter().getCount();
        ShadowActivity.IntentForResult scanner = scanner(scan);
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", code));
        // Waiting for exactly one more row ties each call to the row its own code adds.
        waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == before + 1);
    }

    private static ShadowActivity.IntentForResult scanner(Checkitem03 scan) {
        // Each scan starts from the scan button, so every call checks the scanner request again.
        scan.findViewById(R.id.btn_scan).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // Type "2" and request code 2 belong to the scan screen; JobStartBarcode1 asks the same
        // scanner with type "1" and code 1.
        assertEquals("2", scanner.intent.getStringExtra("type"));
        assertEquals(2, scanner.requestCode);
        return scanner;
    }

    private static Callable<Boolean> rows(final RecyclerView list, final int count) {
        // Polled by waitUntil until the adapter exists and reports exactly count items.
        return () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count;
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView creates row holders only during layout, so findViewHolderForAdapterPosition
        // would find nothing before it.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(RecyclerView list) {
        // EXACTLY specs give the list a fixed 720 by 2000 size, so its layout does not depend on a
        // parent.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
