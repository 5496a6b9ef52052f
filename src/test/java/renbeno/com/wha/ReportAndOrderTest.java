/*
 * Covers reporting a breakdown, either through the department and machine lists or by scanning. It
 * also covers ordering the reported work with a type, equipment, responsible staff and parts, the
 * parts screen's checks, and the list of received jobs. Screens are driven the way a user would
 * drive them: tapRow and swipe send touch events, while pick and choosePart click through
 * Robolectric dialogs. openParts keeps its request intent in partsRequest and returnParts answers
 * with it, so each returnParts must follow the openParts it answers. layout idles the main looper
 * before measuring, so posted list updates land first.
 */
package renbeno.com.wha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import renbeno.com.wha.activity.JobReceive01;
import renbeno.com.wha.activity.JobReceive02;
import renbeno.com.wha.activity.JobStartBegin;
import renbeno.com.wha.activity.Main;
import renbeno.com.wha.activity.OrderActivity;
import renbeno.com.wha.activity.OrderDetailActivity;
import renbeno.com.wha.activity.OrderDetailInvActivity;
import renbeno.com.wha.activity.ScannerActivity;
import renbeno.com.wha.adapter.FriendListAdapter;
import renbeno.com.wha.model.Post;
import renbeno.com.wha.oldfile.JobStartBarcode1;
import renbeno.com.wha.oldfile.JobStartBarcode2;
import renbeno.com.wha.oldfile.JobStartNormal1;
import renbeno.com.wha.oldfile.JobStartNormal2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reporting a breakdown, ordering it, its parts, and the received jobs. */
public class ReportAndOrderTest extends ScreenTest {

    // ---- report a breakdown ----

    @Test
    public void reportFromTheListsShowsTheNumberAndTheOrderWaits() {
        // A general-level staff member reports the breakdown. The requestor stored later is this
        // user's id.
        signIn("1004", "EMP004", "มานี ขยันดี", "general");
        JobStartBegin begin = start(JobStartBegin.class);
        // The select button goes through the department and machine lists instead of a scan.
        begin.findViewById(R.id.btn_select).performClick();
        JobStartNormal1 departments = start(JobStartNormal1.class, nextStarted(begin));
        tapRow((RecyclerView) departments.findViewById(R.id.recyclerview), "แผนกผลิต 1");
        Intent toMachines = nextStarted(departments);
        // The tapped department's code reaches the machine list as the department extra.
        assertEquals("P001", toMachines.getStringExtra("department"));
        JobStartNormal2 machines = start(JobStartNormal2.class, toMachines);
        tapRow((RecyclerView) machines.findViewById(R.id.recyclerview), "เครื่องฉีดพลาสติก 2");
        JobStartBarcode2 report = start(JobStartBarcode2.class, nextStarted(machines));
        assertEquals("MC002", text(report, R.id.txt_machinecode));
        // The report screen shows the chosen machine's code and name.
        assertEquals("เครื่องฉีดพลาสติก 2", text(report, R.id.txt_departname));

        ((EditText) report.findViewById(R.id.edt_symptom)).setText("สายพานขาด");
        report.findViewById(R.id.btn_send).performClick();
        // The server answers with the new work order number, and the success toast names it.
        waitForToast("แจ้งซ่อม WO000106 เรียบร้อยแล้ว");
        // After a report the app goes on to Main.
        assertEquals(Main.class.getName(), nextStarted(report).getComponent().getClassName());
        Map<String, String> wo = server.row("work_orders", "wono", "WO000106");
        assertEquals("MC002", wo.get("machine_code"));
        assertEquals("สายพานขาด", wo.get("wo_symptom"));
        assertEquals("1004", wo.get("requestor_id"));

        // OrderActivity is started directly. Its list of waiting orders then holds two entries,
        // the new one second.
        final OrderActivity orders = start(OrderActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) orders.findViewById(R.id.listView);
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        // Each list item is a plain string holding the work order number, the machine name and the
        // symptom on separate lines. More may follow, hence startsWith.
        String row = (String) ((ListView) orders.findViewById(R.id.listView)).getAdapter().getItem(1);
        assertTrue(row, row.startsWith("WO000106\nเครื่องฉีดพลาสติก 2\nสายพานขาด"));
    }

