/*
 * Fetches the signed-in user's stock list from the server and shows it in a ListView. onCreate
 * reads the server base path and user id from the "ip_address" preferences, then starts getInv.
 * The task posts to get_inv.php and turns each element of the reply's "data" array into a Post
 * with Gson. onPostExecute then gives the filled postArrayList to a HomeListviewlaw adapter. The
 * preferences are read before the task starts because the request URL is built from them.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.model.HomeListviewlaw;
import renbeno.com.wha.model.Post;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stock list: each part's name and amount.
 */
public class ShowInv extends AppCompatActivity {
    private SharedPreferences sharedpreferences;
    /**
     * Set once in onCreate and read by getInv on its background thread.
     */
    private String programpath, userId;
    private ListView listView;
    /**
     * Filled on the background thread and read in onPostExecute, which runs after doInBackground
     * has returned. If the request or parsing fails, it holds whatever was added before the
     * failure.
     */
    private ArrayList<Post> postArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_inv);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("อะไหล่คงคลัง");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Shows the up arrow. The listener below makes it act like the back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        sharedpreferences = getSharedPreferences("ip_address", Context.MODE_PRIVATE);
        programpath = sharedpreferences.getString("programpath", "");
        userId = sharedpreferences.getString("userId", "");

        listView = (ListView) findViewById(R.id.listView);
        // The thread-pool executor lets this task run next to other AsyncTasks instead of queuing
        // behind them.
        new getInv().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class getInv extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                OkHttpClient client = new OkHttpClient();

                // The form body is empty. The user id goes in the query string, yet the request is
                // still a POST.
                RequestBody body = new FormBody.Builder()
                        .build();
                Request request = new Request.Builder()
                        .url(programpath + "get_inv.php?userid=" + userId)
                        .post(body)
                        .build();

                ResponseBody responseBody = client.newCall(request).execute().body();
                String jsonData = responseBody.string();
                try {
                    JSONObject jsonRootObject = new JSONObject(jsonData);
                    // A reply without a "data" array throws JSONException. It is logged below and
                    // the list stays empty.
                    JSONArray jsonArray = jsonRootObject.getJSONArray("data");
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into JSON text and parsed again by Gson, so
                        // Post fields are filled from that element's keys.
                        postArrayList.add(gson.fromJson(jsonArray.get(i).toString(), Post.class));
                    }
                } catch (JSONException e) {
                    Log.e("error", e.getMessage());
                }
            } catch (Exception e) {

            }
            // The return value is not used. onPostExecute reads postArrayList directly.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread whether or not the fetch worked. It builds a new adapter over
            // whatever rows were collected.
            listView.setAdapter(new HomeListviewlaw(ShowInv.this, postArrayList));
        }
    }
}
