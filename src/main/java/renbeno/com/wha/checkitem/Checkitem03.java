/*
 * Collects the machines found during an asset check of one department. Each scan launches
 * ScannerActivity, and the returned code is looked up through get_mc.php. If the server reports a
 * location, the code is kept in item and a row named after that location is added to the list.
 * Close check passes the scanned codes, department and mc_checkid to Checkitem04, and the main
 * button opens Main. The back key is disabled, so besides scanning those two buttons are the
 * routes off this screen.
 */
package renbeno.com.wha.checkitem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.activity.Main;
import renbeno.com.wha.activity.ScannerActivity;
import renbeno.com.wha.adapter.CustomAdapter;
import renbeno.com.wha.model.Machine;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class Checkitem03 extends AppCompatActivity {
    public static final String mypreference = "ip_address";
    SharedPreferences sharedpreferences;
    private String programpath,department,departname,message,code,mc_checkid,location;
    private RecyclerView recyclerView;
    private Button btn_scan,btn_main,btn_closecheck;
    ListView sp;
    /**
     * Display rows, kept in step with item: both grow only together in addMachine, so index i in
     * one matches index i in the other.
     */
    ArrayList<Machine> ar= new ArrayList<Machine>();
    CustomAdapter customAdapter;
    public int number=0;
    /**
     * Scanned machine codes in scan order; a code scanned twice is kept twice.
     */
    ArrayList<String> item = new ArrayList<String>();
    static Retrofit retrofit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkitem03);


        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        programpath = sharedpreferences.getString("programpath", "");

        department =getIntent().getStringExtra("department");
        departname =getIntent().getStringExtra("departname");
        mc_checkid =getIntent().getStringExtra("mc_checkid");

        sp = (ListView) findViewById(R.id.ListView01);

        btn_scan =(Button)findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),ScannerActivity.class);
                i.putExtra("type", "2");
                // Request code 2 ties the result to onActivityResult, and type "2" is passed
                // through to ScannerActivity.
                startActivityForResult(i,2);
            }
        });

        btn_main  =(Button)findViewById(R.id.btn_main);
        btn_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),Main.class);
                startActivity(i);
            }
        });

        btn_closecheck =(Button)findViewById(R.id.btn_closecheck);
        btn_closecheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] citiesarr = new String[item.size()];
                citiesarr = item.toArray(citiesarr);
                int a = citiesarr.length;
                for(int i=0;i<a;i++){
                }

                Intent i = new Intent(getApplicationContext(),Checkitem04.class);
                // The codes go as a string list, and arrsize repeats the count as text, for
                // example "3" after three accepted scans.
                i.putStringArrayListExtra("item", item);
                i.putExtra("arrsize", ""+item.size());
                i.putExtra("department", department);
                i.putExtra("departname", departname);
                i.putExtra("mc_checkid", mc_checkid);
                startActivity(i);


            }
        });



    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scanner that returns no Intent is ignored. The code is stored in message, which the
        // background task reads when it runs, so it uses the latest scan.
        if (requestCode == 2 && data != null) {
            message = data.getStringExtra("MESSAGE");
            new getMachine().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onBackPressed() {

    }

    private class getMachine extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // The code travels in the query string, escaped by Uri.encode, so "A B" becomes
                // "A%20B". OkHttp's post needs a body, so an empty username field fills it.
                String link = programpath+"get_mc.php?mc_code="+Uri.encode(message);
                Log.e("mmm", link);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = new FormBody.Builder()
                        .add("username", "")
                        .build();
                Request request = new Request.Builder().url(link).post(body).build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                return null;
            }

        }
        protected void onPostExecute(String result) {
            if (result == null) {
                Toast.makeText(getApplicationContext(),"การเชื่อมต่อขัดข้อง",Toast.LENGTH_SHORT).show();
                return;
            }
            addMachine(result);

        }
    }

    /**
     * Expects a JSON object with location. A missing key shows the error toast, and an empty value
     * means the code is unknown, so nothing is added.
     */
    private void addMachine(String result) {
        Log.e("ttt",result);
        try {
            JSONObject jObject = new JSONObject(result);
            location = jObject.getString("location");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"เกิดข้อผิดพลาด กรุณาลองอีกครั้ง",Toast.LENGTH_SHORT).show();
            return;
        }

        if(location.equals("")){
            Toast.makeText(getApplicationContext(),"ไม่มีเครื่องจักรนี้ในระบบ",Toast.LENGTH_SHORT).show();
        }else {
            // The raw scanned code, not the location, is what Checkitem04 later receives.
            item.add(message);

            Machine ar0 = new Machine();
            ar0.setNameTh(location);
            ar.add(ar0);

            if (ar != null) {
                // The adapter and click listener are rebuilt on every accepted scan. A tap toggles
                // that row's check box through setCheckBox.
                customAdapter = new CustomAdapter(getApplicationContext(), ar);
                sp.setAdapter(customAdapter);
                customAdapter.notifyDataSetChanged();

                sp.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                        customAdapter.setCheckBox(position);
                    }
                });
            }
        }

    }
}
