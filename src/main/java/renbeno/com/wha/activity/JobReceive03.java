/*
 * Closes one job. The work order number and server root arrive as intent extras, and the staff
 * code comes from the "ip_address" preferences. The button posts wono and username to
 * job_close.php on a background thread. A "success" value of "1" clears the task stack and returns
 * to Main; any other outcome shows an error toast and keeps the screen for a retry.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import renbeno.com.wha.R;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Closes the job given in the "wono" extra. A closed job then waits in JobWaitClose.
 */
public class JobReceive03 extends AppCompatActivity {
    public static final String mypreference = "ip_address";
    SharedPreferences sharedpreferences;
    private String programpath, wono, StaffCODE;
    private TextView txt_wono;
    private Button btn_closejob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_receive03);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("ปิดงาน");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        StaffCODE = sharedpreferences.getString("StaffCODE", "");
        // Unlike the cancel screen, this one takes the server root from the launching intent
        // rather than from preferences, so the caller must supply a "programpath" extra ending in
        // a slash. Without it the URL becomes "nulljob_close.php", OkHttp rejects it, and the
        // outer catch leads to the error toast.
        programpath = getIntent().getStringExtra("programpath");
        wono = getIntent().getStringExtra("wono");

        txt_wono = (TextView) findViewById(R.id.txt_wono);
        txt_wono.setText(wono);

        btn_closejob = (Button) findViewById(R.id.btn_closejob);
        btn_closejob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created per tap because an AsyncTask instance can execute only
                // once.
                new JobClose().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    private class JobClose extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                OkHttpClient client = new OkHttpClient();
                RequestBody body = new FormBody.Builder()
                        .add("wono", wono)
                        .add("username", StaffCODE)
                        .build();
                Request request = new Request.Builder()
                        .url(programpath + "job_close.php")
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                // The outcomes match the cancel screen: "1" on success, "0" when the reply is not
                // JSON or lacks "success", and null when the request throws.
                String result = "0";
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    result = jsonObject.getString("success");
                } catch (JSONException e) {
                    Log.e("error", e.getMessage());
                }
                return result;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if ("1".equals(s)) {
                Toast.makeText(getApplicationContext(), "ปิดงาน " + wono + " เรียบร้อยแล้ว", Toast.LENGTH_LONG).show();
                Intent i = new Intent(getApplicationContext(), Main.class);
                // Clearing the task means Back from Main cannot reopen the closed job.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } else {
                Toast.makeText(getApplicationContext(), "เกิดข้อผิดพลาด กรุณาลองอีกครั้ง", Toast.LENGTH_LONG).show();
            }
        }
    }
}
