/*
 * Lists the work orders returned for the current user and opens a tapped one in
 * OrderDetailActivity. onResume calls getWoRequest, which queries APIService.getWoRequest with the
 * stored userId. On a non-null body it replaces newWoArrayList and rebuilds a plain text adapter
 * from it. The click listener, set once in onCreate, reads newWoArrayList by position, so rows and
 * entries stay aligned because both are rebuilt together.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.api.APIService;
import renbeno.com.wha.model.NewWo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The work orders waiting to be ordered. A tap opens the order in OrderDetailActivity.
 */
public class OrderActivity extends AppCompatActivity {
    private ListView listView;
    private String programpath, userId;
    private SharedPreferences sharedPreferences;
    /**
     * This is null until the first successful reply. Each refresh replaces it rather than
     * appending to it, so positions match the adapter's rows.
     */
    private ArrayList<NewWo> newWoArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        sharedPreferences = getSharedPreferences("ip_address", Context.MODE_PRIVATE);
        programpath = sharedPreferences.getString("programpath", "");
        userId = sharedPreferences.getString("userId", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("สั่งซ่อม");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        // The listener is registered before any data exists. A tap can only happen once an adapter
        // has rows, and by then newWoArrayList is set.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewWo wo = newWoArrayList.get(position);
                Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
                intent.putExtra("wono", wo.getWono());
                intent.putExtra("chk_mcstop", wo.getChkMcstop());
                intent.putExtra("department_code", wo.getDepartmentCode());
                intent.putExtra("department_name", wo.getDepartmentName());
                intent.putExtra("machine_code", wo.getMachineCode());
                // The machine name goes out under the key machince_name, so the detail screen has
                // to read that exact key.
                intent.putExtra("machince_name", wo.getMachineName());
                intent.putExtra("symptom_code", wo.getSymptomCode());
                intent.putExtra("symptom_name", wo.getSymptomName());
                intent.putExtra("wo_symptom", wo.getWoSymptom());
                intent.putExtra("responsibled", wo.getResponsibled());
                intent.putExtra("requestor", wo.getRequestor());
                intent.putExtra("issuedate", wo.getIssuedate());
                intent.putExtra("etc", wo.getEtc());
                intent.putExtra("picfi_loca", wo.getPicfiLoca());
                startActivity(intent);
            }
        });
    }

    private void getWoRequest() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(programpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        // The call is queued, so the callbacks below run later on the main thread.
        Call<List<NewWo>> call = apiService.getWoRequest(userId);
        call.enqueue(new Callback<List<NewWo>>() {
            @Override
            public void onResponse(Call<List<NewWo>> call, Response<List<NewWo>> response) {
                // An error status gives a null body, which leaves the previous list in place with
                // no message shown.
                if (response.body() != null) {
                    newWoArrayList = new ArrayList<>();
                    newWoArrayList.addAll(response.body());
                    ArrayList<String> rows = new ArrayList<>();
                    for (NewWo wo : newWoArrayList) {
                        // Each row has three lines: wono, then the machine name, then the symptom
                        // name followed by two spaces and the issue date. A null field prints as
                        // the text null.
                        rows.add(wo.getWono() + "\n" + wo.getMachineName() + "\n" + wo.getSymptomName() + "  " + wo.getIssuedate());
                    }
                    listView.setAdapter(new ArrayAdapter<>(OrderActivity.this, android.R.layout.simple_list_item_1, rows));
                }
            }

            @Override
            public void onFailure(Call<List<NewWo>> call, Throwable t) {
                // The throwable's own message is the only feedback for network or parse failures.
                Toast.makeText(OrderActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume brings the list up to date after returning from the detail
        // screen.
        getWoRequest();
    }
}
