/*
 * Decides whether the user starts a new asset check for a department or joins one already open. On
 * creation it hides all four buttons and posts userid and department to checkitem_jobhave.php.
 * showObject then reads success, mc_checkid and ownerjob from the JSON reply and shows the
 * ok/cancel pair when success is "0" or the join/not-join pair when it is "1". Ok posts to
 * checkitem_jobopen.php and opens Checkitem03 with the mc_checkid that reply returns, while join
 * opens Checkitem03 with the mc_checkid from the first reply. Both requests build their URL from
 * programpath and run through OkHttp on AsyncTask threads.
 */
package renbeno.com.wha.checkitem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class Checkitem02 extends AppCompatActivity {
    public static final String mypreference = "ip_address";
    private Button btn_ok,btn_cancel,btn_join,btn_notjoin;
    /**
     * success and mc_checkid are written by both server replies, and the join button sends
     * whatever mc_checkid the jobhave reply stored.
     */
    private String department,userId,departname,programpath,success,ownerjob,mc_checkid;
    private TextView txt_departname,txt_detail;
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkitem02);
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        programpath = sharedpreferences.getString("programpath", "");
        userId = sharedpreferences.getString("userId", "");
        department =getIntent().getStringExtra("department");
        departname =getIntent().getStringExtra("departname");
        Log.e("mmm", departname);
        txt_departname =(TextView)findViewById(R.id.txt_departname);
        txt_departname.setText(departname);
        txt_detail =(TextView)findViewById(R.id.txt_detail);

        btn_ok =(Button)findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs on the thread pool executor rather than the default serial one, so it does
                // not queue behind other AsyncTasks.
                new mc_check_jobopen().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });

        btn_cancel =(Button)findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Joining skips checkitem_jobopen.php and reuses the check id from the jobhave reply.
        btn_join =(Button)findViewById(R.id.btn_join);
        btn_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),Checkitem03.class);
                i.putExtra("department", department);
                i.putExtra("departname", departname);
                i.putExtra("mc_checkid", mc_checkid);
                startActivity(i);
            }
        });

        btn_notjoin =(Button)findViewById(R.id.btn_notjoin);
        btn_notjoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // All buttons start hidden, so nothing can be pressed until the jobhave reply picks which
        // pair to show.
        btn_ok.setVisibility(View.INVISIBLE);
        btn_cancel.setVisibility(View.INVISIBLE);
        btn_join.setVisibility(View.INVISIBLE);
        btn_notjoin.setVisibility(View.INVISIBLE);

        new mc_check_jobhave().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class mc_check_jobopen extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... arg0) {
            try {
                // The script name is appended directly, so programpath must end with the path
                // separator. For example, a base ending in "service/" gives
                // "service/checkitem_jobopen.php".
                String link = programpath + "checkitem_jobopen.php";
                Log.e("mmm", link);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = new FormBody.Builder()
                        .add("userid", userId)
                        .add("department", department)

                        .build();
                Request request = new Request.Builder().url(link).post(body).build();
                Response response = client.newCall(request).execute();
                // Any failure, including a network error or a missing body, is caught and turned
                // into null, which onPostExecute reports with a toast.
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }
        /**
         * Runs on the main thread. The reply must be JSON with success and mc_checkid; otherwise
         * the error toast shows and no screen opens. success is stored, but Checkitem03 opens
         * whenever both keys are present.
         */
        protected void onPostExecute(String result) {
            if (result == null) {
                Toast.makeText(getApplicationContext(),"การเชื่อมต่อขัดข้อง",Toast.LENGTH_SHORT).show();
                return;
            }
            try {

                JSONObject jObject = new JSONObject(result);
                success = jObject.getString("success");
                mc_checkid = jObject.getString("mc_checkid");

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),"เกิดข้อผิดพลาด กรุณาลองอีกครั้ง",Toast.LENGTH_SHORT).show();
                return;
            }
            Intent i = new Intent(getApplicationContext(),Checkitem03.class);
            i.putExtra("department", department);
            i.putExtra("departname", departname);
            i.putExtra("mc_checkid", mc_checkid);
            startActivity(i);

        }
    }

    /**
     * Parses the jobhave reply. A JSON error is only logged, so if it occurs before success is
     * read, success stays null and the error toast shows. A success other than "0" or "1" leaves
     * every button hidden.
     */
    private void showObject(String result) {
        Log.e("eee",result);
        try {

            JSONObject jObject = new JSONObject(result);
            success = jObject.getString("success");
            mc_checkid = jObject.getString("mc_checkid");
            ownerjob = jObject.getString("ownerjob");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (success == null) {
            Toast.makeText(getApplicationContext(),"เกิดข้อผิดพลาด กรุณาลองอีกครั้ง",Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e("eee",success);
        // "0" means no check is open for the department, so the user may open one.
        if(success.equals("0")){
            txt_detail.setText("คุณต้องการจะตรวจสอบทรัพย์สินของแผนก "+departname+" หรือไม่");
            btn_cancel.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.VISIBLE);
        }
        // "1" means another user, named by ownerjob, has already opened a check, so the user may
        // join it.
        if(success.equals("1")){
            txt_detail.setText("คุณ "+ownerjob+" ได้ทำการเปิดการตรวจสอบทรัพย์สินแผนก "+departname+" ไว้ คุณต้องการเข้าร่วม หรือไม่");
            btn_join.setVisibility(View.VISIBLE);
            btn_notjoin.setVisibility(View.VISIBLE);
        }

    }

    private class mc_check_jobhave extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... arg0) {
            try {
                String link = programpath + "checkitem_jobhave.php";
                Log.e("mmm", link);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = new FormBody.Builder()
                        .add("userid", userId)
                        .add("department", department)

                        .build();
                Request request = new Request.Builder().url(link).post(body).build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }
        /**
         * On a network failure the toast shows and all buttons stay hidden, leaving only the
         * system back key.
         */
        protected void onPostExecute(String result) {
                if (result == null) {
                    Toast.makeText(getApplicationContext(),"การเชื่อมต่อขัดข้อง",Toast.LENGTH_SHORT).show();
                    return;
                }
                showObject(result);

        }
    }
}
