/*
 * Edits the server root. The field is filled from programpath2, and Save derives every stored key
 * from the typed text in one commit, then closes the screen.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import renbeno.com.wha.R;

/**
 * Edits the server's root address. It is stored as the three "ip_address" keys LoginPage
 * writes from R.string.customerPath.
 */
public class Setting extends AppCompatActivity {
    public static final String mypreference = "ip_address";
    SharedPreferences sharedpreferences;
    private EditText edt_ip;
    private Button btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("ตั้งค่า");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        edt_ip = (EditText) findViewById(R.id.edt_ip);
        // programpath2 holds the root exactly as last typed, so the field shows what was last
        // saved; it is empty if the key is unset.
        edt_ip.setText(sharedpreferences.getString("programpath2", ""));

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = edt_ip.getText().toString();
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("ip", ip);
                // programpath is the root plus service/, so a root ending in app/ becomes
                // app/service/. The text is not checked, so the root needs its trailing slash for
                // the screens that append PHP file names.
                editor.putString("programpath", ip + "service/");
                editor.putString("programpath2", ip);
                // commit writes synchronously, so screens opened after finish read the new values.
                editor.commit();
                finish();
            }
        });
    }
}
