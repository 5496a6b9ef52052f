package renbeno.com.wha.oldfile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import renbeno.com.wha.activity.ScannerActivity;

/**
 * Scans the machine's barcode and hands its code to JobStartBarcode2. A cancelled scan just
 * closes this screen.
 */
public class JobStartBarcode1 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent i = new Intent(getApplicationContext(), ScannerActivity.class);
            i.putExtra("type", "1");
            startActivityForResult(i, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            // The same code goes under the three keys JobStartNormal2 uses.
            String code = data.getStringExtra("JOBSTART");
            Intent intent = new Intent(getApplicationContext(), JobStartBarcode2.class);
            intent.putExtra("code", code);
            intent.putExtra("machinecode", code);
            intent.putExtra("mc_dept", code);
            startActivity(intent);
        }
        finish();
    }
}
