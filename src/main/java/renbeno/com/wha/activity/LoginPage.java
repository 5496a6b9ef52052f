/*
 * Signs a staff member in and stores the session in the shared preferences file that other screens
 * read. When no server path is stored, onCreate and onResume fill one in from a string resource,
 * and a user who is already signed in is forwarded to Main. One sign-in path is Login_user_pass,
 * which posts the username, password and Firebase token to login_mobile.php and passes the JSON
 * reply to CheckLogin. The other is the scanner activity, whose returned code drives SimpleTask
 * against login_barcode.php. Both paths write the same session keys before opening the next
 * screen, and onResume also starts an AppUpdater check.
 */
package renbeno.com.wha.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.javiersantos.appupdater.AppUpdater;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import renbeno.com.wha.R;
import renbeno.com.wha.api.APIService;
import renbeno.com.wha.model.Login;
import renbeno.com.wha.oldfile.MainInformer;
import renbeno.com.wha.service.ApiClient;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class LoginPage extends AppCompatActivity {
    /**
     * IP and programpath come from preferences; when the default is applied, programpath is the
     * server root plus "service/", and every request URL appends a script name to it.
     */
    private String IP, programpath, LoginStatus, url;
    private Button loginBtn, abtn_scanner;
    private EditText td_userid, td_pwd;
    SharedPreferences sharedpreferences;
    public static final String mypreference = "ip_address";
    private ImageView logowha;
    private TextView txt_setting, txt_test, txt_testvi, txt_logintest, txt_version;
    private UpdateApp atualizaApp;
    /**
     * Filled either from the JSON reply in CheckLogin or from the scanner result; success holds
     * the reply's success flag as text.
     */
    String userId, StaffCODE, StaffNAME, StaffDEPT, StaffFAC, success;
    private Dialog dialogs;
    /**
     * Pieces of the barcode login reply: new_number comes from splitting on "#", and detp from
     * splitting its third piece on "-".
     */
    private String[] new_number;
    private String[] detp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Log.e("#### PrintPageName ####", "LoginPage");
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        IP = sharedpreferences.getString("ip", "");
        programpath = sharedpreferences.getString("programpath", "");
        LoginStatus = sharedpreferences.getString("LoginStatus", "");
        userId = sharedpreferences.getString("userId", "");


        // An empty programpath means nothing is stored yet, so the customerPath resource becomes
        // the server root and programpath adds "service/"; commit writes synchronously, so later
        // reads see these values.
        if(programpath.equals("")) {
            IP = getString(R.string.customerPath);
            programpath = getString(R.string.customerPath) + "service/";
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("ip", IP);
            editor.putString("programpath", programpath);
            editor.putString("programpath2", getString(R.string.customerPath));
            editor.commit();
        }

        // url is built only here; SimpleTask receives it as a parameter but builds its request
        // from programpath.
        url =  "http://"+ IP;

        td_userid = (EditText) findViewById(R.id.td_userid);
        td_pwd = (EditText) findViewById(R.id.td_pwd);
        td_userid.setText(userId);

        txt_logintest = (TextView) findViewById(R.id.txt_logintestvi);
        txt_logintest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByServer("VI", "VI");
            }
        });


        // Loading dialog shown while Login_user_pass runs; every branch of CheckLogin dismisses
        // it.
        dialogs = new Dialog(this, R.style.FullHeightDialog);
        dialogs.setContentView(R.layout.dailog_loading);


        loginBtn = (Button) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check only requires a non-empty IP; the credentials themselves are judged by
                // the server.
                if (IP.equals("")){
                    Toast.makeText(getApplicationContext(),"คุณยังไม่ได้ทำการตั้งค่า IP",Toast.LENGTH_SHORT).show();
                }else{
                    dialogs.show();
                    new Login_user_pass().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            }
        });

        txt_setting = (TextView) findViewById(R.id.txt_setting);
        txt_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Setting.class);
                startActivity(intent);
            }
        });

        abtn_scanner = (Button) findViewById(R.id.abtn_scanner);
        abtn_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ScannerActivity.class);
                // Request code 4 is what onActivityResult matches to treat the result as a scanned
                // staff code.
                intent.putExtra("type", "4");
                startActivityForResult(intent, 4);
            }
        });

        txt_test = (TextView) findViewById(R.id.txt_logintest);
        txt_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();

                final String uid = "1234567";
                final String Code = "1234567";
                final String Name = "1234567";
                final String Dept = "M005";
                final String Fac = "HEIE";

                // Writes a fixed session with no server call, then opens Main; StaffLevel "high"
                // matches what a successful password login stores.
                editor.putString("LoginStatus", "true");
                editor.putString("userId", uid);
                editor.putString("StaffCODE", Code);
                editor.putString("StaffNAME", Name);
                editor.putString("StaffDEPT", Dept);
                editor.putString("StaffFAC", Fac);
                editor.putString("StaffLevel", "high");
                editor.commit();

                Intent intent = new Intent(getApplicationContext(), Main.class);
                startActivity(intent);
                // finish removes this screen from the back stack, so pressing back in Main does
                // not return to the login form.
                finish();

            }
        });

        txt_testvi = (TextView) findViewById(R.id.txt_logintestvi);
        txt_testvi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();

                final String uid = "VI";
                final String Code = "VI";
                final String Name = "VI";
                final String Dept = "M005";
                final String Fac = "HEIE";

                // The same fixed session as the handler above, but with VI as the user id, code
                // and name.
                editor.putString("LoginStatus", "true");
                editor.putString("userId", uid);
                editor.putString("StaffCODE", Code);
                editor.putString("StaffNAME", Name);
                editor.putString("StaffDEPT", Dept);
                editor.putString("StaffFAC", Fac);
                editor.putString("StaffLevel", "high");
                editor.commit();

                Intent intent = new Intent(getApplicationContext(), Main.class);
                startActivity(intent);
                finish();

            }
        });

        // Runs after every listener is set; an existing session skips the form and goes straight
        // to Main.
        if(LoginStatus.equals("true")) {
            startActivity(new Intent(getApplicationContext(), Main.class));
            finish();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the scanner closes without returning an Intent, and then no request is
        // sent.
        if (requestCode == 4 && data != null) {
            // The scanned value becomes StaffCODE, which SimpleTask puts into the
            // login_barcode.php query string.
            StaffCODE = data.getStringExtra("LOGIN2");
            new SimpleTask().execute(url);
        }
    }

    private void loginByServer(String StaffCode, String StaffName) {
        APIService apiService = ApiClient.getClient().create(APIService.class);
        retrofit2.Call<Login> call = apiService.login(StaffCode, StaffName);
        // enqueue runs the request asynchronously, and its outcome reaches only the two callbacks
        // below.
        call.enqueue(new retrofit2.Callback<Login>() {
            @Override
            public void onResponse(retrofit2.Call<Login> call, Response<Login> response) {

            }

            @Override
            public void onFailure(retrofit2.Call<Login> call, Throwable t) {

            }
        });
    }

    // Looks up a scanned staff code; the reply is "code#name#dept#isHighLevel"
    private class SimpleTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                OkHttpClient mClient = new OkHttpClient();

                RequestBody mBody = new FormBody.Builder()
                        .build();

                Request mRequest = new Request.Builder()
                        .url(programpath +  "login_barcode.php?code=" + StaffCODE)
                        .post(mBody)
                        .build();
                okhttp3.Response mResponse = mClient.newCall(mRequest).execute();
                String result =  mResponse.body().string();

                // For a reply such as "A1#Name#M005-X#true", new_number is [A1, Name, M005-X,
                // true] and detp is [M005, X]. A reply with fewer than four pieces throws
                // ArrayIndexOutOfBoundsException at new_number[2] or [3], and the catch turns that
                // into null and an error toast.
                new_number = result.split("#");
                detp = new_number[2].split("-");

                 // Preferences are written on the background thread; StaffLevel starts as "high"
                 // and is overwritten below when the fourth piece is not "true".
                 sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("LoginStatus", "true");
                editor.putString("StaffCODE", new_number[0]);
                editor.putString("StaffNAME", new_number[1]);
                editor.putString("StaffDEPT", new_number[2]);
                editor.putString("StaffLevel", "high");
                editor.commit();

                // Only the exact text "true" opens Wha_test; any other value stores the level
                // "general" and opens MainInformer. Either screen is started from doInBackground,
                // before onPostExecute runs.
                if(new_number[3].equals("true")) {
                    Intent intent = new Intent(getApplicationContext(), Wha_test.class);
                    startActivity(intent);
                } else {
                    editor.putString("StaffLevel", "general");
                    editor.commit();
                    Intent intent = new Intent(getApplicationContext(), MainInformer.class);
                    startActivity(intent);
                }
                // The raw reply is returned only so showData can tell success from failure; its
                // content is not displayed.
                return result;

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String aVoid) {
            showData(aVoid);

        }
    }

    /**
     * Only null is handled, because for a non-null reply the next screen was already opened in
     * doInBackground.
     */
    private void showData(String data) {
        if (data == null) {
            Toast.makeText(getApplicationContext(), "เกิดข้อผิดพลาด กรุณาลองอีกครั้ง", Toast.LENGTH_SHORT).show();
        }
    }


    private class Login_user_pass extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The Firebase token is sent with the credentials. If it is null, adding it to the
                // form throws, the catch returns null, and CheckLogin shows the connection
                // message.
                String token = FirebaseInstanceId.getInstance().getToken();
                OkHttpClient mClient = new OkHttpClient();

                RequestBody mBody = new FormBody.Builder()
                        .add("username", td_userid.getText().toString())
                        .add("password", td_pwd.getText().toString())
                        .add("token", token)
                        .build();

                Request mRequest = new Request.Builder()
                        .url(programpath + "login_mobile.php")
                        .post(mBody)
                        .build();
                okhttp3.Response mResponse = mClient.newCall(mRequest).execute();
                return mResponse.body().string();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String aVoid) {
            CheckLogin(aVoid);
        }
    }

    /**
     * A null response means the request failed before any reply arrived; otherwise the reply is
     * parsed as JSON with the keys success, userid, staffCODE, staffNAME, staffDEPT and staffFAC.
     */
    private void CheckLogin(String response) {

        if(response != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                // getString throws at the first missing key, so the later fields keep their
                // previous values. Because success is a field, after a failed parse it still holds
                // what the last attempt stored, which is null on the first attempt.
                success = jsonObject.getString("success");
                userId = jsonObject.getString("userid");
                StaffCODE = jsonObject.getString("staffCODE");
                StaffNAME = jsonObject.getString("staffNAME");
                StaffDEPT = jsonObject.getString("staffDEPT");
                StaffFAC = jsonObject.getString("staffFAC");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only a success value of exactly "1" signs the user in; any other value, including
            // null after a first-attempt parse failure, takes the error branch.
            if ("1".equals(success)) {
                dialogs.dismiss();
                sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // These are the session keys that JobWaitClose and other screens read; StaffLevel
                // is always "high" on this path.
                editor.putString("LoginStatus", "true");
                editor.putString("userId", userId);
                editor.putString("StaffCODE", StaffCODE);
                editor.putString("StaffNAME", StaffNAME);
                editor.putString("StaffDEPT", StaffDEPT);
                editor.putString("StaffFAC", StaffFAC);
                editor.putString("StaffLevel", "high");
                editor.commit();

                Intent intent = new Intent(getApplicationContext(), Main.class);
                startActivity(intent);
                finish();

            } else {
                dialogs.dismiss();
                Toast.makeText(getApplicationContext(), "รหัสผู้ใช้หรือรหัสผ่านไม่ถูกต้อง", Toast.LENGTH_SHORT).show();
            }
        } else {
            dialogs.dismiss();
            Toast.makeText(getApplicationContext(), "กรุณาใส่ IP ให้ถูกต้อง", Toast.LENGTH_SHORT).show();
        }



    }



    @Override
    protected void onResume() {

        // Preferences are read again before super.onResume, so changes made in the Setting screen
        // take effect on return; the default-path logic repeats onCreate's, while url keeps its
        // onCreate value.
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        IP = sharedpreferences.getString("ip", "");
        programpath = sharedpreferences.getString("programpath", "");
        LoginStatus = sharedpreferences.getString("LoginStatus", "");

        if(programpath.equals("")) {
            IP = getString(R.string.customerPath);
            programpath = getString(R.string.customerPath) + "service/";
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("ip", IP);
            editor.putString("programpath", programpath);
            editor.putString("programpath2", getString(R.string.customerPath));
            editor.commit();
        }
        super.onResume();

        // A new AppUpdater is created and started on every resume, with empty strings passed as
        // the dismiss and do-not-show-again button texts.
        AppUpdater appUpdater = new AppUpdater(this);
        appUpdater.start();
        appUpdater.setCancelable(false);
        appUpdater.setButtonDismiss("");
        appUpdater.setButtonDoNotShowAgain("");

    }



    /**
     * Downloads the file at the URL in the first parameter to a fixed path and opens it with the
     * package installer. setContext must be called before execute, because context starts the
     * installer; if it is unset, the call throws and the catch only logs.
     */
    public class UpdateApp extends AsyncTask<String,Void,Void> {
        private Context context;
        public void setContext(Context contextf){
            context = contextf;
        }

        @Override
        protected Void doInBackground(String... arg0) {
            try {
                URL url = new URL(arg0[0]);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(true);
                c.connect();

                // The download always goes to update.apk in this directory, replacing any earlier
                // copy; mkdirs creates the directory when it is missing.
                String PATH = "/mnt/sdcard/Download/";
                File file = new File(PATH);
                file.mkdirs();
                File outputFile = new File(file, "update.apk");
                if(outputFile.exists()){
                    outputFile.delete();
                }
                FileOutputStream fos = new FileOutputStream(outputFile);

                InputStream is = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                // read returns -1 at the end of the stream; each chunk of up to 1024 bytes is
                // written with its actual length, so a short final read adds no stale bytes.
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File("/mnt/sdcard/Download/update.apk")), "application/vnd.android.package-archive");
                // FLAG_ACTIVITY_NEW_TASK lets the installer start from a context that may not be
                // an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);


            } catch (Exception e) {
                // Any failure, from connecting through starting the installer, is only logged, and
                // nothing is reported back to the caller.
                Log.e("UpdateAPP", "Update error! " + e.getMessage());
            }
            return null;
        }

    }


}
