/*
 * Walks Main's tiles into preventive maintenance, stock, new job requests, the dashboards and the
 * RFID scanner, and checks each screen against the stub server's tables and the requests it
 * recorded. Most checks poll with waitUntil or waitForRows, because the screens load their data
 * off the main thread. The PM tests go through openPm and enterResult, which open one order's
 * checklist and save one result at a time. holder lays a RecyclerView out before asking for a row.
 * item reaches one checklist entry inside an equipment row, and both indexes are zero-based.
 */
package renbeno.com.wha;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.rfid.api3.RFIDReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import renbeno.com.wha.activity.AllJob;
import renbeno.com.wha.activity.Main;
import renbeno.com.wha.activity.PMActivity;
import renbeno.com.wha.activity.PMDetailActivity;
import renbeno.com.wha.activity.RFIDActivity;
import renbeno.com.wha.activity.SelectJobRequestNewActivity;
import renbeno.com.wha.activity.ShowInv;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Preventive maintenance, stock, new job requests, dashboards and RFID, from Main's tiles. */
public class PmStockRfidTest extends ScreenTest {

    /**
     * Base service path that the dashboards' loaded URLs are compared with.
     */
    private static final String SERVICE = "http://127.0.0.1:8089/wha/service/";
    /**
     * The reader stub reports these tags. UNKNOWN matches no stock item, so reading it adds no row
     * to the list.
     */
    private static final String TAG1 = "E2801170000002001A2B3C01", TAG2 = "E2801170000002001A2B3C02",
            TAG3 = "E2801170000002001A2B3C03", UNKNOWN = "E2801170000002001A2B3CFF";

    @Test
    public void pmChecklistIsFilledInAndClosed() {
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "general");
        // Opens the first PM order, whose detail shows two equipment rows.
        PMDetailActivity detail = openPm(0, 2);
        assertEquals("เครื่องฉีดพลาสติก 1", text(detail, R.id.machineTextView));
        RecyclerView rv = detail.findViewById(R.id.maintenanceRecyclerView);
        assertEquals("มอเตอร์หลัก", text(holder(rv, 0), R.id.nameTextView));
        assertEquals("ชุดทำความร้อน", text(holder(rv, 1), R.id.nameTextView));
        // item(rv, 0, 1) is the second checklist entry under the first equipment. The entry's text
        // carries its own number.
        assertEquals("2. ตรวจเสียงผิดปกติ", text(item(rv, 0, 1), R.id.nameTextView));

        enterResult(rv, 0, 0, "65");
        enterResult(rv, 0, 1, "ผ่าน");
        enterResult(rv, 1, 0, "8");
        // Each result is stored on the server as soon as its submit button is pressed, before the
        // order is closed.
        assertEquals("65", server.row("pm_items", "mainten_code", "MT01").get("result"));

        detail.findViewById(R.id.doneButton).performClick();
        Intent home = nextStarted(detail);
        assertEquals(Main.class.getName(), home.getComponent().getClassName());
        // Done returns to Main with FLAG_ACTIVITY_CLEAR_TASK set, so the PM screens are dropped
        // from the back stack.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("ปิดงาน 1 เรียบร้อยแล้ว", ShadowToast.getTextOfLatestToast());
        assertEquals(StubServer.PM_CLOSED, server.row("pm_orders", "id", "1").get("status"));

