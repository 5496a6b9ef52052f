/*
 * A test screen that loads the saved server settings and, when its run button is tapped, sends a
 * multipart form POST on a background thread and returns the response body as a string. The
 * settings are read once in onCreate from the private preferences file named by mypreference,
 * before the views are bound. vertifySMS makes the request in doInBackground and passes its
 * result, or null on any exception, to onPostExecute on the main thread. SimpleTask follows the
 * same pattern against a URL built from programpath, so onCreate must have loaded that field
 * before the task runs.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import renbeno.com.wha.R;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Wha_test extends AppCompatActivity {

    private TextView txt6;
    private Button btn_run;
    private String image_url = "https://vignette.wikia.nocookie.net/vsbattles/images/6/6e/Luffy_Post_Time_Skip.png/revision/latest?cb=20140115052048";
    private ImageView imageView;
    private String programpath;
    SharedPreferences sharedpreferences;
    /**
     * Name of the preferences file that holds the server settings; WoInvRequestActivity opens the
     * same "ip_address" file by its literal name.
     */
    public static final String mypreference = "ip_address";
    private String[] params;
    private String IP;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wha_test);
        Log.e("#### PrintPageName ####", "Wha_test");
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // A key that was never saved returns the default passed here rather than null.
        IP = sharedpreferences.getString("ip", "");
        programpath = sharedpreferences.getString("programpath", "");


        imageView = (ImageView) findViewById(R.id.image_view);
        txt6 = (TextView) findViewById(R.id.textView6);
        btn_run = (Button) findViewById(R.id.btn_run);

        btn_run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
                // queueing behind them on the default serial executor; each tap starts a new task
                // and a new request.
                new vertifySMS().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });


    }



    /**
     * Bean with a single success property exposed through a getter and setter.
     */
    public class Project {

    private String success;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

}


    /**
     * Sends fixed user_id and vertify values as form fields and returns the body text.
     */
    private class vertifySMS extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected String doInBackground(String... uri) {

            OkHttpClient client;
            try {
                client = new OkHttpClient();
                String user_id = "225";
                String vertify = "788333";

                // MultipartBody.FORM sends the fields as multipart/form-data rather than
                // URL-encoded.
                RequestBody formBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("user_id", user_id)
                        .addFormDataPart("vertify", vertify)
                        .build();

                Request request = new Request.Builder()
                        .url("https://api.example/mntest/web/api/webboard/vertify_sms.php")
                        .post(formBody)
                        .build();

                Response responses = null;


                // execute() blocks until the response arrives, which is allowed here because
                // doInBackground runs off the main thread.
                responses = client.newCall(request).execute();


                // string() reads the whole body into memory; any exception on the way is turned
                // into a null result by the catch below.
                return responses.body().string();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonOutPut) {

            Gson gson = new Gson();
            gson.toJson(jsonOutPut);


        }

    }


    /**
     * Posts an empty form to job_close_list.php under programpath, with staffcode in the query
     * string, and returns the body text or null on error.
     */
    private class SimpleTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected String doInBackground(String... uri) {

            OkHttpClient client;
            try {
                client = new OkHttpClient();


                // An empty FormBody still gives post() a non-null body, which OkHttp requires for
                // a POST.
                RequestBody formBody = new FormBody.Builder()
                        .build();

                Request request = new Request.Builder()
                        .url(programpath + "job_close_list.php?" + "staffcode=")
                        .post(formBody)
                        .build();

                Response responses = null;

                responses = client.newCall(request).execute();

                return responses.body().string();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonOutPut) {


        }

    }
}
