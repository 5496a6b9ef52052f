/*
 * Searches new job requests by text, asking the server for matches with the stored username when
 * the screen opens and on each edit of the search box. search holds the current text. Every
 * request keeps a copy of the text it sent, and its reply is shown only while that text is still
 * the current one. The cancel control appears only while the box has text and empties it, and the
 * back control acts like the Back key.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.SelectJobRequestNewAdapter;
import renbeno.com.wha.api.APIService;
import renbeno.com.wha.model.JobRequestNew;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SelectJobRequestNewActivity extends AppCompatActivity {

    private ConstraintLayout cancelLayout;
    private ConstraintLayout backLayout;
    private EditText searchEditText;
    private RecyclerView recyclerView;
    private SharedPreferences sharedPreferences;

    private String programpath;
    private String username;
    private String search = "";
    private SelectJobRequestNewAdapter masterAdapter;
    private ArrayList<JobRequestNew> masterArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the inventory search layout, so the same view ids are looked up below.
        setContentView(R.layout.activity_select_inv);
        sharedPreferences = getSharedPreferences("ip_address", Context.MODE_PRIVATE);
        programpath = sharedPreferences.getString("programpath", "");
        // Null when no username is stored; it goes out as it is with each request.
        username = sharedPreferences.getString("username", null);

        searchEditText = findViewById(R.id.searchEditText);
        cancelLayout = findViewById(R.id.cancelLayout);
        backLayout = findViewById(R.id.backLayout);
        recyclerView = findViewById(R.id.recyclerView);

        searchEditText.requestFocus();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit fires its own request, and the list shows only the answer for the
                // current text.
                search = charSequence.toString();
                // cancelLayout is visible only while there is text to clear.
                if(!search.equals("")) {
                    cancelLayout.setVisibility(View.VISIBLE);
                } else {
                    cancelLayout.setVisibility(View.GONE);
                }
                getJobRequestNew();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") triggers onTextChanged, which resets search, hides cancelLayout and
                // requests the list for empty text.
                search = "";
                searchEditText.setText("");
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectJobRequestNewActivity.this.onBackPressed();
            }
        });

        // First load with the empty initial search text.
        getJobRequestNew();
    }

    /**
     * A new Retrofit client per call. programpath must be an absolute URL ending in "/", which
     * Retrofit requires of a base URL.
     */
    private void getJobRequestNew() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(programpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService req = retrofit.create(APIService.class);
        // Snapshot of the text this request was made for. Callbacks arrive on the main thread,
        // where search is also updated. For example, if the user types "x" then "xy" and the "x"
        // reply comes back second, it is ignored.
        final String sent = search;
        req.getJobRequestNew(username, search).enqueue(new retrofit2.Callback<List<JobRequestNew>>() {
            @Override
            public void onResponse(Call<List<JobRequestNew>> call, Response<List<JobRequestNew>> response) {
                // A null body, or the answer to an earlier text, leaves the previous list and
                // adapter on screen.
                if (response.body() != null && sent.equals(search)) {
                    masterArrayList = new ArrayList<>();
                    masterArrayList.addAll(response.body());
                    recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                    masterAdapter = new SelectJobRequestNewAdapter(SelectJobRequestNewActivity.this, masterArrayList);
                    recyclerView.setAdapter(masterAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<JobRequestNew>> call, Throwable t) {
                // On failure the error text shows in a short toast, and the current list stays
                // unchanged.
                Toast.makeText(SelectJobRequestNewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