    @Test
    public void reportListsAreTheStaffsAndOutliveAFailedOrEmptyReply() {
        signIn("1004", "EMP004", "มานี ขยันดี", "general");
        // Sets the factory code before the department list loads, so the request carries it.
        prefs().edit().putString("StaffFAC", "HEIB").commit();
        // A controller keeps hold of the activity, so pause and resume can be driven later to make
        // it fetch again.
        ActivityController<JobStartNormal1> departments = Robolectric.buildActivity(JobStartNormal1.class).setup();
        final RecyclerView list = departments.get().findViewById(R.id.recyclerview);
        // Tapping a department also queues the machine-list intent, which is used at the end of
        // the test.
        tapRow(list, "แผนกควบคุมคุณภาพ");
        Map<String, String> asked = server.requestsTo("showdepartment.php").get(0);
        // The department request sends the user id and the factory from the preferences.
        assertEquals("1004 HEIB", asked.get("user_id") + " " + asked.get("factory"));

        // The next fetch fails. The screen must live through it, because the following steps keep
        // using it.
        server.failing.add("showdepartment.php");
        // Pausing and resuming makes the screen ask for departments again, adding one request each
        // time.
        departments.pause().resume();
        waitUntil(() -> server.requestsTo("showdepartment.php").size() == 2);
        WorkJobTest.settle();
        // Refetched empty: the old row goes.
        server.failing.clear();
        server.table("departments").clear();
        departments.pause().resume();
        waitUntil(() -> server.requestsTo("showdepartment.php").size() == 3);
        WorkJobTest.settle();
        layout(list);
        // After layout, the empty reply leaves no row drawn.
        assertEquals(0, list.getChildCount());

        // The machine-list request fails while its screen starts from the department tap queued
        // earlier.
        server.failing.add("showmachine.php");
        start(JobStartNormal2.class, nextStarted(departments.get()));
        waitUntil(() -> server.requestsTo("showmachine.php").size() == 1);
        // The failed request still carried the signed-in user id.
        assertEquals("1004", server.requestsTo("showmachine.php").get(0).get("user_id"));
        WorkJobTest.settle();
    }

    @Test
    public void friendRowsShowTheCodeAndTheName() {
        JobStartBegin host = start(JobStartBegin.class);
        // Post takes the name first and the staff code third. The adapter builds the row with a
        // null convertView, and the row labels each value with its prefix.
        View row = new FriendListAdapter(host, java.util.Arrays.asList(new Post("สมศักดิ์ รักงาน", "", "EMP002", "", "", "")))
                .getView(0, null, new ListView(host));
        assertEquals("รหัสพนักงาน : EMP002", ((TextView) row.findViewById(R.id.A01)).getText().toString());
        assertEquals("ชื่อ : สมศักดิ์ รักงาน", ((TextView) row.findViewById(R.id.A03)).getText().toString());
    }

    @Test
    public void reportByScanRefusesAnEmptySymptom() {
        signIn("1004", "EMP004", "มานี ขยันดี", "general");
        JobStartBegin begin = start(JobStartBegin.class);
        // Scanning opens JobStartBarcode1, which starts the scanner for a result by itself, with
        // no further click.
        begin.findViewById(R.id.btn_scan).performClick();
        JobStartBarcode1 scan = start(JobStartBarcode1.class, nextStarted(begin));
        Intent scanner = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
        // The scanned code arrives as the JOBSTART extra. The screen then starts the report screen
        // and finishes itself.
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("JOBSTART", "MC004"));
        JobStartBarcode2 report = start(JobStartBarcode2.class, nextStarted(scan));
        assertTrue(scan.isFinishing());
        assertEquals("MC004", text(report, R.id.txt_machinecode));

