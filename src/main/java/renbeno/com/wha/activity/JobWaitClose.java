/*
 * Shows the signed-in staff member's jobs that are waiting to be closed. onCreate reads the
 * session from the shared preferences file and sends the user to LoginPage when the stored status
 * is "false"; otherwise it sets up the toolbar and starts SimpleTask. SimpleTask posts an empty
 * form to job_wait_close_list.php, with the staff code in the query string, on a background
 * thread. It hands the raw reply, or null on any exception, to showData on the UI thread, which
 * either shows a toast or fills the list through JobWaitCloseAdapter. onResume runs the same fetch
 * again.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.JobWaitCloseAdapter;
import renbeno.com.wha.model.Post;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JobWaitClose extends AppCompatActivity {
    private String IP, programpath, StaffCODE, StaffNAME, StaffDEPT;
    SharedPreferences sharedpreferences;
    /**
     * Name of the shared preferences file; LoginPage uses the same name, so both screens read and
     * write the same session keys.
     */
    public static final String mypreference = "ip_address";
    private ListView mListView;
    private JobWaitCloseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_receive);

        Log.e("#### PrintPageName ####", "JobWaitClose");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        String LoginStatus = sharedpreferences.getString("LoginStatus", "");
        // Only the exact value "false" redirects; any other stored value, including the "" default
        // when the key is absent, lets the screen load.
        if (LoginStatus.equals("false")) {
            startActivity(new Intent(getApplicationContext(), LoginPage.class));
            finish();
            // Returning here stops onCreate before it touches the toolbar or starts a request for
            // an activity that is already finishing.
            return;
        }
        // programpath is the server base URL ending in "service/", as LoginPage stores it; the
        // request URL appends a script name to it.
        programpath = sharedpreferences.getString("programpath", "");
        StaffCODE = sharedpreferences.getString("StaffCODE", "");
        StaffNAME = sharedpreferences.getString("StaffNAME", "");
        StaffDEPT = sharedpreferences.getString("StaffDEPT", "");

        toolbar.setTitle("งานรอปิด");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mListView = (ListView) findViewById(R.id.listView);
        new SimpleTask().execute(IP);
    }

    private class SimpleTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                OkHttpClient mClient = new OkHttpClient();

                RequestBody mBody = new FormBody.Builder()
                        .build();

                Request mRequest = new Request.Builder()
                        .url(programpath + "job_wait_close_list.php?staffcode=" + StaffCODE)
                        .post(mBody)
                        .build();
                Response mResponse = mClient.newCall(mRequest).execute();
                // The whole body is read as one string; any network or I/O exception lands in the
                // catch and becomes null, which showData reports with a toast.
                return mResponse.body().string();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String aVoid) {
            // Runs on the UI thread, so showData may touch views and show toasts.
            showData(aVoid);
        }
    }

    private void showData(String data) {
        // A failed request yields no data
        if (data == null) {
            Toast.makeText(getApplicationContext(), "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
            return;
        }
        // The server answers with the literal text "false" when there are no jobs; any other reply
        // is parsed as JSON holding a list of posts.
        if(data.equals("false")) {
            Toast.makeText(getApplicationContext(), "ไม่มีงานในระบบ", Toast.LENGTH_SHORT).show();
        } else {
            Gson gson = new Gson();
            Blog blog = gson.fromJson(data, Blog.class);
            // Declared final so the click listener can capture it; a ListView position indexes
            // straight into this list because the adapter is built from the same list.
            final List<Post> posts = blog.getPosts();

            mAdapter = new JobWaitCloseAdapter(JobWaitClose.this, posts);
            mListView.setAdapter(mAdapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String wono = posts.get(position).getWono();
                    String category = posts.get(position).getCategory();
                    String requestor = posts.get(position).getRequestor();

                    Toast.makeText(getApplicationContext(), requestor, Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, which also follows onCreate on first launch, so the
        // adapter is rebuilt from the current server list each time the screen returns to the
        // foreground.
        new SimpleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
