/*
 * Robolectric tests that drive the job screens (time recording, change of responsible, parts
 * requests, closing and cancelling) against the stub `server` inherited from ScreenTest. Each test
 * seeds or edits `server` tables, or adds PHP file names to `server.dropping` or `server.failing`,
 * then clicks views. It then waits for a button text, a toast or a dialog and checks the rows and
 * requests the server recorded. Since replies arrive asynchronously, every check that follows a
 * request goes through `waitUntil`, `waitForToast`, `waitForButton` or `settle`. The static
 * helpers at the end repeat the steps a user takes to reach the screens, and `openReceived` is
 * reused by most tests.
 */
package renbeno.com.wha;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import renbeno.com.wha.activity.JobCancel;
import renbeno.com.wha.activity.JobReceive01;
import renbeno.com.wha.activity.JobReceive02;
import renbeno.com.wha.activity.JobReceive03;
import renbeno.com.wha.activity.JobWaitClose;
import renbeno.com.wha.activity.Main;
import renbeno.com.wha.activity.OrderActivity;
import renbeno.com.wha.activity.OrderDetailActivity;
import renbeno.com.wha.activity.ScannerActivity;
import renbeno.com.wha.activity.SelectInvActivity;
import renbeno.com.wha.activity.WoInvRequestActivity;
import renbeno.com.wha.activity.WoInvRequestAddActivity;
import renbeno.com.wha.model.Post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work time, change of responsible, parts requests, closing and cancelling a job. */
public class WorkJobTest extends ScreenTest {

    /**
     * Traces one full start and stop on WO000102: starting with wait causes present, then stopping
     * with fix detail and a helper added.
     */
    @Test
    public void workTimeStartsWithAWaitCauseAndStopsWithFixDetailAndHelpers() {
        // WO000102 opens with no running period, so the button is the blue start one, close-job is
        // hidden and the empty-list text shows.
        JobReceive02 job = openReceived("WO000102");
        Button time = job.findViewById(R.id.btn_starttime);
        assertState(job, "กดเพื่อเริ่มงาน", R.color.colorBlue, false);
        assertEquals(View.VISIBLE, job.findViewById(R.id.emptyTextView).getVisibility());
        assertEquals(View.GONE, job.findViewById(R.id.btn_stoptime).getVisibility());
        assertEquals(View.GONE, job.findViewById(R.id.btn_orderfix).getVisibility());

        time.performClick();
        // `dialogView` waits until the latest dialog holds the list, so the four causes are read
        // from the dialog rather than from the activity.
        final ListView causes = dialogView(R.id.listview).findViewById(R.id.listview);
        assertEquals(4, causes.getAdapter().getCount());
        // Choosing position 1 of the four causes is expected to send `waitcause` W02 to
        // time_inserttypewait.php.
        click(causes, 1);
        waitForButton(job, "กดเพื่อหยุดงาน");
        assertEquals("W02", server.requestsTo("time_inserttypewait.php").get(0).get("waitcause"));
        assertState(job, "กดเพื่อหยุดงาน", R.color.colorRed, false);
        assertEquals(1, ((ListView) job.findViewById(R.id.listView)).getAdapter().getCount());

        // The server row is edited before the stop click, so the fix-detail text the dialog shows
        // must come from the server.
        server.row("work_orders", "wono", "WO000102").put("fixdetail", "เปลี่ยนซีล");
        time.performClick();
        final View fix = dialogView(R.id.fixdetailEditText);
        final EditText detail = fix.findViewById(R.id.fixdetailEditText);
        // The loaded text ends in a newline and arrives after the dialog opens, hence the wait.
        waitUntil(() -> detail.getText().toString().equals("เปลี่ยนซีล\n"));
        fix.findViewById(R.id.addFriendTextView).performClick();
        View friends = dialogView(R.id.submitButton);
        RecyclerView rows = layout(friends.findViewById(R.id.recyclerView));
        // The helper list has two rows; ticking position 1 puts that person's name in
        // friendTextView and EMP005 into `stringFriend` of the stop request.
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkBox).performClick();
        friends.findViewById(R.id.submitButton).performClick();
        assertEquals("ประเสริฐ ช่างเก่ง", ((TextView) fix.findViewById(R.id.friendTextView)).getText().toString());
        // The text becomes "เปลี่ยนซีล\nใหม่ \n", but the stop request must carry it without the
        // trailing space and newline.
        detail.append("ใหม่ \n");
        // Clicking `btn_cancel` of the fix dialog is what this test expects to send
        // time_endupdate.php.
        fix.findViewById(R.id.btn_cancel).performClick();

