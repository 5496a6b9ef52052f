/*
 * Shows the parts already requested for one work order and lets the user add another by picking a
 * part from a list or scanning its code. The work order number arrives as the wono intent extra,
 * and onResume reloads the request list from the server each time the screen comes back, so a part
 * added in WoInvRequestAddActivity appears on return. Picking and scanning each start a child
 * screen for a result; onActivityResult takes the returned code, getInvDetail looks it up, and a
 * part that is found opens WoInvRequestAddActivity with its details. Every server call uses
 * Retrofit against the saved programpath and userId.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.InvRequestAdapter;
import renbeno.com.wha.api.APIService;
import renbeno.com.wha.model.Inventory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WoInvRequestActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private ConstraintLayout invLayout, scanLayout;
    /**
     * wono comes from the launching intent; programpath and userId come from the preferences file.
     */
    private String wono, programpath, userId;
    private SharedPreferences sharedPreferences;
    private ArrayList<Inventory> inventoryArrayList;
    private InvRequestAdapter invRequestAdapter;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo_inv_request);
        nextButton = (Button) findViewById(R.id.nextButton);
        // programpath becomes the Retrofit base URL, and Retrofit throws when the client is built
        // unless it is an http or https URL whose path ends in a slash.
        sharedPreferences = getSharedPreferences("ip_address", Context.MODE_PRIVATE);
        programpath = sharedPreferences.getString("programpath", "");
        userId = sharedPreferences.getString("userId", "");
        // Must run after setContentView so that the view lookups find the inflated layout.
        setFindViewById();
    }

    private void setFindViewById() {
        invLayout = (ConstraintLayout) findViewById(R.id.invLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        scanLayout = (ConstraintLayout) findViewById(R.id.scanLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Intent intent = getIntent();
        // Read here, before onResume first passes it to getInvRequest.
        wono = intent.getStringExtra("wono");

        setToolBar();

        invLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WoInvRequestActivity.this, SelectInvActivity.class);
                intent.putExtra("type", "5");
                // Request code 4 marks a result from the list picker, which returns its part under
                // the code extra.
                startActivityForResult(intent, 4);
            }
        });

        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WoInvRequestActivity.this, ScannerActivity.class);
                intent.putExtra("type", "5");
                // Request code 5 marks a scanner result, which carries the part under JOBSTART
                // instead.
                startActivityForResult(intent, 5);
            }
        });
    }

    /**
     * Builds a new Retrofit client on each call and fetches the list asynchronously; on Android,
     * Retrofit runs the callbacks on the main thread, so they may update views.
     */
    private void getInvRequest(final String wono) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(programpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<List<Inventory>> call = apiService.getInvRequest(wono, userId);
        call.enqueue(new Callback<List<Inventory>>() {
            @Override
            public void onResponse(Call<List<Inventory>> call, Response<List<Inventory>> response) {
                // A null body leaves the current list on screen. Otherwise the list, a one-column
                // grid layout and the adapter are all rebuilt, so each reload replaces the items
                // rather than appending to them.
                if (response.body() != null) {
                    inventoryArrayList = new ArrayList<>();
                    inventoryArrayList.addAll(response.body());
                    recyclerView.setLayoutManager(new GridLayoutManager(WoInvRequestActivity.this.getApplicationContext(), 1));
                    invRequestAdapter = new InvRequestAdapter(WoInvRequestActivity.this, inventoryArrayList, wono);
                    recyclerView.setAdapter(invRequestAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<Inventory>> call, Throwable t) {
                // Network or parse failures only show the error text and leave the list as it was.
                Toast.makeText(WoInvRequestActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two branches differ only in the extra that holds the code; a null intent, as when
        // the child returns no data, skips the lookup.
        if (requestCode == 5) {
            if (data != null) {
                String code = data.getStringExtra("JOBSTART");
                getInvDetail(code);
            }
        } else if (requestCode == 4) {
            if (data != null) {
                String code = data.getStringExtra("code");
                getInvDetail(code);
            }
        }
    }

    /**
     * Looks up one part by code and, when it is found, starts the add screen with request code 0,
     * which onActivityResult ignores; the list refresh comes from onResume instead.
     */
    private void getInvDetail(final String code) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(programpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<Inventory> getInv = apiService.getInvDetail(code, userId);
        getInv.enqueue(new Callback<Inventory>() {
            @Override
            public void onResponse(Call<Inventory> call, Response<Inventory> response) {
                // A body whose code is null or empty counts as not found, for example for an
                // unknown scanned code. In that case the else branch shows a retry message with
                // the searched code, which is the parameter, because the code declared below is
                // scoped to this block.
                if (response.body() != null && response.body().getCode() != null && !response.body().getCode().equals("")) {
                    String code = response.body().getCode();
                    String nameth = response.body().getNameth();
                    String nameen = response.body().getNameen();
                    String onhand = response.body().getOnhand();
                    String uop = response.body().getUop();

                    Intent intent = new Intent(WoInvRequestActivity.this, WoInvRequestAddActivity.class);
                    intent.putExtra("code", code);
                    intent.putExtra("nameth", nameth);
                    intent.putExtra("nameen", nameen);
                    intent.putExtra("onhand", onhand);
                    intent.putExtra("uop", uop);
                    intent.putExtra("wono", wono);
                    intent.putExtra("userId", userId);
                    startActivityForResult(intent, 0);
                } else {
                    Toast.makeText(WoInvRequestActivity.this, "ไม่พบอะไหล่ที่ตรงกัน " + code + " กรุณาลองอีกครั้ง", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Inventory> call, Throwable t) {
                Toast.makeText(WoInvRequestActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setToolBar() {
        toolbar.setTitle("ขอเบิกอะไหล่");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // setSupportActionBar must come first, or getSupportActionBar would have no bar to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on the first start and after every return from a child screen, so the list includes
        // any request just added.
        getInvRequest(wono);
        super.onResume();
    }
}
