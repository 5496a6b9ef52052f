/*
 * Shows the checklist for one maintenance job and lets the user close the job. onCreate takes the
 * job's id and code from the launching intent and the server path and user id from the
 * "ip_address" preferences. It then loads the checklist with getMaintenance into the static list
 * and adapter. Closing happens in two steps. On the done button, checkResultMaintenance re-posts
 * id and code to get_pm_maintenance.php, and only a check_result of "1" starts
 * updatePMCloseMaintenance, whose success restarts Main in a fresh task.
 */
package renbeno.com.wha.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.MaintenanceAdapter;
import renbeno.com.wha.model.Maintenance;
import renbeno.com.wha.model.MaintenanceDetail;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PMDetailActivity extends AppCompatActivity {
    /**
     * Static so the static getMaintenance task can fill it. setRecyclerView creates it anew on
     * each onCreate, and the adapter on screen is built around this same list instance.
     */
    public static ArrayList<Maintenance> maintenanceArrayList;
    public static MaintenanceAdapter maintenanceAdapter;

    private SharedPreferences sharedpreferences;
    private static String programpath;
    private String userId;
    /**
     * Static, like id and programpath, because getMaintenance reads them. setView overwrites all
     * three each time a screen is created, so every task sends the values of the most recently
     * created screen.
     */
    private static String code;
    private static String id;
    private String status;
    private String responsible;
    private String machine_name;
    private String order_date;

    private TextView machineTextView;
    private TextView headTextView;
    private RecyclerView maintenanceRecyclerView;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmdetail);
        setView();
        setRecyclerView();
        new getMaintenance().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        setOnClickDoneButton();
    }

    private void setOnClickDoneButton() {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new checkResultMaintenance().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * First step of closing: asks the server for the checklist again and reads only its
     * check_result flag, keeping a non-cancelable spinner up while it waits.
     */
    private class checkResultMaintenance extends AsyncTask<String, Void, String> {
        ProgressDialog mProgressDialog;
        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(PMDetailActivity.this);
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                OkHttpClient client = new OkHttpClient();
                RequestBody body = new FormBody.Builder()
                        .add("code", code)
                        .add("id", id)
                        .build();
                Request request = new Request.Builder()
                        .url(programpath+"get_pm_maintenance.php")
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                // Any exception in this block falls to the outer catch and returns null, which
                // onPostExecute reports as a connection failure. That includes an invalid URL
                // built from an empty programpath, a failed call, or a missing body.
                String responseString = response.body().string();
                // Stays "0" when the reply is not JSON or has no check_result key, so a malformed
                // reply is treated like an unfinished checklist rather than a network error.
                String result = "0";
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        result = jsonObject.getString("check_result");
                    } catch (JSONException e) {
                        Log.e("error", e.getMessage());
                    }
                }
                return result;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            mProgressDialog.dismiss();
            // Three outcomes. "1" chains the close request, and null means the request itself
            // failed. Any other value, such as "0", shows the toast asking the user to complete
            // the checklist.
            if ("1".equals(s)) {
                new updatePMCloseMaintenance().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (s == null) {
                Toast.makeText(getApplicationContext(), "การเชื่อมต่อขัดข้อง", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "กรุณาตรวจสอบให้ครบถ้วน", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Second step of closing, started only after checkResultMaintenance saw check_result "1". It
     * posts the user id and job id and reads the "success" key; it shows no spinner of its own.
     */
    private class updatePMCloseMaintenance extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                OkHttpClient client = new OkHttpClient();
                RequestBody body = new FormBody.Builder()
                        .add("userid", userId)
                        .add("id", id)
                        .build();
                Request request = new Request.Builder()
                        .url(programpath+"update_pm_close_maintenance.php")
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                String responseString = response.body().string();
                String result = "0";
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        result = jsonObject.getString("success");
                    } catch (JSONException e) {
                        Log.e("error", e.getMessage());
                    }
                }
                return result;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Anything but "1" shows the retry toast and leaves this screen open. That covers null
            // from a failed request and "0" from an unparsable reply.
            if ("1".equals(s)) {
                Toast.makeText(getApplicationContext(), "ปิดงาน "+id+" เรียบร้อยแล้ว", Toast.LENGTH_LONG).show();
                Intent i = new Intent(getApplicationContext(), Main.class);
                // NEW_TASK together with CLEAR_TASK removes this screen and everything beneath it,
                // so Back from Main cannot return to the closed job.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } else {
                Toast.makeText(getApplicationContext(), "เกิดข้อผิดพลาด กรุณาลองอีกครั้ง", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the intent extras and preferences that every request depends on; an absent extra
     * leaves its field null. The empty default for programpath yields URLs that are not absolute.
     */
    private void setView() {
        final Intent intent = getIntent();
        machineTextView = findViewById(R.id.machineTextView);
        maintenanceRecyclerView = findViewById(R.id.maintenanceRecyclerView);
        doneButton = findViewById(R.id.doneButton);

        id = intent.getStringExtra("id");
        code = intent.getStringExtra("code");
        status = intent.getStringExtra("status");
        responsible = intent.getStringExtra("responsible");
        order_date = intent.getStringExtra("order_date");
        machine_name = intent.getStringExtra("machine_name");
        machineTextView.setText(machine_name);

        sharedpreferences = getSharedPreferences("ip_address", Context.MODE_PRIVATE);
        // Script names are appended to this with no separator, so it must be a full URL ending in
        // "/".
        programpath = sharedpreferences.getString("programpath", "");
        userId = sharedpreferences.getString("userId", "");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_white_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headTextView = findViewById(R.id.headTextView);
        headTextView.setText(id);
    }

    private void setRecyclerView() {
        maintenanceArrayList = new ArrayList<>();
        maintenanceAdapter = new MaintenanceAdapter(this, maintenanceArrayList, id, code);
        // A grid with span count 1 lays the items out as a single vertical column.
        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        maintenanceRecyclerView.setHasFixedSize(true);
        maintenanceRecyclerView.setLayoutManager(layoutManager);
        maintenanceRecyclerView.setItemAnimator(new DefaultItemAnimator());
        maintenanceRecyclerView.setAdapter(maintenanceAdapter);
    }

    /**
     * Holds no reference to the activity, so it works only through the static fields. It builds the
     * rows in the background and swaps them into the list on the main thread before notifying the
     * adapter.
     */
    public static class getMaintenance extends AsyncTask<String, Void, String> {
        private ArrayList<Maintenance> rows;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                OkHttpClient client = new OkHttpClient();
                RequestBody body = new FormBody.Builder()
                        .add("code", code)
                        .add("id", id)
                        .build();
                Request request = new Request.Builder()
                        .url(programpath+"get_pm_maintenance.php")
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();
                String responseString = response.body().string();
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data != null) {
                            Gson gson = new Gson();
                            // Made only once "data" has parsed, so a failed request leaves the
                            // previous rows in place.
                            rows = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                ArrayList<MaintenanceDetail> maintenanceDetailList = new ArrayList<>();
                                // Each element of data becomes one Maintenance row. Its eq_detail
                                // is serialized back into a JSON tree so each entry can be parsed
                                // as a MaintenanceDetail.
                                Maintenance maintenanceItem = gson.fromJson(data.get(i).toString(), Maintenance.class);
                                JsonElement detailElement = gson.toJsonTree(maintenanceItem.getEq_detail());
                                // getAsJsonArray throws if eq_detail does not serialize to a JSON
                                // array. The outer catch absorbs that, and the rows built before
                                // it still replace the list.
                                JsonArray detailData = detailElement.getAsJsonArray();
                                if (detailData != null) {
                                    for (int j = 0; j < detailData.size(); j++) {
                                        MaintenanceDetail detailItem = gson.fromJson(detailData.get(j), MaintenanceDetail.class);
                                        // Each detail is rebuilt with the job id, its machine's
                                        // eq_code and j, its index within that machine's details.
                                        // For example, the third detail of any machine gets 2.
                                        MaintenanceDetail maintenanceDetail = new MaintenanceDetail(detailItem.getMainten_code(), detailItem.getMainten_name(), detailItem.getPattern(), detailItem.getMin(), detailItem.getMax(), detailItem.getNote(), detailItem.getResult(), id, maintenanceItem.getEq_code(), j);
                                        maintenanceDetailList.add(maintenanceDetail);
                                    }
                                }
                                Maintenance item =  new Maintenance(maintenanceItem.getEq_code(), maintenanceItem.getEq_name(), maintenanceDetailList);
                                rows.add(item);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("error", e.getMessage());
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // rows is null only when no "data" array was parsed, and then the old list stays.
            // notifyDataSetChanged runs either way.
            if (rows != null) {
                maintenanceArrayList.clear();
                maintenanceArrayList.addAll(rows);
            }
            maintenanceAdapter.notifyDataSetChanged();
        }
    }
}