        // Back on Main, only the other open PM is counted.
        final Main main = start(Main.class, home);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The PM badge pads its count with two spaces on each side. After one of the two
                // open orders is closed, it reads 1.
                return "  1  ".equals(text(main, R.id.ball_pm));
            }
        });
    }

    @Test
    public void pmDoneIsRefusedWhileAnItemIsEmptyOrThePmIsClosedElsewhere() {
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "general");
        // Opens the second PM order. Its first entry already holds a stored result, while the
        // entry under the second equipment is empty.
        PMDetailActivity detail = openPm(1, 2);
        RecyclerView rv = detail.findViewById(R.id.maintenanceRecyclerView);
        assertEquals("120", text(item(rv, 0, 0), R.id.resultTextView));
        assertEquals("", text(item(rv, 1, 0), R.id.resultTextView));

        detail.findViewById(R.id.doneButton).performClick();
        waitForToast("กรุณาตรวจสอบให้ครบถ้วน");
        // An incomplete checklist is stopped on the screen: no close request is sent, the order
        // stays open and no screen opens.
        assertTrue(server.requestsTo("update_pm_close_maintenance.php").isEmpty());
        assertEquals(StubServer.PM_OPEN, server.row("pm_orders", "id", "2").get("status"));
        assertNull(shadowOf(detail).getNextStartedActivity());

        // Complete now, but someone else closed it meanwhile: the server refuses, the screen stays.
        enterResult(rv, 1, 0, "ไม่รั่ว");
        // Marks the order closed on the server before Done is pressed, so the close request that
        // follows is refused.
        server.row("pm_orders", "id", "2").put("status", StubServer.PM_CLOSED);
        detail.findViewById(R.id.doneButton).performClick();
        waitForToast("เกิดข้อผิดพลาด กรุณาลองอีกครั้ง");
        // Exactly one close request was sent, and its refusal keeps the detail screen open.
        assertEquals(1, server.requestsTo("update_pm_close_maintenance.php").size());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void pmListTakesTheLoadedOrdersOnTheMainThread() throws Exception {
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "general");
        Main main = start(Main.class);
        main.findViewById(R.id.icon_pm).performClick();
        // Only create() runs, and during the loop below the test thread only sleeps without idling
        // the main looper. A finished load therefore cannot yet reach the adapter.
        PMActivity pm = Robolectric.buildActivity(PMActivity.class, nextStarted(main)).create().get();
        RecyclerView list = pm.findViewById(R.id.recyclerViewPM);
        // Until the main thread takes the finished load, the adapter's list stays as it was.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls at most 500 times, 20 ms apart (about 10 s in all). It stops once the order
        // request has reached the server and no AsyncTask pool thread is still active.
        for (int i = 0; i < 500 && (server.requestsTo("get_pm_order.php").isEmpty() || pool.getActiveCount() > 0); i++) {
            Thread.sleep(20);
        }
        // The background load is over, yet the adapter still holds no rows.
        assertEquals(0, list.getAdapter().getItemCount());
        // The two orders show up only after the main thread takes the result.
        waitForRows(list, 2);
    }

    @Test
    public void stockListsEveryPartWithItsAmount() {
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "general");
        Main main = start(Main.class);
        // The stock tile opens ShowInv with the intent that Main started.
        main.findViewById(R.id.img_inv).performClick();
        final ShowInv inv = start(ShowInv.class, nextStarted(main));
        final ListView list = inv.findViewById(R.id.listView);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is set only after the parts arrive, so a null adapter means the list
                // is still loading.
                return list.getAdapter() != null;
            }
        });
        assertEquals(5, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row for position 1, the second part.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("สายพาน A-45", text(row, R.id.txt01));
        assertEquals("8", text(row, R.id.txt_amt));
    }

    @Test
    public void jobRequestsAreSearchedAndTheSearchCleared() {
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "general");
        Main main = start(Main.class);
        main.findViewById(R.id.jobRequestNewLayout).performClick();
        SelectJobRequestNewActivity select = start(SelectJobRequestNewActivity.class, nextStarted(main));
        RecyclerView rv = select.findViewById(R.id.recyclerView);
        View cancel = select.findViewById(R.id.cancelLayout);
        waitForRows(rv, 3);
        assertEquals("เครื่องฉีดพลาสติก 1", text(holder(rv, 0), R.id.machineTextView));
        assertEquals("เปลี่ยนน้ำมันไฮดรอลิก", text(holder(rv, 0), R.id.descriptionTextView));

        ((EditText) select.findViewById(R.id.searchEditText)).setText("ไฮดรอลิก");
        // The clear control shows as soon as the search field holds text.
        assertEquals(View.VISIBLE, cancel.getVisibility());
        // Two of the three requests match the search text.
        waitForRows(rv, 2);
        assertEquals("เครื่องอัดไฮดรอลิก", text(holder(rv, 1), R.id.machineTextView));

        cancel.performClick();
        // Clearing empties the field and hides the control. All three rows come back.
        assertEquals("", text(select, R.id.searchEditText));
        assertEquals(View.GONE, cancel.getVisibility());
        waitForRows(rv, 3);
    }

    @Test
    public void dashboardsLoadTheOverviewAndTheUsersRepairOrders() throws Exception {
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "general");
        Main main = start(Main.class);

        main.findViewById(R.id.dashboardLayout).performClick();
        String overview = loadedUrl(start(AllJob.class, nextStarted(main)));
        // The dashboard tile loads the overview page with an empty state parameter.
        assertEquals(SERVICE + "PMII_barcode_vt/overview.php?state=", overview);
        // The page is fetched from the stub server and must mention all five work orders. Each
        // wono labels its own assertion.
        String page = fetch(overview);
        for (String wono : new String[]{"WO000101", "WO000102", "WO000103", "WO000104", "WO000105"}) {
            assertTrue(wono, page.contains(wono));
        }

        main.findViewById(R.id.imageView).performClick();
        String mine = loadedUrl(start(AllJob.class, nextStarted(main)));
        // The second tile asks for the repair orders of the signed-in user id.
        assertEquals(SERVICE + "repair_order.php?userId=1002", mine);
        page = fetch(mine);
        // Only three of the five work orders appear on this page.
        assertTrue(page.contains("WO000102") && page.contains("WO000103") && page.contains("WO000104"));
        assertFalse(page.contains("WO000101") || page.contains("WO000105"));
    }

    @Test
    public void rfidTagsListOnceWithTheServersStockItems() {
        signIn("1002", "EMP002", "สมศักดิ์ รักงาน", "general");
        Main main = start(Main.class);
        // The ic_pm tile opens RFIDActivity.
        main.findViewById(R.id.ic_pm).performClick();
        RFIDActivity rfid = start(RFIDActivity.class, nextStarted(main));
        assertEquals("RFID Scanner", rfid.getSupportActionBar().getTitle());
        // The status line reports that the stub reader is connected.
        assertEquals("เชื่อมต่อกับ RFID Reader 1 แล้ว", text(rfid, R.id.statusTextView));
        RecyclerView rv = rfid.findViewById(R.id.recyclerView);

        // TAG1 is in range twice. A trigger press and release reads all four entries.
        RFIDReader.setTagsInRange(TAG1, UNKNOWN, TAG2, TAG1);
        RFIDReader.pressTrigger();
        RFIDReader.releaseTrigger();
        waitForRows(rv, 2);
        // Repeats are dropped and the order of first reads is kept: three tags, each on its own
        // line.
        assertEquals(TAG1 + "\n" + UNKNOWN + "\n" + TAG2 + "\n", text(rfid, R.id.dataTextView));
        // The three tags go to the server in a single request, joined by commas under rfid[].
        assertEquals(TAG1 + "," + UNKNOWN + "," + TAG2, server.requestsTo("get_inv_rfid.php").get(0).get("rfid[]"));
        // There are two rows, the stock items for TAG1 and TAG2 in that order. UNKNOWN matches
        // none.
        assertEquals("SP0001", text(holder(rv, 0), R.id.codeTextView));
        assertEquals("25", text(holder(rv, 0), R.id.onhandTextView));
        assertEquals("SP0002", text(holder(rv, 1), R.id.codeTextView));

        // The next press lists only what it reads.
        RFIDReader.setTagsInRange(TAG3);
        RFIDReader.pressTrigger();
        RFIDReader.releaseTrigger();
        waitForRows(rv, 1);
        // Both the text and the rows are replaced by the new read, not added to.
        assertEquals(TAG3 + "\n", text(rfid, R.id.dataTextView));
        assertEquals("น้ำมันไฮดรอลิก 68", text(holder(rv, 0), R.id.namethTextView));
    }

    // ---- helpers ----

    /** Main's PM tile, then a tap on the given PM row; waits for the detail's equipment rows. */
    private static PMDetailActivity openPm(int row, int equipment) {
        Main main = start(Main.class);
        main.findViewById(R.id.icon_pm).performClick();
        final PMActivity pm = start(PMActivity.class, nextStarted(main));
        // Waits for the progress bar to go away, which the helper takes as the end of the order
        // load. It then checks both orders before tapping one.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pm.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
        RecyclerView list = pm.findViewById(R.id.recyclerViewPM);
        assertEquals(2, list.getAdapter().getItemCount());
        // These checks run for every caller, so openPm fails unless the list shows exactly these
        // two orders.
        assertEquals("PM2401001", text(holder(list, 0), R.id.codeTextView));
        assertEquals("เครื่องอัดไฮดรอลิก", text(holder(list, 1), R.id.machineTextView));
        holder(list, row).performClick();
        // The tapped row starts PMDetailActivity. The wait below ends only when the detail shows
        // the given number of equipment rows.
        PMDetailActivity detail = start(PMDetailActivity.class, nextStarted(pm));
        waitForRows((RecyclerView) detail.findViewById(R.id.maintenanceRecyclerView), equipment);
        return detail;
    }

    /** Types a result into one checklist item, saves it and waits for the reloaded list to show it. */
    private static void enterResult(final RecyclerView rv, final int eq, final int n, final String value) {
        View item = item(rv, eq, n);
        ((EditText) item.findViewById(R.id.editText)).setText(value);
        item.findViewById(R.id.submitButton).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The entry is looked up again on each poll, because the list reloads after the
                // save and the views seen earlier may be replaced.
                return value.equals(text(item(rv, eq, n), R.id.resultTextView));
            }
        });
        // The save toast is checked only after the reload, by which point it has already been
        // shown.
        assertEquals("บันทึกเรียบร้อยแล้ว", ShadowToast.getTextOfLatestToast());
    }

    private static View item(RecyclerView rv, int eq, int n) {
        // Checklist entries are the children of the equipment row's detailLayout, in display
        // order.
        return ((LinearLayout) holder(rv, eq).findViewById(R.id.detailLayout)).getChildAt(n);
    }

    private static void waitForRows(final RecyclerView rv, final int rows) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null adapter means the screen has not set its list yet.
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows;
            }
        });
    }

    /** The row view at a position, after laying the list out. */
    private static View holder(RecyclerView rv, int position) {
        // An exact 720 by 5000 measure gives the rows room to be laid out.
        // findViewHolderForAdapterPosition answers null for a position with no laid-out row, and
        // the next line would then throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String loadedUrl(AllJob allJob) {
        return shadowOf((WebView) allJob.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The page the WebView would show, as the stub server answers it. */
    private static String fetch(String url) throws Exception {
        // Reads the whole body through a 4 KB buffer. read returns -1 at the end of the stream,
        // which ends the loop.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The bytes are decoded as UTF-8 before the contains checks.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
