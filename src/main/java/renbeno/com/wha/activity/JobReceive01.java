/*
 * Lists the jobs assigned to the stored staff code and opens a chosen one in JobReceive02. Each
 * onResume starts SimpleTask, which posts to job_receive_list.php and hands the raw body to
 * showData in onPostExecute. showData treats null as a failed request, the exact text "false" as
 * no jobs, and anything else as JSON, which it parses through Blog into Post rows that fill the
 * list. The tap listener copies the tapped Post's fields into extras for the next screen.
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

/**
 * The jobs ordered to this user. A tap opens the job in JobReceive02.
 */
public class JobReceive01 extends AppCompatActivity {
    /**
     * Both values come from the "ip_address" preferences, and StaffCODE selects whose jobs the
     * server returns.
     */
    private String programpath, StaffCODE;
    SharedPreferences sharedpreferences;
    public static final String mypreference = "ip_address";
    private ListView mListView;
    private JobWaitCloseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_receive);

        Log.e("#### PrintPageName ####", "JobReceive01");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        programpath = sharedpreferences.getString("programpath", "");
        StaffCODE = sharedpreferences.getString("StaffCODE", "");

        toolbar.setTitle("งานที่ได้รับ");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The list stays empty until the first fetch finishes, and onResume, not onCreate, starts
        // that fetch.
        mListView = (ListView) findViewById(R.id.listView);
    }

    private class SimpleTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                OkHttpClient mClient = new OkHttpClient();

                RequestBody mBody = new FormBody.Builder()
                        .build();

                // The staff code travels in the query string, not in the form body, which carries
                // no fields.
                Request mRequest = new Request.Builder()
                        .url(programpath + "job_receive_list.php?staffcode=" + StaffCODE)
                        .post(mBody)
                        .build();
                Response mResponse = mClient.newCall(mRequest).execute();
                return mResponse.body().string();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String aVoid) {
            // This runs on the UI thread, so showData may touch the ListView directly.
            showData(aVoid);
        }
    }

    private void showData(String data) {
        // A failed request yields no data
        if (data == null) {
            return;
        }
        // A body of exactly "false" means no jobs. Checking for it before parsing keeps Gson from
        // being handed this non-JSON text.
        if (data.equals("false")) {
            Toast.makeText(getApplicationContext(), "ไม่มีงานในระบบ", Toast.LENGTH_SHORT).show();
        } else {
            Gson gson = new Gson();
            Blog blog = gson.fromJson(data, Blog.class);
            // posts is final so the click listener below can capture it. The listener reads rows
            // by position from the same list the adapter was given.
            final List<Post> posts = blog.getPosts();

            mAdapter = new JobWaitCloseAdapter(JobReceive01.this, posts);
            mListView.setAdapter(mAdapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Post post = posts.get(position);
                    Intent intent = new Intent(JobReceive01.this, JobReceive02.class);
                    intent.putExtra("wono", post.getWono());
                    intent.putExtra("chk_mcstop", post.getChk_mcstop());
                    intent.putExtra("department_code", post.getDepartment_code());
                    intent.putExtra("machine_code", post.getMachine_code());
                    intent.putExtra("machine_name", post.getMachine_name());
                    intent.putExtra("symptom_code", post.getSymptom_code());
                    intent.putExtra("symptom_name", post.getSymptom_name());
                    // The next screen receives the Post's etc field under the key symptom_detail.
                    intent.putExtra("symptom_detail", post.getEtc());
                    intent.putExtra("equip_nameth", post.getEquip_nameth());
                    intent.putExtra("issuedate", post.getIssuedate());
                    intent.putExtra("requestor", post.getRequestor());
                    intent.putExtra("picfi_loca", post.getPicfi_loca());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here reloads the list each time the user comes back, for example after
        // JobReceive02 finishes, so the list reflects changes made on screens opened from it.
        new SimpleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
