/*
 * Lists the departments of the user's factory as the first step of an asset check. Each time the
 * screen resumes, it asks the server for departments by the stored user id and factory and fills a
 * RecyclerView from the reply. Tapping a row opens Checkitem02 with the chosen department's code
 * and Thai name. Settings come from the ip_address shared preferences, which onCreate reads before
 * the lifecycle reaches onResume and its request.
 */
package renbeno.com.wha.checkitem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.ShowDepartmantAdapter;
import renbeno.com.wha.api.APIService;
import renbeno.com.wha.model.ShowDepartment;
import renbeno.com.wha.service.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Checkitem01 extends AppCompatActivity {
    /**
     * Name of the shared-preferences file that holds programpath, StaffFAC and userId; Checkitem02
     * and Checkitem03 open the same file.
     */
    public static final String mypreference = "ip_address";
    String programpath;
    SharedPreferences sharedpreferences;
    private ShowDepartmantAdapter DepartmentAdapter;
    private RecyclerView recyclerView;
    private String URL,StaffFAC;
    /**
     * Rows for the adapter. The list is cleared before each successful reply refills it, so
     * repeated resumes never pile up old rows.
     */
    ArrayList<ShowDepartment> listNews= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkitem01);


        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        programpath = sharedpreferences.getString("programpath", "");
        StaffFAC=sharedpreferences.getString("StaffFAC","");
        Log.e("eeee",StaffFAC);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("ตรวจสอบทรัพย์สิน");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

    }

    /**
     * Fetches departments asynchronously through Retrofit. The callback runs on the main thread,
     * so it may touch listNews and the RecyclerView directly.
     */
    private void ShowDepartment(String userId,String fac) {
        APIService service = ApiClient.getClient().create(APIService.class);
        Call<ShowDepartment> call = service.getDepartment(userId,fac);
        call.enqueue(new Callback<ShowDepartment>() {
            @Override
            public void onResponse(Call<ShowDepartment> call, Response<ShowDepartment> response) {

                // A missing body or data list leaves the current rows untouched; only a parsed
                // reply replaces them.
                if (response.body() != null && response.body().getData() != null) {
                    listNews.clear();
                    // Telling the old adapter about the cleared list stops it drawing rows that no
                    // longer exist. With an empty data list no new adapter is made, so the screen
                    // simply empties.
                    if (DepartmentAdapter != null) DepartmentAdapter.notifyDataSetChanged();
                    Log.e("mmmww", ""+response.body().getData().size());
                    // Adds one entry per department, each entry being the same ShowDepartment
                    // reply, so listNews.size() equals the department count. With 3 departments,
                    // it holds the reply three times.
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        listNews.add(response.body());


                        // A fresh adapter is built and attached on every pass. The RecyclerView
                        // keeps the last one, which sees the full list.
                        DepartmentAdapter = new ShowDepartmantAdapter(getApplicationContext(), listNews);
                        recyclerView.setAdapter(DepartmentAdapter);
                        DepartmentAdapter.notifyDataSetChanged();


                    DepartmentAdapter.SetOnItemVideiosClickListener(new ShowDepartmantAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, int position) {
                            // Because every listNews entry is the same reply, position picks both
                            // the entry and the department inside its data list. For example,
                            // tapping row 2 reads getData().get(2).
                            String department = listNews.get(position).getData().get(position).getCode();
                            String departname = listNews.get(position).getData().get(position).getNameth();
                            Intent i = new Intent(getApplicationContext(), Checkitem02.class);
                            i.putExtra("department", department);
                            i.putExtra("departname", departname);
                            startActivity(i);
                            Toast.makeText(Checkitem01.this, departname, Toast.LENGTH_SHORT).show();
                        }
                    });
                    }
                }
            }
            // Any network or parsing failure only shows a toast and keeps whatever rows were
            // already on screen.
            @Override
            public void onFailure(Call<ShowDepartment> call, Throwable t) {
                Toast.makeText(Checkitem01.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from Checkitem02 reloads the list. userId is read
        // fresh here, while the factory value was fixed in onCreate.
        ShowDepartment(sharedpreferences.getString("userId", ""),StaffFAC);
    }
}