        waitForButton(job, "กดเพื่อเริ่มงาน");
        Map<String, String> end = server.requestsTo("time_endupdate.php").get(0);
        assertEquals("EMP005", end.get("stringFriend"));
        assertEquals("เปลี่ยนซีล\nใหม่", end.get("fixdetail"));
        assertEquals("EMP002", end.get("username"));
        // Once the period is stopped, the button turns blue again and close-job becomes visible.
        assertState(job, "กดเพื่อเริ่มงาน", R.color.colorBlue, true);
        ListView periods = job.findViewById(R.id.listView);
        // The row is built with `getView` and a null convertView, so it can be read without laying
        // out the ListView.
        View row = periods.getAdapter().getView(0, null, periods);
        assertEquals("สมศักดิ์ รักงาน", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.endTextView)).getText().length() > 0);
    }

    /** The plain start without wait states, and a screen that is behind the server either way. */
    @Test
    public void plainStartAndTheToastsWhenTheScreenIsBehindTheServer() {
        // With no wait causes, starting is expected to go straight to time_insert.php with no
        // cause dialog.
        server.table("wait_causes").clear();
        JobReceive02 job = openReceived("WO000102");
        job.findViewById(R.id.btn_starttime).performClick();
        waitForButton(job, "กดเพื่อหยุดงาน");
        // Settling first means a toast posted late would already show when the next line checks
        // that there is none.
        settle();
        assertEquals(1, server.requestsTo("time_insert.php").size());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The period is ended elsewhere: stopping here finds nothing running.
        server.table("time_periods").get(server.table("time_periods").size() - 1).put("enddatetime", "2024-01-26 10:00:00");
        // The server's last period now has an end time, yet the screen still shows the stop
        // button, so this click stops a period the server sees as ended.
        job.findViewById(R.id.btn_starttime).performClick();
        // The fix dialog still opens; its cancel button sends the stop, which the server answers
        // with the nothing-running toast.
        dialogView(R.id.fixdetailEditText).findViewById(R.id.btn_cancel).performClick();
        waitForToast("ไม่มีงานที่เริ่มทำ");
        waitForButton(job, "กดเพื่อเริ่มงาน");

        // A period is started elsewhere: starting here is refused.
        server.table("time_periods").add(period("WO000102", ""));
        // The screen shows start, but the server holds an open period, so the start is refused and
        // the screen switches to stop.
        job.findViewById(R.id.btn_starttime).performClick();
        waitForToast("ต้องทำการบันทึกเวลาหยุดทำงานก่อน");
        waitForButton(job, "กดเพื่อหยุดงาน");
        // Two periods are listed: the one started earlier in this test and the one added directly
        // to the table.
        assertEquals(2, ((ListView) job.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /** Each request that fails or answers an error leaves the screen up with a toast. */
    @Test
    public void failedRequestsToastAndLeaveTheScreenUp() {
        // Dropping the list request while the job opens must still end in the connection toast.
        server.dropping.add("time_showlist.php");
        openReceived("WO000102");
        waitForToast("การเชื่อมต่อขัดข้อง");

        server.dropping.clear();
        JobReceive02 job = openReceived("WO000102");
        server.table("wait_causes").clear();
        // Each round drops a single file; get_hr_change.php is reached from the change-responsible
        // button and the other two from the start button.
        for (String file : new String[]{"wo_state_list.php", "time_insert.php", "get_hr_change.php"}) {
            // All rounds expect the same toast text, so the toast is reset to keep one round's
            // toast from passing the next round's wait.
            ShadowToast.reset();
            server.dropping.clear();
            server.dropping.add(file);
            job.findViewById(file.startsWith("get") ? R.id.changeResponsibledButton : R.id.btn_starttime).performClick();
            waitForToast("การเชื่อมต่อขัดข้อง");
        }
        // Across the three rounds, the insert endpoint is expected to have been asked exactly
        // once.
        assertEquals(1, server.requestsTo("time_insert.php").size());

        // An open period makes the start button act as stop, so the click below opens the fix
        // dialog.
        server.table("time_periods").add(period("WO000102", ""));
        server.dropping.clear();
        job = openReceived("WO000102");
        ShadowToast.reset();
        // get_wo_cause.php is dropped while the fix dialog opens, which gives the connection
        // toast; get_hr_add_friend.php fails later, which gives the error toast.
        server.dropping.add("get_wo_cause.php");
        server.failing.add("get_hr_add_friend.php");
        job.findViewById(R.id.btn_starttime).performClick();
        View fix = dialogView(R.id.fixdetailEditText);
        waitForToast("การเชื่อมต่อขัดข้อง");
        fix.findViewById(R.id.addFriendTextView).performClick();
        waitForToast("เกิดข้อผิดพลาด กรุณาลองอีกครั้ง");
    }

    @Test
    public void whileAPeriodRunsTheResponsibleCannotChangeAndCloseJobIsHidden() {
        // WO000103 already has a running period, so the screen opens red with the stop text.
        JobReceive02 job = openReceived("WO000103");
        assertState(job, "กดเพื่อหยุดงาน", R.color.colorRed, false);
        job.findViewById(R.id.changeResponsibledButton).performClick();
        // The refusal toast is checked at once, with no wait, and `settle` then proves no request
        // for the staff list was sent.
        assertEquals("กรุณากดหยุดงานก่อนเปลี่ยนผู้รับผิดชอบ", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(0, server.requestsTo("get_hr_change.php").size());
    }

    @Test
    public void changeTheResponsiblePerson() {
        JobReceive02 job = openReceived("WO000102");
        job.findViewById(R.id.changeResponsibledButton).performClick();
        // The dialog's list holds two candidates and has to be laid out before a row can be
        // tapped.
        RecyclerView people = layout(dialogView(R.id.recyclerViewDialog).findViewById(R.id.recyclerViewDialog));
        assertEquals(2, people.getAdapter().getItemCount());
        // This list reacts to touches, so `tap` is used instead of `performClick`.
        tap(people, 0);
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation message must name the person at position 0.
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains("วิชัย มีฝีมือ"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("เปลี่ยนผู้รับผิดชอบแล้ว");
        // After confirming, the screen finishes and the work order's `responsibled` holds that
        // person's id, 1003.
        assertTrue(job.isFinishing());
        assertEquals("1003", server.row("work_orders", "wono", "WO000102").get("responsibled"));
    }

    @Test
    public void partsRequestPickedFromTheStockList() {
        JobReceive02 job = openReceived("WO000102");
        job.findViewById(R.id.requestLayout).performClick();
        // The parts-request screen is opened with the intent that JobReceive02 launched, so it
        // gets the job's extras.
        WoInvRequestActivity parts = start(WoInvRequestActivity.class, nextStarted(job));
        // nextButton stays hidden on this path, which comes from the job screen.
        assertEquals(View.GONE, parts.findViewById(R.id.nextButton).getVisibility());
        RecyclerView requests = layout(parts.findViewById(R.id.recyclerView));
        assertEquals(2, requests.getAdapter().getItemCount());
        assertEquals("รอดำเนินการ", text(requests, 0, R.id.statusTextView));
        // The two existing requests show their statuses in table order: pending first, then done.
        assertEquals("เรียบร้อยแล้ว", text(requests, 1, R.id.statusTextView));

        parts.findViewById(R.id.invLayout).performClick();
        // The intent is kept because the result of the stock screen has to be fed back against
        // this same intent.
        Intent pick = nextStarted(parts);
        SelectInvActivity select = start(SelectInvActivity.class, pick);
        final RecyclerView stock = layout(select.findViewById(R.id.recyclerView));
        // The stock list starts with five items; typing the search text narrows it to one, and the
        // filtering is waited on because it is not immediate.
        assertEquals(5, stock.getAdapter().getItemCount());
        ((EditText) select.findViewById(R.id.searchEditText)).setText("ฟิวส์");
        waitUntil(() -> stock.getAdapter().getItemCount() == 1);
        layout(stock).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        assertTrue(select.isFinishing());
        // Robolectric does not pass results back by itself, so the stock screen's result code and
        // intent are handed to `parts` by hand.
        shadowOf(parts).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // Receiving the picked part makes the parts screen start the add screen, which shows code
        // SP0004.
        WoInvRequestAddActivity add = start(WoInvRequestAddActivity.class, nextStarted(parts));
        assertEquals("SP0004", ((TextView) add.findViewById(R.id.codeTextView)).getText().toString());
        ((EditText) add.findViewById(R.id.editText)).setText("3");
        add.findViewById(R.id.issLayout).performClick();
        waitUntil(add::isFinishing);
        Map<String, String> part = server.table("parts").get(server.table("parts").size() - 1);
        // The new `parts` row is checked field by field in one string: job, part code, amount 3,
        // user EMP002 and status w.
        assertEquals("WO000102 SP0004 3 EMP002 w", part.get("wono") + " " + part.get("invcode") + " "
                + part.get("amt") + " " + part.get("userid") + " " + part.get("status"));
    }

    /** Scanned codes, the quantity check and the delete of a request. */
    @Test
    public void partsRequestByScanQuantityCheckAndDelete() {
        // This test signs in and opens the parts screen directly with only the `wono` extra,
        // skipping the job screen.
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "general");
        WoInvRequestActivity parts = start(WoInvRequestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoInvRequestActivity.class).putExtra("wono", "WO000102"));
        // An unknown code gives a toast that names the scanned code.
        scan(parts, "XX999");
        waitForToast("ไม่พบอะไหล่ที่ตรงกัน XX999 กรุณาลองอีกครั้ง");
        scan(parts, "SP0001");
        WoInvRequestAddActivity add = start(WoInvRequestAddActivity.class, nextStarted(parts));
        // SP0001 is expected to show an on-hand amount of 25.
        assertEquals("25", ((TextView) add.findViewById(R.id.onhandTextView)).getText().toString());
        // An empty amount and zero both get the same validation toast at once, and the checks
        // after the loop confirm nothing was sent and the screen stayed open.
        for (String qty : new String[]{"", "0"}) {
            ShadowToast.reset();
            ((EditText) add.findViewById(R.id.editText)).setText(qty);
            add.findViewById(R.id.issLayout).performClick();
            assertEquals("กรุณากรอกจำนวนที่ต้องการให้ถูกต้อง", ShadowToast.getTextOfLatestToast());
        }
        settle();
        assertEquals(0, server.requestsTo("insert_inv_request.php").size());
        assertFalse(add.isFinishing());

        final RecyclerView requests = layout(parts.findViewById(R.id.recyclerView));
        // A long press and a confirm delete row 0, which the request shows is SP0003; one row
        // stays, both in the list and in the server's `parts` table.
        requests.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> requests.getAdapter().getItemCount() == 1);
        assertEquals("SP0003", server.requestsTo("delete_wo_inv_request.php").get(0).get("inv"));
        assertEquals(1, server.table("parts").stream().filter(r -> "WO000102".equals(r.get("wono"))).count());
    }

    /** A refused delete keeps its row; two deletes confirmed before a reply remove their own rows. */
    @Test
    public void partsRequestDeleteRefusedOrTwoAtOnce() {
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "general");
        WoInvRequestActivity parts = start(WoInvRequestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoInvRequestActivity.class).putExtra("wono", "WO000102"));
        final RecyclerView requests = layout(parts.findViewById(R.id.recyclerView));
        server.failing.add("delete_wo_inv_request.php");
        // With the delete failing, `settle` after the request gives a late removal time to show,
        // so both rows are proven to remain.
        delete(requests, 0);
        waitUntil(() -> server.requestsTo("delete_wo_inv_request.php").size() == 1);
        settle();
        assertEquals(2, requests.getAdapter().getItemCount());

        server.failing.clear();
        // Both deletes are confirmed before any reply, so the second still finds row 1; the end
        // count of zero shows each reply removed its own row.
        delete(requests, 0);
        delete(requests, 1);
        waitUntil(() -> requests.getAdapter().getItemCount() == 0);
        assertEquals(0, server.table("parts").stream().filter(r -> "WO000102".equals(r.get("wono"))).count());
    }

    /**
     * Long-presses the row at `position` and confirms the latest alert dialog; `requests` must
     * already be laid out.
     */
    private static void delete(RecyclerView requests, int position) {
        requests.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void partsRequestRefusesATooLongQuantityAndStaysWhenTheServerFails() {
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "general");
        WoInvRequestActivity parts = start(WoInvRequestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoInvRequestActivity.class).putExtra("wono", "WO000102"));
        scan(parts, "SP0001");
        WoInvRequestAddActivity add = start(WoInvRequestAddActivity.class, nextStarted(parts));
        EditText qty = add.findViewById(R.id.editText);
        // Eleven digits are beyond the int range, and the amount gets the same toast as empty or
        // zero.
        qty.setText("99999999999");
        add.findViewById(R.id.issLayout).performClick();
        assertEquals("กรุณากรอกจำนวนที่ต้องการให้ถูกต้อง", ShadowToast.getTextOfLatestToast());

        // A failing insert gives the error toast and leaves the add screen open for another try.
        server.failing.add("insert_inv_request.php");
        qty.setText("3");
        add.findViewById(R.id.issLayout).performClick();
        waitForToast("เกิดข้อผิดพลาด กรุณาลองอีกครั้ง");
        assertFalse(add.isFinishing());
    }

    @Test
    public void closeAJobThenItWaitsForClosing() {
        // A closed period makes the job start in the stopped state with close-job visible.
        server.table("time_periods").add(period("WO000102", "2024-01-26 12:00:00"));
        JobReceive02 job = openReceived("WO000102");
        assertState(job, "กดเพื่อเริ่มงาน", R.color.colorBlue, true);
        job.findViewById(R.id.btn_closejob).performClick();
        JobReceive03 close = start(JobReceive03.class, nextStarted(job));
        assertEquals("WO000102", ((TextView) close.findViewById(R.id.txt_wono)).getText().toString());

        // A period started elsewhere in the meantime: the server refuses.
        server.table("time_periods").add(period("WO000102", ""));
        // The server now holds an open period, so it is expected to refuse the close with the
        // error toast.
        close.findViewById(R.id.btn_closejob).performClick();
        waitForToast("เกิดข้อผิดพลาด กรุณาลองอีกครั้ง");
        // Ending that period lets the second close succeed.
        server.table("time_periods").get(server.table("time_periods").size() - 1).put("enddatetime", "2024-01-26 13:00:00");
        close.findViewById(R.id.btn_closejob).performClick();
        waitForToast("ปิดงาน WO000102 เรียบร้อยแล้ว");
        // A successful close goes to Main and sets `wo_state` to 4.
        assertEquals(Main.class.getName(), nextStarted(close).getComponent().getClassName());
        assertEquals("4", server.row("work_orders", "wono", "WO000102").get("wo_state"));

        // The requestor is changed after closing, so the toast on tapping the waiting row must
        // show the value read from the server.
        server.row("work_orders", "wono", "WO000102").put("requestor", "ผู้แจ้ง ทดสอบ");
        JobWaitClose waiting = start(JobWaitClose.class);
        ListView rows = waitForRows(waiting);
        assertEquals(2, rows.getAdapter().getCount());
        click(rows, position(rows, "WO000102"));
        assertEquals("ผู้แจ้ง ทดสอบ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelAJobFromItsOrderAndFromTheReceivedJob() {
        // Signs in as user 1001, whose id is then expected in `cancel_by`.
        signIn("1001", "EMP001", "สมชาย ใจดี", "high");
        OrderActivity orders = start(OrderActivity.class);
        // The first order row is WO000101, as the cancel screen below shows.
        click(waitForRows(orders), 0);
        OrderDetailActivity detail = start(OrderDetailActivity.class, nextStarted(orders));
        detail.findViewById(R.id.cancelButton).performClick();
        JobCancel cancel = start(JobCancel.class, nextStarted(detail));
        assertEquals("WO000101", ((TextView) cancel.findViewById(R.id.txt_wono)).getText().toString());
        assertEquals("มีเสียงดังผิดปกติก่อนหยุด", ((TextView) cancel.findViewById(R.id.txt_symptomdetail)).getText().toString());
        ((EditText) cancel.findViewById(R.id.edt_reason)).setText("แจ้งซ้ำ");
        cancel.findViewById(R.id.btn_confirm).performClick();
        waitForToast("ยกเลิกงาน WO000101 เรียบร้อยแล้ว");
        assertEquals(Main.class.getName(), nextStarted(cancel).getComponent().getClassName());
        Map<String, String> wo = server.row("work_orders", "wono", "WO000101");
        // Cancelling stores state 9, the reason typed and the canceller's id, and removes the
        // order from OrderActivity's list.
        assertEquals("9 แจ้งซ้ำ 1001", wo.get("wo_state") + " " + wo.get("cancel_reason") + " " + wo.get("cancel_by"));
        assertEquals(0, waitForRows(start(OrderActivity.class)).getAdapter().getCount());

        JobReceive02 job = openReceived("WO000102");
        job.findViewById(R.id.btn_cancel).performClick();
        JobCancel cancel2 = start(JobCancel.class, nextStarted(job));
        ((EditText) cancel2.findViewById(R.id.edt_reason)).setText("ซ่อมเองแล้ว");
        cancel2.findViewById(R.id.btn_confirm).performClick();
        waitForToast("ยกเลิกงาน WO000102 เรียบร้อยแล้ว");
        // After the second cancel, the received list keeps one job and no longer contains
        // WO000102.
        ListView received = waitForRows(start(JobReceive01.class));
        assertEquals(1, received.getAdapter().getCount());
        assertEquals(-1, position(received, "WO000102"));
    }

    // ---- helpers ----

    /** Signs in as EMP002 and opens the job from its row in JobReceive01, as a user does. */
    static JobReceive02 openReceived(String wono) {
        // The arguments are the same four values for EMP002 that other tests pass to `signIn`.
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "general");
        JobReceive01 list = start(JobReceive01.class);
        ListView rows = waitForRows(list);
        // `position` returns -1 for an unknown `wono`, and `click` would then fail when it builds
        // the row.
        click(rows, position(rows, wono));
        JobReceive02 job = start(JobReceive02.class, nextStarted(list));
        // The first time_showlist.php request shows the job screen has begun loading; `settle`
        // then lets its reply reach the views.
        waitUntil(() -> server.requestsTo("time_showlist.php").size() > 0);
        settle();
        return job;
    }

    static ListView waitForRows(Activity activity) {
        final ListView rows = activity.findViewById(R.id.listView);
        // The adapter is only set once the list data arrives, so a non-null adapter means the rows
        // are ready.
        waitUntil(() -> rows.getAdapter() != null);
        return rows;
    }

    static int position(ListView rows, String wono) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each adapter item is a `Post`; the first row whose `wono` matches wins.
            if (((Post) rows.getAdapter().getItem(i)).getWono().equals(wono)) return i;
        }
        return -1;
    }

    /**
     * A period for EMP002 that starts at a fixed time; an empty `end` stands for a period that is
     * still running.
     */
    static Map<String, String> period(String wono, String end) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("wono", wono);
        p.put("hr", "EMP002");
        p.put("startdatetime", "2024-01-26 10:00:00");
        p.put("enddatetime", end);
        return p;
    }

    /** Scans a code the way ScannerActivity hands it back for type "5". */
    static void scan(Activity parts, String code) {
        // The scan layout must start ScannerActivity; its OK result with the code in the JOBSTART
        // extra is then delivered straight to the screen.
        parts.findViewById(R.id.scanLayout).performClick();
        Intent scanner = nextStarted(parts);
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(parts).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("JOBSTART", code));
    }

    static String text(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static void click(ListView list, int i) {
        // The row view is built with `getView` and both position and id are passed as `i`, so item
        // listeners see the position as the id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Waits until no AsyncTask runs and the main looper has nothing left to do. */
    static void settle() {
        // AsyncTask runs on THREAD_POOL_EXECUTOR, so an idle pool with an empty queue means no
        // request is still being worked on.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        final int[] quiet = {0};
        waitUntil(() -> {
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            // The count restarts on any busy poll and has to exceed five, so idleness must hold
            // for six polls in a row; a task posted between two polls cannot end the wait early.
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] > 5;
        });
    }

    /** The content of the latest shown dialog, once it is the one holding the view id. */
    static View dialogView(final int id) {
        // An earlier dialog can still be the latest one, so the wait holds until the latest dialog
        // is showing and holds the wanted view id.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        // The decor view is returned so callers can find any view of the dialog, not only the one
        // waited on.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static RecyclerView layout(final RecyclerView rv) {
        // View holders exist only after a layout pass, so the list is measured and laid out at 480
        // by 800 once it has items.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    /** A finger tap on a row, for lists that listen to touches rather than clicks. */
    static void tap(RecyclerView rv, int position) {
        // `findViewByPosition` only finds rows that are laid out, so the list must have gone
        // through `layout` first.
        View row = rv.getLayoutManager().findViewByPosition(position);
        float x = (row.getLeft() + row.getRight()) / 2f, y = (row.getTop() + row.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the row's centre, 10 ms apart, make a tap; idling the main looper
        // then runs whatever the touch posted.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForButton(Activity activity, final String text) {
        final Button time = activity.findViewById(R.id.btn_starttime);
        // Reads the start/stop button's text on every poll, since the button flips only after the
        // server replies.
        waitUntil(() -> time.getText().toString().equals(text));
    }

    /** The start button's word and colour, and whether close-job shows. */
    static void assertState(Activity activity, String word, int colour, boolean closeShown) {
        Button time = activity.findViewById(R.id.btn_starttime);
        assertEquals(word, time.getText().toString());
        // The button background has to be a `ColorDrawable`; its colour is compared with the
        // resolved resource colour.
        assertEquals(activity.getResources().getColor(colour), ((ColorDrawable) time.getBackground()).getColor());
        assertEquals(closeShown, activity.findViewById(R.id.btn_closejob).getVisibility() == View.VISIBLE);
    }
}
