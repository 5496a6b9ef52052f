/*
 * Offers two ways to begin a repair request. One button opens JobStartBarcode1 to identify the
 * machine by scanning, and the other opens JobStartNormal1 to pick it by hand. This screen holds
 * no state and stays on the back stack beneath whichever one is chosen.
 */
package renbeno.com.wha.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import renbeno.com.wha.R;
import renbeno.com.wha.oldfile.JobStartBarcode1;
import renbeno.com.wha.oldfile.JobStartNormal1;

/**
 * Reporting a breakdown starts here: scan the machine's barcode, or choose it from the lists.
 */
public class JobStartBegin extends AppCompatActivity {
    private Button btn_scan, btn_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_start_begin);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("แจ้งซ่อม");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_scan = (Button) findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan screen starts with no extras, and since this screen is not finished,
                // Back from the barcode flow returns here.
                startActivity(new Intent(getApplicationContext(), JobStartBarcode1.class));
            }
        });

        btn_select = (Button) findViewById(R.id.btn_select);
        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the scan path, the list path gets no extras and returns here on Back.
                startActivity(new Intent(getApplicationContext(), JobStartNormal1.class));
            }
        });
    }
}
