/*
 * Lists the machines of the department chosen in JobStartNormal1 and opens JobStartBarcode2 for
 * the tapped machine. onCreate stores the "department" and "departname" extras and prepares the
 * toolbar and an empty vertical RecyclerView. Each onResume then requests the machine list for
 * that department, using the stored userId. The response handling follows JobStartNormal1:
 * listNews is refilled with one copy of the body per data item, and a new adapter with a click
 * listener is bound.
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

public class JobStartNormal2 extends AppCompatActivity {
    private String URL;
    /**
     * Same preferences file as the other screens; only userId is read from it here.
     */
    public static final String mypreference = "ip_address";
    private String StaffFAC;
    private String programpath;
    SharedPreferences sharedpreferences;
    ArrayList<ShowDepartment> listNews = new ArrayList<>();
    private RecyclerView recyclerView;
    private ShowDepartmantAdapter DepartmentAdapter;
    private String department;
    private String departname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_start_normal2);
        sharedpreferences = getSharedPreferences(mypreference, MODE_PRIVATE);

        // Both extras are null when the screen is started without them, and department is then
        // passed to the request in onResume unchanged.
        department= getIntent().getStringExtra("department");
        departname= getIntent().getStringExtra("departname");

        final Toolbar toolbar1 = (Toolbar) findViewById(R.id.toolbar);
        toolbar1.setTitle("เลือกเครื่องจักร");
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
    private void ShowMachineList(String userId,String deptid) {
        APIService apiService = ApiClient.getClient().create(APIService.class);
        // Here deptid is the department code received from JobStartNormal1, whereas
        // JobStartNormal1 passes StaffFAC in the same position.
        Call<ShowDepartment> call = apiService.getMachineList(userId,deptid);
        call.enqueue(new Callback<ShowDepartment>() {
            @Override
            public void onResponse(Call<ShowDepartment> call, Response<ShowDepartment> response) {
                // If the body or its data is null, nothing changes. An empty list clears listNews
                // and tells the previous adapter, which stays bound.
                if (response.body() != null && response.body().getData() != null) {
                    listNews.clear();
                    if (DepartmentAdapter != null) DepartmentAdapter.notifyDataSetChanged();
                    Log.e("mmmww",""+response.body().getData().size());
                    // With 2 machines, listNews ends up holding 2 references to the same body. The
                    // adapter bound on the second pass, which carries the listener, is the one
                    // left on screen.
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        listNews.add(response.body());
                        DepartmentAdapter = new ShowDepartmantAdapter(getApplicationContext(),listNews);
                        recyclerView.setAdapter(DepartmentAdapter);
                        DepartmentAdapter.notifyDataSetChanged();
                        DepartmentAdapter.SetOnItemVideiosClickListener(new ShowDepartmantAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                    // Row position indexes both listNews and the body's data list,
                                    // so tapping row 0 reads data item 0.
                                    String deptID = listNews.get(position).getData().get(position).getCode();
                                    String nameth = listNews.get(position).getData().get(position).getNameth();
                                    String code1 = listNews.get(position).getData().get(position).getCode();
                                    String code = listNews.get(position).getData().get(position).getCode();
                                    Intent intent = new Intent(getApplicationContext(),JobStartBarcode2.class);
                                    // code, machinecode and mc_dept all carry the same getCode()
                                    // value of the tapped item. departname carries that item's
                                    // Thai name, not the departname extra this screen received.
                                    intent.putExtra("code",code);
                                    intent.putExtra("machinecode",code1);
                                    intent.putExtra("mc_dept",deptID);
                                    intent.putExtra("departname",nameth);
                                    startActivity(intent);
                                    Toast.makeText(JobStartNormal2.this, nameth, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

            // Errors show a message, and the screen keeps its previous rows.
            @Override
            public void onFailure(Call<ShowDepartment> call, Throwable t) {
                Toast.makeText(JobStartNormal2.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from JobStartBarcode2 reloads the machine list for
        // the same department.
        ShowMachineList(sharedpreferences.getString("userId", ""),department);

    }
}
