/*
 * Form for requesting a quantity of one part for a work order: it shows the part details passed in
 * by WoInvRequestActivity and, when the issue area is tapped, sends the request to the server.
 * setFindViewById must run first in onCreate because it fills the code and uop fields that the
 * click handler reads later. The quantity is checked on the main thread before insertInvRequest
 * posts it with Retrofit. A successful response closes the screen and returns the user to the
 * list, which reloads on resume.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import renbeno.com.wha.R;
import renbeno.com.wha.api.APIService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WoInvRequestAddActivity extends AppCompatActivity {

    private TextView codeTextView, namethTextView, nameenTextView, uopTextView, onhandTextView;
    private Toolbar toolbar;
    /**
     * code, nameth, nameen, uop and onhand are copied from the intent extras; uop must be non-null
     * by the time the issue area is tapped, because its commas are stripped before sending.
     */
    private String IP, programpath, code, nameth, nameen, uop, onhand, wono, userId;
    private SharedPreferences sharedPreferences;
    private EditText editText;
    private ConstraintLayout issLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issinv);
        setFindViewById();

        sharedPreferences = getSharedPreferences("ip_address", Context.MODE_PRIVATE);
        // The user id here comes from the StaffCODE key, not from the userId extra that the caller
        // sends.
        userId = sharedPreferences.getString("StaffCODE", "");
        programpath = sharedPreferences.getString("programpath", "");

        Intent intent = getIntent();
        wono = intent.getStringExtra("wono");

        issLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one to nine digits reach parseInt, so empty text, "12a", "-3" and
                // "99999999999" are rejected like zero.
                if (editText.getText() != null && editText.getText().toString().matches("\\d{1,9}") && Integer.parseInt(editText.getText().toString()) != 0) {
                    // The parsed value is sent back as text, so leading zeros are dropped: "007"
                    // is sent as "7". Commas are removed from uop, so "1,000" becomes "1000".
                    insertInvRequest(wono, code, userId, String.valueOf(Integer.parseInt(editText.getText().toString())), uop.replace(",", ""));
                }else{
                    Toast.makeText(WoInvRequestAddActivity.this, "กรุณากรอกจำนวนที่ต้องการให้ถูกต้อง", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Builds a Retrofit client on each call and sends the request asynchronously; with Call<Void>
     * no response body is parsed, only the status is checked.
     */
    private void insertInvRequest(String wono, String code, String userId, String amt, String olkUop){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(programpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<Void> call = apiService.insertInvRequest(wono, userId, code, amt, olkUop);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A success status closes the screen; an error status keeps it open and says so.
                if (!response.isSuccessful()) {
                    Toast.makeText(WoInvRequestAddActivity.this, "เกิดข้อผิดพลาด กรุณาลองอีกครั้ง", Toast.LENGTH_SHORT).show();
                    return;
                }
                onBackPressed();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A network failure keeps the screen open with the entered quantity, so the user
                // can tap again.
                Toast.makeText(WoInvRequestAddActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the extras before binding the views; setText shows empty text for any extra that is
     * missing.
     */
    private void setFindViewById() {
        Intent intent = getIntent();
        code = intent.getStringExtra("code");
        nameth = intent.getStringExtra("nameth");
        nameen = intent.getStringExtra("nameen");
        uop = intent.getStringExtra("uop");
        onhand = intent.getStringExtra("onhand");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        editText = (EditText) findViewById(R.id.editText);
        issLayout = (ConstraintLayout) findViewById(R.id.issLayout);
        codeTextView = (TextView) findViewById(R.id.codeTextView);
        namethTextView = (TextView) findViewById(R.id.namethTextView);
        nameenTextView = (TextView) findViewById(R.id.nameenTextView);
        uopTextView = (TextView) findViewById(R.id.uopTextView);
        onhandTextView = (TextView) findViewById(R.id.onhandTextView);

        codeTextView.setText(code);
        namethTextView.setText(nameth);
        nameenTextView.setText(nameen);
        uopTextView.setText(uop);
        onhandTextView.setText(onhand);

        toolbar.setTitle("ขอเบิกอะไหล่");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // The bar must be set as the support action bar before getSupportActionBar can return it
        // to enable the back arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

}
