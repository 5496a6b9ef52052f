/*
 * Sends a machine move request. The user types or scans a machine code and types the new location,
 * and Send passes both to APIService.moveMachine through Retrofit. The scan button starts
 * ScannerActivity with type "3" and request code 3, and onActivityResult copies the returned
 * JOBSTART text into the code field. The reply is a Post whose success field must equal "1" for
 * the success toast; a null body or any other value shows the error toast, and a transport failure
 * shows a connection toast.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import renbeno.com.wha.R;
import renbeno.com.wha.api.APIService;
import renbeno.com.wha.model.Post;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Moves a machine, given by its code, to a new location.
 */
public class MoveActivity extends AppCompatActivity {
    private EditText edt_code, edt_location;
    private Button btn_scan, btn_send;
    private String programpath;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move);
        sharedPreferences = getSharedPreferences("ip_address", Context.MODE_PRIVATE);
        programpath = sharedPreferences.getString("programpath", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("ย้ายเครื่องจักร");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        edt_code = (EditText) findViewById(R.id.edt_code);
        edt_location = (EditText) findViewById(R.id.edt_location);

        btn_scan = (Button) findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoveActivity.this, ScannerActivity.class);
                // Type "3" matches none of ScannerActivity's special cases, so the scanned text
                // comes back under JOBSTART, the key read in onActivityResult.
                intent.putExtra("type", "3");
                startActivityForResult(intent, 3);
            }
        });

        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMachine(edt_code.getText().toString(), edt_location.getText().toString());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan returns no data, so the null check leaves the field unchanged;
        // resultCode is not examined.
        if (requestCode == 3 && data != null) {
            edt_code.setText(data.getStringExtra("JOBSTART"));
        }
    }

    /**
     * moveMachine's path starts with "/", so it resolves at the server's root, not under programpath.
     */
    private void moveMachine(String tags, String loca) {
        // A new Retrofit client is built on each send. Retrofit's baseUrl rejects a root that does
        // not end in a slash, so the stored programpath must keep its trailing slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(programpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<Post> call = apiService.moveMachine(tags, loca);
        call.enqueue(new Callback<Post>() {
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
                // Checking the body for null first covers error HTTP statuses, for which Retrofit
                // still calls onResponse but with no parsed body.
                if (response.body() != null && "1".equals(response.body().getSuccess())) {
                    Toast.makeText(MoveActivity.this, "ย้ายเครื่องจักรเรียบร้อยแล้ว", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MoveActivity.this, "เกิดข้อผิดพลาด กรุณาลองอีกครั้ง", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                // onFailure covers network errors and replies that Gson cannot parse as a Post.
                Toast.makeText(MoveActivity.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
