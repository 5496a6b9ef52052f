/*
 * Shows the departments of the signed-in user's factory as a tappable list and opens
 * JobStartNormal2 for the chosen one. onCreate only builds the toolbar and an empty vertical
 * RecyclerView. The data arrives later, when onResume calls ShowDepartment with the userId and
 * StaffFAC read from the "ip_address" preferences. ShowDepartment queues a Retrofit call, and its
 * callback refills listNews and binds a fresh adapter with a click listener. A tap passes the
 * item's code and Thai name on as the "department" and "departname" extras.
 */
package renbeno.com.wha.oldfile;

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

public class JobStartNormal1 extends AppCompatActivity {
    private String URL;
    /**
     * Name of the preferences file that JobStartNormal2 and MainInformer also open; userId and
     * StaffFAC are read from it.
     */
    public static final String mypreference = "ip_address";
    private String StaffFAC;
    private String programpath;
    SharedPreferences sharedpreferences;
    /**
     * Holds one entry per row, but each entry is the whole response body, so row i's data is found
     * at index i of that body's data list.
     */
    ArrayList<ShowDepartment> listNews = new ArrayList<>();
    private RecyclerView recyclerView;
    private ShowDepartmantAdapter DepartmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_start_normal1);
        sharedpreferences = getSharedPreferences(mypreference, MODE_PRIVATE);
        // Read only here, so a StaffFAC changed while this screen exists is not seen until it is
        // created again; a missing key sends an empty string.
        StaffFAC = sharedpreferences.getString("StaffFAC", "");
        final Toolbar toolbar1 = (Toolbar) findViewById(R.id.toolbar);
        toolbar1.setTitle("เลือกแผนก");
        toolbar1.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar1.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
    }
    private void ShowDepartment(String userId,String deptid) {
        APIService apiService = ApiClient.getClient().create(APIService.class);
        Call<ShowDepartment> call = apiService.getDepartment(userId,deptid);
        // enqueue runs the request off the main thread and delivers onResponse or onFailure back
        // on it, so the callbacks can touch the RecyclerView and show toasts.
        call.enqueue(new Callback<ShowDepartment>() {
            @Override
            public void onResponse(Call<ShowDepartment> call, Response<ShowDepartment> response) {
                // If the body or its data is null, listNews and the adapter stay as they were. An
                // empty list clears listNews and the bound adapter is told, so its rows go.
                if (response.body() != null && response.body().getData() != null) {
                    // Clearing first keeps each resume's reload from stacking new rows on top of
                    // the old ones.
                    listNews.clear();
                    if (DepartmentAdapter != null) DepartmentAdapter.notifyDataSetChanged();
                    Log.e("mmmww",""+response.body().getData().size());
                    // For a body with 3 data items the loop adds the same body 3 times, so
                    // listNews.size() becomes 3 and matches the data count. Each pass builds and
                    // binds a new adapter, and the one from the last pass, which carries the
                    // listener, is the one left on screen.
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        listNews.add(response.body());
                        DepartmentAdapter = new ShowDepartmantAdapter(getApplicationContext(),listNews);
                        recyclerView.setAdapter(DepartmentAdapter);
                        DepartmentAdapter.notifyDataSetChanged();
                        DepartmentAdapter.SetOnItemVideiosClickListener(new ShowDepartmantAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Both lookups use position twice: tapping row 1 reads
                                // listNews.get(1), which is the shared body, and then its data
                                // item 1.
                                String code = listNews.get(position).getData().get(position).getCode();
                                String name =  listNews.get(position).getData().get(position).getNameth();
                                Intent intent = new Intent(getApplicationContext(),JobStartNormal2.class);
                                // JobStartNormal2 reads these two extras in onCreate and sends
                                // department as the id in its machine list request.
                                intent.putExtra("department",code);
                                intent.putExtra("departname",name);
                                startActivity(intent);
                                Toast.makeText(JobStartNormal1.this, name, Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                }
            }

            // Failures show a message, and the list keeps whatever it last showed.
            @Override
            public void onFailure(Call<ShowDepartment> call, Throwable t) {
                Toast.makeText(JobStartNormal1.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from JobStartNormal2 fetches the list again.
        // The signed-in user's id and factory are sent.
        ShowDepartment(sharedpreferences.getString("userId", ""),StaffFAC);

    }
}
