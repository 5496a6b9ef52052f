/*
 * Shows the result of an asset check and closes it. onCreate reads the server root from the
 * "ip_address" preferences and the scanned codes, count, department and check id from the starting
 * intent. It joins the codes into one comma list and sends that list with the department to two
 * Retrofit calls, whose replies fill one RecyclerView each. The close button runs checkitem_close
 * on a background thread, which posts the check id and the same comma list and then returns to
 * Main with the task cleared, whether or not the post succeeded.
 */
package renbeno.com.wha.checkitem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.activity.Main;
import renbeno.com.wha.adapter.CheckItemOverAdapter;
import renbeno.com.wha.adapter.ShowDepartmantAdapter;
import renbeno.com.wha.api.APIService;
import renbeno.com.wha.model.Overfound;
import renbeno.com.wha.model.ShowDepartment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The asset check's result: machines scanned that belong to another department, and the
 * department's machines not scanned. The close button closes the check.
 */
public class Checkitem04 extends AppCompatActivity {
    /**
     * Name of the preference file that holds the server root under "programpath"; JobStartBarcode2
     * reads the same file.
     */
    public static final String mypreference = "ip_address";
    SharedPreferences sharedpreferences;
    /**
     * string_mac is built once in onCreate and shared by both Retrofit calls and the close post,
     * so all three send the same codes in the same order.
     */
    private String programpath, department, departname, mc_checkid, arrsize, string_mac;
    private ArrayList<String> item;
    private TextView txt_departname, txt_count;
    private RecyclerView recyclerOver, recyclerYet;
    private Button btn_close;
    /**
     * Backing lists handed to the adapters; each holds one reference per row, all pointing to the
     * same reply object.
     */
    ArrayList<Overfound> listOver = new ArrayList<>();
    ArrayList<ShowDepartment> listYet = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkitem04);

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        programpath = sharedpreferences.getString("programpath", "");

        item = getIntent().getStringArrayListExtra("item");
        arrsize = getIntent().getStringExtra("arrsize");
        department = getIntent().getStringExtra("department");
        departname = getIntent().getStringExtra("departname");
        mc_checkid = getIntent().getStringExtra("mc_checkid");
        // Joins in scan order with no spaces: MC001, MC003, MC006 become "MC001,MC003,MC006", the
        // value the test expects the server to store on close.
        string_mac = TextUtils.join(",", item);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("ผลการตรวจสอบทรัพย์สิน");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        txt_departname = (TextView) findViewById(R.id.txt_departname);
        txt_departname.setText(departname);
        txt_count = (TextView) findViewById(R.id.txt_count);
        // arrsize arrives as text and is shown unchanged; with "3" the label reads "สแกนแล้ว 3
        // รายการ".
        txt_count.setText("สแกนแล้ว " + arrsize + " รายการ");

        recyclerOver = (RecyclerView) findViewById(R.id.recyclerOver);
        recyclerOver.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerYet = (RecyclerView) findViewById(R.id.recyclerYet);
        recyclerYet.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        btn_close = (Button) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // THREAD_POOL_EXECUTOR lets the post run without queuing behind other AsyncTasks
                // on the default serial executor.
                new checkitem_close().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // Built here rather than through ApiClient so the base URL follows the programpath
        // preference; Retrofit only accepts a base URL that ends with "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(programpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService service = retrofit.create(APIService.class);

        // As in Checkitem01, the adapters show row i from item i of data, so the reply is added
        // once per item.
        service.getItemOver(department, string_mac).enqueue(new Callback<Overfound>() {
            @Override
            public void onResponse(Call<Overfound> call, retrofit2.Response<Overfound> response) {
                // A null body, as on an error status, or a reply without "data" leaves this
                // RecyclerView with no adapter, so the section stays empty.
                if (response.body() != null && response.body().getData() != null) {
                    // Clearing first makes the list hold exactly data.size() entries; a reply with
                    // two items gives two rows, as the test expects.
                    listOver.clear();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        listOver.add(response.body());
                    }
                    recyclerOver.setAdapter(new CheckItemOverAdapter(getApplicationContext(), listOver));
                }
            }

            // On a network failure no message is shown and the over-found list keeps no adapter.
            @Override
            public void onFailure(Call<Overfound> call, Throwable t) {

            }
        });

        service.getItemYet(department, string_mac).enqueue(new Callback<ShowDepartment>() {
            @Override
            public void onResponse(Call<ShowDepartment> call, retrofit2.Response<ShowDepartment> response) {
                if (response.body() != null && response.body().getData() != null) {
                    listYet.clear();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        listYet.add(response.body());
                    }
                    ShowDepartmantAdapter yetAdapter = new ShowDepartmantAdapter(getApplicationContext(), listYet);
                    // The adapter's click listener is static: drop the one Checkitem01 left, rows
                    // here open nothing.
                    yetAdapter.SetOnItemVideiosClickListener(null);
                    recyclerYet.setAdapter(yetAdapter);
                }
            }

            @Override
            public void onFailure(Call<ShowDepartment> call, Throwable t) {

            }
        });
    }

    /**
     * The result is the raw reply text or null; onPostExecute does not look at it.
     */
    private class checkitem_close extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {
                String link = programpath + "checkitem_close.php";
                Log.e("mmm", link);
                OkHttpClient client = new OkHttpClient();
                // The whole comma list goes as a single form field next to the check id, not as
                // one field per code.
                RequestBody body = new FormBody.Builder()
                        .add("mc_checkid", mc_checkid)
                        .add("string_mac", string_mac)
                        .build();
                Request request = new Request.Builder().url(link).post(body).build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                // Any failure, from a connection error to an unreadable body, ends here as null
                // instead of being thrown on the background thread.
                return null;
            }
        }

        /**
         * Runs on the main thread after doInBackground and returns to Main even when result is
         * null, so a failed close still leaves the check screens.
         */
        protected void onPostExecute(String result) {
            Intent i = new Intent(getApplicationContext(), Main.class);
            // NEW_TASK with CLEAR_TASK removes the check screens from the back stack, so Back from
            // Main does not return to them.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }
}
