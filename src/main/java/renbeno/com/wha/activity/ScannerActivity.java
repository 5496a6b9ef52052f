package renbeno.com.wha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Scans one barcode with the camera and returns its text to the caller under the key its "type"
 * extra asks for: "2" → MESSAGE, "4" → LOGIN2, anything else → JOBSTART. A cancelled scan returns
 * no data.
 */
public class ScannerActivity extends AppCompatActivity {
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        // Once only: a recreated screen is still waiting for the scan it started.
        if (savedInstanceState == null) {
            new IntentIntegrator(this).setPrompt("สแกนบาร์โค้ด").initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (result.getContents() != null) {
            String key = "JOBSTART";
            if ("2".equals(type)) {
                key = "MESSAGE";
            } else if ("4".equals(type)) {
                key = "LOGIN2";
            }
            Intent intent = new Intent();
            intent.putExtra(key, result.getContents());
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
