/*
 * Lets a user cancel one work order. The screen shows the order details passed in the intent
 * extras, reads the typed reason, and posts wono, reason and userid to job_cancel.php on a
 * background thread. The server's "success" field decides the outcome: "1" clears the task stack
 * and reopens Main, and anything else shows an error toast and leaves the screen open for another
 * try. The server root and user id come from the "ip_address" preferences.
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
import android.widget.EditText;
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
 * Cancels the work order it was handed, with a reason.
 */
public class JobCancel extends AppCompatActivity {
    public static final String mypreference = "ip_address";
    SharedPreferences sharedpreferences;
    /**
     * reason is captured on the UI thread at click time and read later by JobCancelTask's
     * background thread, while wono and userId are fixed once onCreate has run.
     */
    private String programpath, userId, wono, reason;
    private TextView txt_wono, txt_machinename, txt_symptomname, txt_symptomdetail, txt_issuedate;
    private EditText edt_reason;
    private Button btn_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_cancel);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("ยกเลิกงาน");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Request URLs are formed by plain concatenation, so programpath needs its trailing slash;
        // for example, a root ending in service/ yields service/job_cancel.php. An unset key gives
        // an empty string.
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        programpath = sharedpreferences.getString("programpath", "");
        userId = sharedpreferences.getString("userId", "");

        Intent intent = getIntent();
        wono = intent.getStringExtra("wono");

        txt_wono = (TextView) findViewById(R.id.txt_wono);
        txt_machinename = (TextView) findViewById(R.id.txt_machinename);
        txt_symptomname = (TextView) findViewById(R.id.txt_symptomname);
        txt_symptomdetail = (TextView) findViewById(R.id.txt_symptomdetail);
        txt_issuedate = (TextView) findViewById(R.id.txt_issuedate);
        txt_wono.setText(wono);
        txt_machinename.setText(intent.getStringExtra("machine_name"));
        txt_symptomname.setText(intent.getStringExtra("symptom_name"));
        txt_symptomdetail.setText(intent.getStringExtra("symptom_detail"));
        txt_issuedate.setText(intent.getStringExtra("issuedate"));

        edt_reason = (EditText) findViewById(R.id.edt_reason);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is read here, not inside the task, because doInBackground must not
                // touch views. Each click starts a new request, so repeated taps send repeated
                // cancels.
                reason = edt_reason.getText().toString();
                new JobCancelTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    private class JobCancelTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                OkHttpClient client = new OkHttpClient();
                RequestBody body = new FormBody.Builder()
                        .add("wono", wono)
                        .add("reason", reason)
                        .add("userid", userId)
                        .build();
                Request request = new Request.Builder()
                        .url(programpath + "job_cancel.php")
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                // There are three outcomes. "1" means success. "0" comes back when the body is not
                // JSON or has no "success" field, because getString throws a JSONException, which
                // is logged. null comes back when the request itself throws.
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
                Toast.makeText(getApplicationContext(), "ยกเลิกงาน " + wono + " เรียบร้อยแล้ว", Toast.LENGTH_LONG).show();
                Intent i = new Intent(getApplicationContext(), Main.class);
                // NEW_TASK with CLEAR_TASK drops this screen and everything below it, so Back from
                // Main cannot return to the cancelled job.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } else {
                Toast.makeText(getApplicationContext(), "เกิดข้อผิดพลาด กรุณาลองอีกครั้ง", Toast.LENGTH_LONG).show();
            }
        }
    }
}
