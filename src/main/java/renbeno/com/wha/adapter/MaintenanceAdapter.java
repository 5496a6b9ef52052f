/*
 * RecyclerView adapter for a PM order's checklist: each Maintenance row shows the equipment name
 * and a nested list of MaintenanceDetail items. onBindViewHolder inflates each item's view into
 * the row's LinearLayout. It wires a button that starts updateMaintenance with the item and the
 * text typed at that moment. The task posts the result with the order code given to the
 * constructor. After a "1" reply it shows a toast and starts a new PMDetailActivity.getMaintenance
 * task. It reads the server path from the "ip_address" preferences at save time.
 */
package renbeno.com.wha.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.activity.PMDetailActivity;
import renbeno.com.wha.model.Maintenance;
import renbeno.com.wha.model.MaintenanceDetail;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row per equipment of a PM order, listing its checklist items. Each item has a field for
 * its result and a save button; a saved result reloads the list through PMDetailActivity's
 * getMaintenance task.
 */
public class MaintenanceAdapter extends RecyclerView.Adapter<MaintenanceAdapter.MyViewHolder> {

    private ArrayList<Maintenance> databasesList;
    private Activity activity;
    private String id;
    /**
     * The PM order code. It is sent as "code" with every saved item result.
     */
    private String code;

    public MaintenanceAdapter(Activity activity, ArrayList<Maintenance> databasesList, String id, String code) {
        this.databasesList = databasesList;
        this.activity = activity;
        this.id = id;
        this.code = code;
    }

    @Override
    public MaintenanceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_maintenance, parent, false);

        return new MaintenanceAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MaintenanceAdapter.MyViewHolder holder, int position) {

        final Maintenance database = databasesList.get(position);
        holder.nameTextView.setText( database.getEq_name() );

        // The item views are rebuilt on every bind, so a recycled row never keeps another
        // equipment's items.
        holder.detailLayout.removeAllViews();
        // Each MaintenanceDetail becomes one inflated view in the same order as getEq_detail
        // returns them.
        for (final MaintenanceDetail detail : database.getEq_detail()) {
            View detailView = LayoutInflater.from(activity)
                    .inflate(R.layout.recyclerview_maintenance_detail, holder.detailLayout, false);
            TextView nameTextView = (TextView) detailView.findViewById(R.id.nameTextView);
            TextView rangeTextView = (TextView) detailView.findViewById(R.id.rangeTextView);
            TextView noteTextView = (TextView) detailView.findViewById(R.id.noteTextView);
            TextView resultTextView = (TextView) detailView.findViewById(R.id.resultTextView);
            final EditText editText = (EditText) detailView.findViewById(R.id.editText);
            Button submitButton = (Button) detailView.findViewById(R.id.submitButton);

            // Numbering starts at 1: an item whose getPosition is 0 is shown as "1. " followed by
            // its name.
            nameTextView.setText( (detail.getPosition() + 1) + ". " + detail.getMainten_name() );
            // Shows the allowed range as min and max joined by " - ". For example, 10 and 20 give
            // "10 - 20".
            rangeTextView.setText( detail.getMin() + " - " + detail.getMax() );
            noteTextView.setText( detail.getNote() );
            // Shows the result the model already holds. The EditText is where a new value is
            // typed.
            resultTextView.setText( detail.getResult() );

            // The anonymous listener captures this item's detail and EditText. Each button
            // therefore saves only its own item, even when rows are rebuilt.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the text when the button is clicked, not at bind time. An empty field
                    // is sent as an empty result.
                    new updateMaintenance(detail, editText.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });

            holder.detailLayout.addView(detailView);
        }
    }

    @Override
    public int getItemCount() {
        return databasesList.size();
    }

    /**
     * Posts one item's result to update_pm_maintenance.php. Only "success" equal to "1" counts as
     * saved; a parse failure gives "0" and a request failure gives null.
     */
    private class updateMaintenance extends AsyncTask<String, Void, String> {

        private MaintenanceDetail detail;
        /**
         * The typed value, sent as the form's "result" field.
         */
        private String result;

        updateMaintenance(MaintenanceDetail detail, String result) {
            this.detail = detail;
            this.result = result;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The server path is read on every save, so a change to the stored path applies to
                // the next save.
                SharedPreferences sharedPreferences = activity.getSharedPreferences("ip_address", Context.MODE_PRIVATE);
                String programpath = sharedPreferences.getString("programpath", "");
                OkHttpClient client = new OkHttpClient();
                RequestBody body = new FormBody.Builder()
                        .add("id", detail.getId())
                        .add("code", code)
                        .add("eq_code", detail.getEq_code())
                        .add("mainten_code", detail.getMainten_code())
                        .add("result", result)
                        .build();
                Request request = new Request.Builder()
                        .url(programpath+"update_pm_maintenance.php")
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                String responseString = response.body().string();
                // Starts at "0", so a reply that cannot be parsed as JSON counts as not saved.
                String success = "0";
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // getString throws JSONException when the key is absent. That is caught
                        // below and leaves success at "0".
                        success = jsonObject.getString("success");
                    } catch (JSONException e) {
                        Log.e("error", e.getMessage());
                    }
                }
                return success;
            } catch (Exception e) {
                // A network failure or any other exception returns null. onPostExecute treats null
                // as failure.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // "1".equals accepts null, so a failed request shows the error toast instead of
            // throwing.
            if ("1".equals(s)) {
                // Success toast. The reload below refreshes the checklist so the saved result
                // appears.
                Toast.makeText(activity, "บันทึกเรียบร้อยแล้ว", Toast.LENGTH_SHORT).show();
                new PMDetailActivity.getMaintenance().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Any reply other than "1" shows a longer error toast and does not reload.
                Toast.makeText(activity, "เกิดข้อผิดพลาด กรุณาลองอีกครั้ง", Toast.LENGTH_LONG).show();
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView;
        private LinearLayout detailLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameTextView =  (TextView) itemView.findViewById(R.id.nameTextView);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.detailLayout);
        }
    }
}