        // An empty symptom is refused on the screen with a toast.
        report.findViewById(R.id.btn_send).performClick();
        assertEquals("กรุณากรอกอาการเสีย", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.edt_symptom)).setText("ไม่มีไฟเข้า");
        report.findViewById(R.id.btn_send).performClick();
        waitForToast("แจ้งซ่อม WO000106 เรียบร้อยแล้ว");
        // Only one insert request reached the server, so the refused try was never sent.
        assertEquals(1, server.requestsTo("insert_wo_request.php").size());
        assertEquals("MC004", server.row("work_orders", "wono", "WO000106").get("machine_code"));
    }

    // ---- order a job ----

    @Test
    public void orderingRecordsEverythingNotifiesAndOpensMain() {
        // Ordering is done by a high-level staff member, whose id is stored as the approver.
        signIn("1001", "EMP001", "สมชาย ใจดี", "high");
        OrderDetailActivity detail = openOrder(0);
        assertEquals("WO000101", text(detail, R.id.titleTextView));
        assertEquals("เครื่องฉีดพลาสติก 1", text(detail, R.id.machineTextView));
        assertEquals("แผนกผลิต 1", text(detail, R.id.departmentTextView));
        assertNotNull(((ImageView) detail.findViewById(R.id.barcodeImageView)).getDrawable());
        CheckBox stop = (CheckBox) detail.findViewById(R.id.stopCheckBox);
        // The stop box starts ticked for this order. The click below clears it, and it is then
        // stored as chk_mcstop 0.
        assertTrue(stop.isChecked());

        pick(detail, R.id.typeTextView, "ซ่อมแก้ไข");
        pick(detail, R.id.equipTextView, "ชุดทำความร้อน");
        pick(detail, R.id.orderHrTextView, "วิชัย มีฝีมือ");
        stop.performClick();
        OrderDetailInvActivity inv = openParts(detail);
        // Two bearings and one belt are added on the parts screen, then handed back to the order.
        addPart(inv, "ลูกปืน", "2");
        addPart(inv, "สายพาน", "1");
        returnParts(detail, inv);

        detail.findViewById(R.id.orderButton).performClick();
        // The toast names the work order and the responsible staff member who was picked.
        waitForToast("สั่งซ่อม WO000101 ไปยัง วิชัย มีฝีมือ เรียบร้อยแล้ว");
        assertEquals(Main.class.getName(), nextStarted(detail).getComponent().getClassName());
        Map<String, String> wo = server.row("work_orders", "wono", "WO000101");
        // The picked responsible is stored by staff id, the equipment by its code and the picked
        // type as CM.
        assertEquals("1003", wo.get("responsibled"));
        assertEquals("MC001-E02", wo.get("eq_code"));
        assertEquals("1001", wo.get("approve_workorder"));
        assertEquals("0", wo.get("chk_mcstop"));
        assertEquals("CM", wo.get("wo_type"));
        // Requisitions and the notification arrive after the order itself, so the test waits for
        // all of them.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requestsTo("insert_wo_inv_requisition.php").size() == 2
                        && server.table("notifications").size() == 1;
            }
        });
        // The part added last, the belt with amount 1, is the first requisition, ahead of the
        // bearings.
        assertEquals("SP0002", server.requestsTo("insert_wo_inv_requisition.php").get(0).get("invcode"));
        assertEquals("1", server.requestsTo("insert_wo_inv_requisition.php").get(0).get("used_amt"));
        assertEquals("SP0001", server.requestsTo("insert_wo_inv_requisition.php").get(1).get("invcode"));
        // The single notification goes to the responsible staff id.
        assertEquals("1003", server.table("notifications").get(0).get("userid"));
    }

    @Test
    public void orderingNeedsEquipmentAndResponsibleAndNamesAnEarlierAssignee() {
        signIn("1001", "EMP001", "สมชาย ใจดี", "high");
        OrderDetailActivity detail = openOrder(0);
        // Only the responsible is picked. Ordering without equipment is refused on the screen, and
        // no order request is sent.
        pick(detail, R.id.orderHrTextView, "วิชัย มีฝีมือ");
        detail.findViewById(R.id.orderButton).performClick();
        assertEquals("กรุณาเลือกอุปกรณ์และผู้รับผิดชอบ", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo("wo_order.php").isEmpty());

        pick(detail, R.id.equipTextView, "มอเตอร์หลัก");
        // Someone else ordered it meanwhile.
        server.row("work_orders", "wono", "WO000101").put("wo_state", "2");
        server.row("work_orders", "wono", "WO000101").put("responsibled", "1005");
        // The row now holds state 2 and another responsible, so the server refuses the order and
        // the screen names who already has it.
        detail.findViewById(R.id.orderButton).performClick();
        final Dialog[] alert = new Dialog[1];
        // A dialog from an earlier pick can still be the latest, so the poll waits for one that
        // holds a message view.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                alert[0] = ShadowDialog.getLatestDialog();
                return alert[0] != null && alert[0].findViewById(R.id.messageTextView) != null;
            }
        });
        assertEquals("งานนี้ได้ถูกสั่งซ่อมไปยัง ประเสริฐ ช่างเก่ง แล้ว",
                ((TextView) alert[0].findViewById(R.id.messageTextView)).getText().toString());
        // The earlier assignee is kept, and nobody is notified.
        assertEquals("1005", server.row("work_orders", "wono", "WO000101").get("responsibled"));
        assertTrue(server.table("notifications").isEmpty());
        // Cancelling the alert goes on to Main.
        alert[0].findViewById(R.id.btn_cancel).performClick();
        assertEquals(Main.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void failedOrderRequestsSayTheConnectionFailedAndTheScreenStays() {
        signIn("1001", "EMP001", "สมชาย ใจดี", "high");
        OrderDetailActivity detail = openOrder(0);
        pick(detail, R.id.equipTextView, "มอเตอร์หลัก");
        pick(detail, R.id.orderHrTextView, "วิชัย มีฝีมือ");
        // Each of these four files is put on the server's dropping list. The loop below then
        // expects a connection-failure toast from every related click.
        for (String file : new String[]{"wo_order.php", "get_wo_type.php", "get_equipment.php", "get_order_hr.php"}) {
            server.dropping.add(file);
        }
        for (int view : new int[]{R.id.orderButton, R.id.typeTextView, R.id.equipTextView, R.id.orderHrTextView}) {
            // Resetting the toasts each round keeps the previous round's toast from satisfying
            // waitForToast.
            ShadowToast.reset();
            detail.findViewById(view).performClick();
            waitForToast("การเชื่อมต่อขัดข้อง");
            // The latest dialog must not be left showing after the failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The equipment picked before still shows after its list request failed.
        assertEquals("มอเตอร์หลัก", text(detail, R.id.equipTextView));
    }

    // ---- parts for an order ----

    @Test
    public void partsPickedInTheSearchDialogReturnToTheOrder() {
        signIn("1001", "EMP001", "สมชาย ใจดี", "high");
        OrderDetailActivity detail = openOrder(0);
        OrderDetailInvActivity inv = openParts(detail);
        inv.findViewById(R.id.invTextView).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ListView items = find(search.getWindow().getDecorView(), ListView.class);
        // The search dialog lists all five parts. Typing narrows the list as the text changes.
        assertEquals(5, items.getAdapter().getCount());
        find(search.getWindow().getDecorView(), EditText.class).setText("ฟิวส์");
        assertEquals(1, items.getAdapter().getCount());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        // Picking a row closes the dialog.
        assertFalse(search.isShowing());
        // Hands the focused view to Robolectric before the parts screen reads the focus.
        focused(inv);
        assertEquals("ฟิวส์ 10A", text(inv, R.id.invTextView));
        // The amount label shows 3 for this part. The next test checks that quantities above the
        // shown amount are refused.
        assertEquals("3", text(inv, R.id.amountTextView));
        ((EditText) inv.findViewById(R.id.numberEditText)).setText("3");
        inv.findViewById(R.id.addButton).performClick();
        // Adding resets the part label to its prompt, ready for the next part.
        assertEquals("เลือกอะไหล่", text(inv, R.id.invTextView));

        returnParts(detail, inv);
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.postRecyclerView);
        // The order screen gets back the one part with its quantity.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("ฟิวส์ 10A", rowText(rows, 0, R.id.namethTextView));
        assertEquals("3", rowText(rows, 0, R.id.amtTextView));
    }

    @Test
    public void aQuantityMustBeFromOneToTheShownAmount() {
        signIn("1001", "EMP001", "สมชาย ใจดี", "high");
        OrderDetailInvActivity inv = openParts(openOrder(0));
        TextView label = (TextView) inv.findViewById(R.id.titleNumberTextView);
        // Adding before any part is chosen is refused.
        inv.findViewById(R.id.addButton).performClick();
        assertEquals("กรุณาเลือกอะไหล่", ShadowToast.getTextOfLatestToast());

        choosePart(inv, "สายพาน");
        // An empty value, zero and one above the shown amount are each refused and turn the
        // quantity label red. The bad value labels each assertion.
        for (String bad : new String[]{"", "0", "9"}) {
            ShadowToast.reset();
            ((EditText) inv.findViewById(R.id.numberEditText)).setText(bad);
            inv.findViewById(R.id.addButton).performClick();
            assertEquals(bad, "กรุณาระบุจำนวนให้ถูกต้อง", ShadowToast.getTextOfLatestToast());
            assertEquals(bad, inv.getResources().getColor(R.color.red), label.getCurrentTextColor());
        }
        RecyclerView rows = (RecyclerView) inv.findViewById(R.id.postRecyclerView);
        // None of the refused tries added a row.
        assertEquals(0, rows.getAdapter().getItemCount());
        ((EditText) inv.findViewById(R.id.numberEditText)).setText("8");
        // 8, equal to the shown amount, is accepted: a row is added and the label turns black
        // again.
        inv.findViewById(R.id.addButton).performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(inv.getResources().getColor(R.color.black), label.getCurrentTextColor());
    }

    @Test
    public void aTooLongQuantityIsRefusedAndAFailedCatalogueSaysTheConnectionFailed() {
        signIn("1001", "EMP001", "สมชาย ใจดี", "high");
        OrderDetailActivity detail = openOrder(0);
        OrderDetailInvActivity inv = openParts(detail);
        choosePart(inv, "สายพาน");
        ((EditText) inv.findViewById(R.id.numberEditText)).setText("99999999999");
        // Eleven nines lie beyond the int range of 2147483647. The value is refused with the same
        // toast and nothing is added.
        inv.findViewById(R.id.addButton).performClick();
        assertEquals("กรุณาระบุจำนวนให้ถูกต้อง", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) inv.findViewById(R.id.postRecyclerView)).getAdapter().getItemCount());

        // With the catalogue request dropped, the parts screen is started directly below instead
        // of through openParts.
        server.dropping.add("get_inv.php");
        detail.findViewById(R.id.amountTextView).performClick();
        inv = start(OrderDetailInvActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        waitForToast("การเชื่อมต่อขัดข้อง");
        ShadowDialog.reset();
        inv.findViewById(R.id.invTextView).performClick();
        // Without a catalogue, the part label opens no search dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void swipedRowsAreDeletedOnlyWhenConfirmedAndClearEmptiesTheList() {
        signIn("1001", "EMP001", "สมชาย ใจดี", "high");
        OrderDetailActivity detail = openOrder(0);
        OrderDetailInvActivity inv = openParts(detail);
        addPart(inv, "ลูกปืน", "1");
        addPart(inv, "ซีลยาง", "2");
        RecyclerView rows = (RecyclerView) inv.findViewById(R.id.postRecyclerView);

        // A right swipe on the first row asks for confirmation. The negative button keeps both
        // rows.
        swipe(rows, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.negativeButton).performClick();
        assertEquals(2, rows.getAdapter().getItemCount());
        swipe(rows, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
        // The newer part was on top, so the row that remains is the bearing added first.
        assertEquals("ลูกปืน 6205", rowText(rows, 0, R.id.namethTextView));

        returnParts(detail, inv);
        // Reopening the parts screen shows the part kept from the last return.
        inv = openParts(detail);
        rows = (RecyclerView) inv.findViewById(R.id.postRecyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        inv.findViewById(R.id.clearButton).performClick();
        assertEquals(0, rows.getAdapter().getItemCount());
        returnParts(detail, inv);
        // Clearing and then returning leaves the order with no parts.
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.postRecyclerView)).getAdapter().getItemCount());
    }

    // ---- received jobs ----

    @Test
    public void receivedJobsOpenWithDetailsBarcodeAndStopBox() {
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "general");
        final JobReceive01 jobs = start(JobReceive01.class);
        final ListView list = (ListView) jobs.findViewById(R.id.listView);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // Two received jobs are listed. The second one is opened.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("WO000103", ((TextView) row.findViewById(R.id.txt_wono)).getText().toString());
        // performItemClick takes the row view, its position and its id, both 1 here.
        list.performItemClick(row, 1, 1);
        JobReceive02 job = start(JobReceive02.class, nextStarted(jobs));
        assertEquals("WO000103", text(job, R.id.txt_wono));
        assertEquals("เครื่องกลึง CNC", text(job, R.id.txt_machinename));
        assertEquals("แกนหมุนสั่น", text(job, R.id.txt_symptomname));
        assertEquals("ชิ้นงานผิวไม่เรียบ", text(job, R.id.txt_symptomdetail));
        assertEquals("แกนหมุน", text(job, R.id.equipTextView));
        assertEquals("มานี ขยันดี", text(job, R.id.requestorTextView));
        // The stop box is ticked for this job, and a barcode image is drawn.
        assertTrue(((CheckBox) job.findViewById(R.id.stopCheckBox2)).isChecked());
        assertNotNull(((ImageView) job.findViewById(R.id.barcodeImageView)).getDrawable());
    }

    // ---- helpers ----

    /** Opens the order at a row of OrderActivity in OrderDetailActivity. */
    private static OrderDetailActivity openOrder(final int position) {
        final OrderActivity orders = start(OrderActivity.class);
        final ListView list = (ListView) orders.findViewById(R.id.listView);
        // Waits for the list adapter, then clicks the row using the position as the id as well.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return start(OrderDetailActivity.class, nextStarted(orders));
    }

    /** Clicks a label of the order screen and taps the dialog row showing text. */
    private static void pick(OrderDetailActivity detail, int label, final String text) {
        // Clears the dialog record, so a dialog from an earlier pick cannot end the wait.
        ShadowDialog.reset();
        detail.findViewById(label).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d == null || d.findViewById(R.id.recyclerViewDialog) == null) return false;
                RecyclerView rv = (RecyclerView) d.findViewById(R.id.recyclerViewDialog);
                // The dialog's list fills from a request, so the wait lasts until it holds rows.
                return rv.getAdapter().getItemCount() > 0;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapRow((RecyclerView) dialog.findViewById(R.id.recyclerViewDialog), text);
        // Tapping a row closes the dialog and writes the choice into the clicked label.
        assertFalse(dialog.isShowing());
        assertEquals(text, text(detail, label));
    }

    /**
     * Intent of the latest parts request. returnParts replies to it, so openParts must have set it
     * first.
     */
    private Intent partsRequest;

    private OrderDetailInvActivity openParts(OrderDetailActivity detail) {
        detail.findViewById(R.id.amountTextView).performClick();
        // The parts screen is started for a result, and its intent is kept so the reply can be
        // matched to it.
        partsRequest = shadowOf(detail).getNextStartedActivityForResult().intent;
        final OrderDetailInvActivity inv = start(OrderDetailInvActivity.class, partsRequest);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once a click listener is set on the part label. Callers choose
                // parts only after that.
                return inv.findViewById(R.id.invTextView).hasOnClickListeners();
            }
        });
        return inv;
    }

    /** Picks the only part whose name holds search in the search dialog. */
    private static void choosePart(OrderDetailInvActivity inv, String search) {
        inv.findViewById(R.id.invTextView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(search);
        ListView items = find(dialog.getWindow().getDecorView(), ListView.class);
        // The search text must match exactly one part, or this assert fails.
        assertEquals(1, items.getAdapter().getCount());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        focused(inv);
    }

    /** Robolectric's getCurrentFocus() answers only what the test sets: the view the pick focused. */
    private static void focused(Activity activity) {
        // findFocus on the decor view returns the view that holds focus in the window, or null if
        // none does.
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
    }

    private static void addPart(OrderDetailInvActivity inv, String search, String amount) {
        choosePart(inv, search);
        ((EditText) inv.findViewById(R.id.numberEditText)).setText(amount);
        inv.findViewById(R.id.addButton).performClick();
    }

    /** Presses back in the parts screen and hands its result to the order screen. */
    private void returnParts(OrderDetailActivity detail, OrderDetailInvActivity inv) {
        // Back finishes the parts screen with its result set, which isFinishing confirms.
        inv.onBackPressed();
        assertTrue(inv.isFinishing());
        // The result code and intent reach the order screen as the answer to partsRequest.
        shadowOf(detail).receiveResult(partsRequest, shadowOf(inv).getResultCode(), shadowOf(inv).getResultIntent());
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        // Lays the list out first, since a row that is not laid out has no view holder.
        layout(rv);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void layout(View view) {
        // Pending main-thread work, such as adapter updates, runs before the measure.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An exact 720 by 1280 size gives the rows real positions for the touch helpers.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /** Taps (touch down and up) the row of a RecyclerView that shows text. */
    private static void tapRow(final RecyclerView rv, final String text) {
        final View[] row = new View[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows may arrive after a request, so each poll repeats the layout and the search.
                layout(rv);
                for (int i = 0; i < rv.getChildCount(); i++) {
                    // There is no break, so when several rows show the text, the last one is
                    // tapped.
                    if (shows(rv.getChildAt(i), text)) row[0] = rv.getChildAt(i);
                }
                return row[0] != null;
            }
        });
        // The tap lands 10 px inside the row's top-left corner, in the list's own coordinates.
        float x = row[0].getLeft() + 10, y = row[0].getTop() + 10;
        long t = SystemClock.uptimeMillis();
        // Down, then up 50 ms later at the same point, which reads as a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the click handler run before the helper returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Swipes a row of a RecyclerView to the right, past the swipe threshold. */
    private static void swipe(RecyclerView rv, int position) {
        // Cleared so that only the dialog opened by this swipe counts.
        ShadowDialog.reset();
        layout(rv);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves from x 10 to 650 in 50 px steps, 640 px in all, with times from 10 to 130 ms after
        // the down event (x / 5).
        for (int x = 50; x <= 650; x += 50) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 5, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event comes at 200 ms, at the last point of the move.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 650, y, 0));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the swipe has opened a dialog: the confirmation the callers answer.
                return ShadowDialog.getLatestDialog() != null;
            }
        });
    }

    private static boolean shows(View view, String text) {
        // Depth-first search, the root included. It is true at the first TextView whose text
        // equals text exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Returns the first view of the given type in depth-first order, the root included, or
        // null if none is found.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
