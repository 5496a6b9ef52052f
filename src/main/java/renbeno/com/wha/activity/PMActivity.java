/*
 * Shows the user's PM orders, fetched from the server, in a single-column list with a loading
 * indicator. setView reads programpath and userId from the launching intent. setRecyclerView
 * attaches an empty list and adapter, and getPM then posts the user id to get_pm_order.php.
 * Parsing happens on a background thread into the task's own rows list. onPostExecute hides the
 * indicator, appends the rows to the adapter's list or shows an error toast, and refreshes the
 * list.
 */
package renbeno.com.wha.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.PMAdapter;
import renbeno.com.wha.model.PM;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PMActivity extends AppCompatActivity {

    private RecyclerView recyclerViewPM;
    private PMAdapter pmAdapter;
    /**
     * Backing list of pmAdapter; it is only changed on the UI thread, in onPostExecute.
     */
    private ArrayList<PM> pmArrayList;
    private String userId, programpath;
    private AVLoadingIndicatorView progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm);

        setView();
        setRecyclerView();

        // Uses the thread pool executor so the request does not wait behind other AsyncTasks on
        // the default serial executor.
        new getPM().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void setView() {
        Intent intent = getIntent();
        // Unlike OrderDetailInvActivity, these values come from intent extras rather than shared
        // preferences.
        programpath = intent.getStringExtra("programpath");
        userId = intent.getStringExtra("userId");


        recyclerViewPM = (RecyclerView) findViewById(R.id.recyclerViewPM);
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_white_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setting a result.
                finish();
            }
        });
    }

    private void setRecyclerView() {
        pmArrayList = new ArrayList<>();
        pmAdapter = new PMAdapter(getApplicationContext(), pmArrayList);
        // A grid with a span count of 1 lays items out as a single column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerViewPM.setLayoutManager(mLayoutManager);
        recyclerViewPM.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPM.setAdapter(pmAdapter);
    }

    private class getPM extends AsyncTask<String, Void, String> {
        /**
         * Null until the response's "data" array is parsed. onPostExecute treats null as a
         * failure.
         */
        private ArrayList<PM> rows;

        @Override
        protected String doInBackground(String... params) {


            try {
                OkHttpClient client = new OkHttpClient();

                RequestBody body = new FormBody.Builder()
                        .add("userid", userId)
                        .build();
                Request request = new Request.Builder()
                        .url(programpath + "get_pm_order.php")
                        .post(body)
                        .build();

                ResponseBody responseBody = client.newCall(request).execute().body();
                String jsonData = responseBody.string();

                if (jsonData != null) {

                    try {

                        JSONObject jsonRootObject = new JSONObject(jsonData);
                        JSONArray jsonArray = jsonRootObject.getJSONArray("data");
                        if (jsonArray != null) {
                            Log.e("pmArrayList", jsonArray.toString());
                            Gson gson = new Gson();
                            rows = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {

                                PM pm = gson.fromJson(jsonArray.get(i).toString(), PM.class);
                                // Built apart from the adapter's list, which takes these rows on the
                                // UI thread in onPostExecute.
                                rows.add(new PM(pm.getId(), pm.getCode(), pm.getMachine_code(), pm.getMachine_name(), pm.getStatus(), pm.getResponsible(), pm.getOrder_date()));
                            }


                        }

                    } catch (JSONException e) {

                        Log.e("Error", e.getMessage());

                    }

                }

            } catch (Exception e) {

            }

            // A failure leaves rows null, or partial when an item fails to parse.
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {


            // The indicator is hidden whether or not loading worked.
            progressBar.setVisibility(View.GONE);
            if (rows != null) {
                // Appends to the list the adapter already holds; it starts empty because the task
                // runs once, from onCreate.
                pmArrayList.addAll(rows);
            } else {
                Toast.makeText(PMActivity.this, "เกิดข้อผิดพลาด กรุณาลองอีกครั้ง", Toast.LENGTH_LONG).show();
            }
            // Runs on both branches, so the list is redrawn even after a failure.
            pmAdapter.notifyDataSetChanged();

        }
    }
}
