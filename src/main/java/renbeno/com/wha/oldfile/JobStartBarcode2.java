/*
 * Collects a breakdown symptom for one machine and files it as a work order. onCreate reads the
 * server root and user id from the "ip_address" preferences, and the machine code and optional
 * department name from the intent. The send button checks the symptom text and starts
 * InsertWoRequest, which posts machine_code, wo_symptom and userid to insert_wo_request.php off
 * the main thread. Its onPostExecute parses the JSON reply: success "1" shows the new order number
 * and returns to Main with the task cleared, anything else shows an error toast and keeps the form
 * open.
 */
package renbeno.com.wha.oldfile;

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
import renbeno.com.wha.activity.Main;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The breakdown report for the machine given in the "machinecode" extra: its symptom is sent as a
 * new work order.
 */
public class JobStartBarcode2 extends AppCompatActivity {
    public static final String mypreference = "ip_address";
    SharedPreferences sharedpreferences;
    /**
     * wo_symptom is copied from the field on the main thread before the task starts, and the
     * background thread reads only that copy.
     */
    private String programpath, userId, machinecode, departname, wo_symptom;
    private TextView txt_departname, txt_machinecode;
    private EditText edt_symptom;
    private Button btn_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_start_barcode2);

        final Toolbar toolbar1 = (Toolbar) findViewById(R.id.toolbar);
        toolbar1.setTitle("แจ้งซ่อม");
        toolbar1.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar1.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        programpath = sharedpreferences.getString("programpath", "");
        userId = sharedpreferences.getString("userId", "");

        machinecode = getIntent().getStringExtra("machinecode");
        departname = getIntent().getStringExtra("departname");

        txt_departname = (TextView) findViewById(R.id.txt_departname);
        txt_machinecode = (TextView) findViewById(R.id.txt_machinecode);
        txt_machinecode.setText(machinecode);
        // JobStartBarcode1 sends no departname extra, so on that path the label keeps its layout
        // text.
        if (departname != null) {
            txt_departname.setText(departname);
        }

        edt_symptom = (EditText) findViewById(R.id.edt_symptom);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wo_symptom = edt_symptom.getText().toString();
                // Only an exactly empty field is rejected; whitespace such as " " passes and is
                // sent as the symptom.
                if (!wo_symptom.equals("")) {
                    new InsertWoRequest().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(JobStartBarcode2.this, "กรุณากรอกอาการเสีย", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class InsertWoRequest extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {
                String link = programpath + "insert_wo_request.php";
                Log.e("mmm", link);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = new FormBody.Builder()
                        .add("machine_code", machinecode)
                        .add("wo_symptom", wo_symptom)
                        .add("userid", userId)
                        .build();
                Request request = new Request.Builder().url(link).post(body).build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                // Any exception, including a connection failure, becomes null, which onPostExecute
                // treats as an error.
                return null;
            }
        }

        protected void onPostExecute(String result) {
            // Both start null; a null result or a body that is not JSON throws inside the try and
            // leaves success null, so the error toast shows.
            String success = null, wono = null;
            try {
                JSONObject jObject = new JSONObject(result);
                success = jObject.getString("success");
                // success is set before wono is read, so a reply with success but no wono key
                // still takes the success branch and shows wono as null.
                wono = jObject.getString("wono");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getString returns numbers as text, so success sent as 1 or "1" both match; putting
            // the constant first also copes with a null success.
            if ("1".equals(success)) {
                Toast.makeText(getApplicationContext(), "แจ้งซ่อม " + wono + " เรียบร้อยแล้ว", Toast.LENGTH_LONG).show();
                Intent i = new Intent(getApplicationContext(), Main.class);
                // Clearing the task removes this form from the back stack after a successful
                // report, so Back from Main cannot resend it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } else {
                Toast.makeText(getApplicationContext(), "เกิดข้อผิดพลาด กรุณาลองอีกครั้ง", Toast.LENGTH_LONG).show();
            }
        }
    }
}
