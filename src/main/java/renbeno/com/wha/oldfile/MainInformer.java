/*
 * Home menu for signed-in staff: it checks the stored login state and staff level, shows the staff
 * code and name, and wires each icon to another screen. All user data comes from the "ip_address"
 * preferences file, which the JobStartNormal screens also open. onCreate runs in a fixed order: a
 * signed-out user is sent to LoginPage before anything else, a "high" level user is sent to Main,
 * and only then are views found and listeners set. Logging out sets LoginStatus to "false", and
 * the first check turns that into a redirect the next time this screen is created.
 */
package renbeno.com.wha.oldfile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import renbeno.com.wha.R;
import renbeno.com.wha.activity.AllJob;
import renbeno.com.wha.activity.JobWaitClose;
import renbeno.com.wha.activity.LoginPage;
import renbeno.com.wha.activity.Main;
import renbeno.com.wha.activity.MoveActivity;

public class MainInformer extends AppCompatActivity {
    public static final String mypreference = "ip_address";
    /**
     * Request code compared against in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_RESULT = 1;
    SharedPreferences sharedpreferences;
    String userId;
    String urlSave;
    private String programpath;
    private ImageView ic_logout;
    private ImageView ic_jobclose;
    ImageView ic_setting,ic_plan;
    String urlPlan;
    private ImageView img_machine;
    private String LoginStatus;
    private String StaffCODE;
    TextView txt_user_login;
    private String StaffNAME;
    private String StaffDEPT;
    private String IP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_informer);
        Log.e("#### PrintPageName ####", "MainInformer");

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // Base path for the server pages; if it is empty, urlSave and urlPlan are bare page names.
        programpath = sharedpreferences.getString("programpath", "");
        // Only the exact string "false" leads to login. A missing key reads as "" and falls
        // through. finish() does not leave onCreate, so the return skips the setup below.
        if (sharedpreferences.getString("LoginStatus", "").equals("false")){
            Intent a = new Intent(getApplicationContext(), LoginPage.class);
            startActivity(a);
            this.finish();
            return;

        }

        this.userId = sharedpreferences.getString("userId","");
        this.StaffCODE = sharedpreferences.getString("StaffCODE","");
        this.StaffNAME = sharedpreferences.getString("StaffNAME", "");
        this.StaffDEPT =sharedpreferences.getString("StaffDEPT", "");
        // If programpath is "p/" and userId is "42", urlSave becomes
        // "p/repair_order.php?userId=42". urlPlan ends at "state=" with no value after it.
        urlSave = programpath+"repair_order.php?userId="+userId;
        urlPlan =  programpath+"overview.php?state=";
        // A missing StaffLevel reads as "", and that, like any value other than "high", keeps the
        // user on this screen.
        String lv = sharedpreferences.getString("StaffLevel", "");
        Log.e("kkk",lv);
        // Level "high" redirects to Main. finish() lets onCreate continue; a signed-out user has
        // already left above, so only a signed-in one reaches Main.
        if(lv.equals("high")){
            Intent a = new Intent(getApplicationContext(), Main.class);
            startActivity(a);
            this.finish();
        }
        txt_user_login = (TextView) findViewById(R.id.txt_);
        // Both values default to "", so a user with no stored code or name sees only the two
        // spaces.
        txt_user_login.setText(StaffCODE +"  "+ StaffNAME);

        img_machine = (ImageView) findViewById(R.id.icon_movemac);

        ic_logout = (ImageView) findViewById(R.id.icon_logout);
        ic_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so LoginStatus is already stored as "false" before
                // LoginPage starts. The other stored values, such as userId, are left as they are.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("LoginStatus", "false");
                editor.commit();

                Intent a = new Intent(getApplicationContext(), LoginPage.class);
                startActivity(a);
                MainInformer.this.finish();
            }
        });

        ic_jobclose = (ImageView) findViewById(R.id.icon_jobclose);
        ic_jobclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),JobWaitClose.class);
                startActivity(intent);
            }
        });

        ic_plan = (ImageView) findViewById(R.id.icon_joball);
        ic_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),AllJob.class);
                // AllJob gets urlPlan and the userId read in onCreate; neither is read again if
                // the preferences change while this screen exists.
                intent.putExtra("url",urlPlan);
                intent.putExtra("userId",userId);
                startActivity(intent);
            }
        });

        img_machine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),MoveActivity.class);
                startActivity(intent);
            }
        });

        ic_setting = (ImageView) findViewById(R.id.icon_tellserviceLayout);
        ic_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Despite the field name ic_setting, this icon opens JobStartBarcode1.
                    Intent intent = new Intent(getApplicationContext(),JobStartBarcode1.class);
                    startActivity(intent);

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only REQUEST_CAMERA_RESULT (1) is handled here: its first grant result is read when one
        // is present. Any other code goes to the superclass.
        switch (requestCode) {
            case REQUEST_CAMERA_RESULT: {
                // result arrays are empty when the request was cancelled
                if (grantResults.length > 0) {
                    int resCam = grantResults[0];
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
