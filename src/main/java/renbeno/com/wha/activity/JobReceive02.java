/*
 * Shows one received work order, keyed by the wono extra, and drives its start and stop time
 * recording against PHP endpoints under the stored programpath. onCreate fills the header from
 * intent extras, draws wono as a CODE_128 barcode and runs TimeListShow, whose timestatus ("0"
 * while work runs, "1" while stopped) and closestatus decide what the start/stop, close-job and
 * change-responsible buttons do. Starting goes through TimeWaitListShow, an optional wait-cause
 * pick, then TimeInsertTypeTimeWait or TimeInsert. Stopping goes through the fix-detail dialog,
 * filled by getFixdetail and getHrAddFriend, into TimeEnd. The tasks share activity fields such as
 * success, timestatus, waitcause, fixdetail and addedFriendArrayList, so each one reads whatever
 * the last task wrote.
 */
package renbeno.com.wha.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.ArrayList;
import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.AddFriendAdapter;
import renbeno.com.wha.adapter.OkShowDepartmentAdapter;
import renbeno.com.wha.adapter.OrderHrAdapter;
import renbeno.com.wha.adapter.TimeShowListAdapter;
import renbeno.com.wha.adapter.WoStateListAdapter;
import renbeno.com.wha.api.APIService;
import renbeno.com.wha.model.HrAddFriend;
import renbeno.com.wha.model.OrderHr;
import renbeno.com.wha.model.Post;
import renbeno.com.wha.service.RecyclerItemClickListener;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Activity state lives in plain fields. The AsyncTask inner classes read them in doInBackground on
 * a pool thread and write them back in onPostExecute on the main thread. Because every task runs
 * on THREAD_POOL_EXECUTOR, two tasks started close together can run at the same time.
 */
public class JobReceive02 extends AppCompatActivity {
    TextView txtwono, txtdepartmentname,txtsymptomname, txtmachinename, txtissuedate, txtsymptomdetail, txt_headworktime, txtsolution, txt_cost;
    /**
     * success holds the "success" string of the last response any task parsed, and it starts out
     * null. A branch on it therefore sees the value from whichever task parsed last, including a
     * value left over from an earlier task when the current parse failed.
     */
    String success, cause_name, cause_code = "";
    /**
     * Base URL read from shared preferences. It prefixes every OkHttp link and is also the
     * Retrofit baseUrl, which Retrofit only accepts when it ends with "/".
     */
    String programpath;
    String wono,department_code,machine_name,symptom_name,symptom_detail,equip_nameth,issuedate,requestor,picfi_loca,programpath2;
    /**
     * waitcause is set from the picked wait-state row just before TimeInsertTypeTimeWait starts,
     * and that task puts it into its query string.
     */
    String chk_mcstop,symptom_code,machine_code,waitcause;
    ListView listView,xListView;
    private ProgressDialog mProgressDialog;
    private ListView zListView,mListView;
    OkShowDepartmentAdapter zAdapter;
    WoStateListAdapter xAdapter;
    /**
     * Name of the private SharedPreferences file from which programpath, programpath2 and
     * StaffCODE are read.
     */
    public static final String mypreference = "ip_address";
    Button btnorderfix, btnstoptime,btnstarttime, btncancel, btnclosejob, btn_timeadd, btn_next, btn_timeend;
    /**
     * timestatus "0" means the server reports work in progress and "1" means it is stopped. The
     * initial "0" makes a start press made before TimeListShow answers open the stop dialog.
     * closestatus becomes "1" only when TimeListShow returns time rows.
     */
    String timestatus = "0",StaffCODE, closestatus = "0";
    TimeShowListAdapter mAdapter;
    /**
     * The fix-detail dialog, rebuilt on each stop press. The save button inside it dismisses this
     * reference.
     */
    Dialog dialog;
    EditText fixdetailEditText;
    SharedPreferences sharedpreferences;
    /**
     * fixdetail is copied from the dialog's edit text right before TimeEnd runs, and TimeEnd trims
     * it in place. editText holds the fix detail last loaded by getFixdetail.
     */
    String fixdetail,editText;
    private ImageView woImageView;
    private TextView emptyTextView;
    private ConstraintLayout requestLayout;
    private CheckBox stopCheckBox2;
    private TextView friendTextView,equipTextView,descriptionTextView,requestorTextView;
    private ImageView barcodeImageView;
    private AddFriendAdapter addFriendAdapter;
    /**
     * Rebuilt from each add-friend response. Its items' checked flags are read when the dialog is
     * submitted.
     */
    private ArrayList<HrAddFriend> hrAddFriendArrayList;
    /**
     * Codes of the colleagues checked at the last add-friend submit. It stays null until the first
     * submit, and TimeEnd sends it as a comma-joined string.
     */
    private ArrayList<String> addedFriendArrayList;
    private Button changeResponsibledButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after setContentView, since findViewById searches the inflated
        // layout.
        setContentView(R.layout.activity_job_receive_new02);

        requestLayout = findViewById(R.id.requestLayout);
        // Tapping the request area opens the parts-request screen for this work order. It passes
        // only wono.
        requestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JobReceive02.this,WoInvRequestActivity.class);
                intent.putExtra("wono",wono);
                startActivity(intent);
            }
        });

        changeResponsibledButton = findViewById(R.id.changeResponsibledButton);
        changeResponsibledButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reassigning is only offered while work is stopped (timestatus "1"). Otherwise a
                // toast asks the user to stop work first.
                if(timestatus.equals("1")){
                    new showOrderHr().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else {
                    Toast.makeText(JobReceive02.this, "กรุณากดหยุดงานก่อนเปลี่ยนผู้รับผิดชอบ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        stopCheckBox2 = findViewById(R.id.stopCheckBox2);

        Log.e("#### PrintPageName ####", "JobReceive02");

        Toolbar _toolbar = (Toolbar) findViewById(R.id.toolbar);
        _toolbar.setNavigationIcon(R.drawable.icon_back_white_24);
        _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        descriptionTextView = findViewById(R.id.descriptionTextView);

        sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        // Both values default to "" when the preference is missing. An empty programpath would
        // make every request link relative.
        programpath = sharedpreferences.getString("programpath", "");
        StaffCODE = sharedpreferences.getString("StaffCODE", "");
        Intent intent = getIntent();
        wono = intent.getStringExtra("wono");
        chk_mcstop = getIntent().getStringExtra("chk_mcstop");
        // The machine-stopped box mirrors the chk_mcstop extra: checked only for exactly "1",
        // unchecked for anything else.
        if(chk_mcstop.equals("1")){
            stopCheckBox2.setChecked(true);
        }else {
            stopCheckBox2.setChecked(false);
        }
        department_code = getIntent().getStringExtra("department_code");
        machine_code = getIntent().getStringExtra("machine_code");
        machine_name = getIntent().getStringExtra("machine_name");
        symptom_code = getIntent().getStringExtra("symptom_code");
        symptom_name = getIntent().getStringExtra("symptom_name");
        symptom_detail = getIntent().getStringExtra("symptom_detail");
        equip_nameth = getIntent().getStringExtra("equip_nameth");
        issuedate = getIntent().getStringExtra("issuedate");
        requestor = getIntent().getStringExtra("requestor");
        picfi_loca = getIntent().getStringExtra("picfi_loca");
        emptyTextView = findViewById(R.id.emptyTextView);
        woImageView = findViewById(R.id.woImageView);
        // mListView and listView are looked up by the same id, so they are the same ListView.
        // TimeListShow shows it through one name and fills it through the other.
        mListView = findViewById(R.id.listView);
        txtdepartmentname = findViewById(R.id.txt_departmentname);
        txtissuedate = findViewById(R.id.txt_issuedate);
        txtsymptomname = findViewById(R.id.txt_symptomname);

        equipTextView = findViewById(R.id.equipTextView);
        equipTextView.setText(equip_nameth);

        txtmachinename = findViewById(R.id.txt_machinename);
        txtwono = findViewById(R.id.txt_wono);
        btnclosejob = findViewById(R.id.btn_closejob);
        btnstoptime = findViewById(R.id.btn_stoptime);
        btnstarttime = findViewById(R.id.btn_starttime);
        listView = findViewById(R.id.listView);
        btnorderfix = findViewById(R.id.btn_orderfix);
        btncancel = findViewById(R.id.btn_cancel);
        txtsymptomdetail = findViewById(R.id.txt_symptomdetail);
        txtwono.setText(wono);
        txtdepartmentname.setText(department_code);
        txtmachinename.setText(machine_name);
        txtsymptomname.setText(symptom_name);
        txtsymptomdetail.setText(symptom_detail);

        requestorTextView = findViewById(R.id.requestorTextView);
        requestorTextView.setText(requestor);

        txtissuedate.setText(issuedate);
        // An empty symptom detail hides both the detail text and its label.
        if(symptom_detail.equals("")){
            txtsymptomdetail.setVisibility(View.GONE);
            descriptionTextView.setVisibility(View.GONE);
        }

        btnstarttime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    // With work stopped ("1"), the press starts work through the wait-state check.
                    // With work running, it opens the fix-detail dialog that ends the current time
                    // row.
                    if (timestatus.equals("1")) {
                        new TimeWaitListShow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else {
                        dialog = new Dialog(JobReceive02.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_fixdetail);
                        dialog.setCancelable(true);

                        // friendTextView is reassigned to the view in this new dialog, so the
                        // add-friend submit writes the chosen names into the dialog currently
                        // shown.
                        TextView addFriendTextView = dialog.findViewById(R.id.addFriendTextView);
                        friendTextView = dialog.findViewById(R.id.friendTextView);

                        addFriendTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getHrAddFriend(StaffCODE);
                            }
                        });

                        Button btncancelModel = dialog.findViewById(R.id.btn_cancel);
                        fixdetailEditText = dialog.findViewById(R.id.fixdetailEditText);
                        // getFixdetail runs while the dialog opens and fills fixdetailEditText
                        // when it answers. That is why the edit text field must be assigned first.
                        new getFixdetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        btncancelModel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The btn_cancel button of this dialog is the save path. It
                                // captures the typed text before dismissing, then TimeEnd sends it
                                // together with the chosen colleagues.
                                fixdetail = fixdetailEditText.getText().toString();
                                dialog.dismiss();
                                new TimeEnd().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        });
                        dialog.show();
                    }
            }
        });


        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the header fields to the cancel screen. equip_nameth and picfi_loca are
                // not passed.
                Intent intent = new Intent(getApplicationContext(), JobCancel.class);
                intent.putExtra("wono", wono);
                intent.putExtra("department_code", department_code);
                intent.putExtra("machine_code", machine_code);
                intent.putExtra("machine_name", machine_name);
                intent.putExtra("symptom_code", symptom_code);
                intent.putExtra("symptom_name", symptom_name);
                intent.putExtra("symptom_detail", symptom_detail);
                intent.putExtra("issuedate", issuedate);
                intent.putExtra("requestor", requestor);
                startActivity(intent);
            }
        });

        btnclosejob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the job requires at least one recorded time row (closestatus "1") and
                // work stopped (timestatus "1"). Otherwise a toast asks for correct time records.
                if (closestatus.equals("0") || timestatus.equals("0")) {
                    Toast.makeText(getApplicationContext(), "กรุณาบันทึกเวลาการทำงานให้ถูกต้อง", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(JobReceive02.this, JobReceive03.class);
                    intent.putExtra("programpath", programpath);
                    intent.putExtra("wono", wono);
                    startActivity(intent);
                }
            }
        });


        // Initial load of the time rows and the button states. Nothing else in onCreate waits for
        // it.
        new TimeListShow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

         // The request photo is shown only when picfi_loca is non-null and non-empty. Its URL is
         // programpath2 plus the upload folder plus the file name.
         if(!(picfi_loca==null || picfi_loca.equals(""))) {
            woImageView.setVisibility(View.VISIBLE);
            programpath2 = sharedpreferences.getString("programpath2", "");
            String filepath = programpath2 + "fileupload/workOrder/uploadReqst/" + picfi_loca;
            Glide.with(this).load(filepath).into(woImageView);
        }

        barcodeImageView = findViewById(R.id.barcodeImageView);
        BarcodeEncoder encoder = new BarcodeEncoder();
        try {
            // Encodes wono as a 1200x200 CODE_128 bitmap. A WriterException is shown as a toast
            // and the image stays empty.
            Bitmap bit = encoder.encodeBitmap(wono, BarcodeFormat.CODE_128, 1200, 200);
            if (bit != null) {
                barcodeImageView.setImageBitmap(bit);
            }

        } catch (WriterException e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fetches the colleagues that can be added to the stop record for staffCode and shows them in
     * a checkbox list dialog. Retrofit delivers both callbacks on the main thread, so views are
     * touched directly.
     */
    private void getHrAddFriend(String staffCode){
        Retrofit builder = new Retrofit.Builder()
                .baseUrl(programpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService APIService = builder.create(APIService.class);
        Call<List<HrAddFriend>> call = APIService.getHrAddFriend(staffCode);
        call.enqueue(new Callback<List<HrAddFriend>>() {
            @Override
            public void onResponse(Call<List<HrAddFriend>> call, final retrofit2.Response<List<HrAddFriend>> response) {
                // A missing body, as with an error status or an empty reply, shows a retry toast
                // and opens no dialog.
                if (response.body() == null) {
                    Toast.makeText(JobReceive02.this, "เกิดข้อผิดพลาด กรุณาลองอีกครั้ง", Toast.LENGTH_SHORT).show();
                    return;
                }
                hrAddFriendArrayList = new ArrayList<>();
                hrAddFriendArrayList.addAll(response.body());
                final Dialog dialog = new Dialog(JobReceive02.this);
                dialog.setContentView(R.layout.dialog_add_friend);
                RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
                Button button = dialog.findViewById(R.id.submitButton);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The selection is rebuilt from scratch on each submit. Submitting with
                        // nothing checked leaves an empty list and leaves friendTextView
                        // unchanged.
                        addedFriendArrayList = new ArrayList<>();
                        dialog.dismiss();
                        String name = "";
                        boolean isAdded = false;
                        for(HrAddFriend hrAddFriend: hrAddFriendArrayList){
                            if(hrAddFriend.isChecked()){
                                isAdded = true;
                                addedFriendArrayList.add(hrAddFriend.getCode());
                                name += hrAddFriend.getNameth() + ", ";
                            }
                        }

                        if(isAdded){
                            friendTextView.setVisibility(View.VISIBLE);
                            // Drops the trailing ", " appended after each name. For names A and B,
                            // the string "A, B, " has length 6, and substring(0,4) gives "A, B".
                            friendTextView.setText(name.substring(0,name.length()-2));
                        }
                    }
                });
                addFriendAdapter = new AddFriendAdapter(JobReceive02.this,hrAddFriendArrayList);
                recyclerView.setLayoutManager(new GridLayoutManager(JobReceive02.this, 1));
                recyclerView.setAdapter(addFriendAdapter);
                dialog.show();
                // The layout is set twice. The second call sizes the window to 95% of the screen
                // width and 75% of its height, which for a 1080x1920 screen is 1026x1440 pixels.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                double width = getResources().getDisplayMetrics().widthPixels*0.95;
                double height = getResources().getDisplayMetrics().heightPixels*0.75;
                dialog.getWindow().setLayout((int)width, (int)height);
            }

            @Override
            public void onFailure(Call<List<HrAddFriend>> call, Throwable t) {
                Toast.makeText(JobReceive02.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Loads the staff this work order can be handed to and shows them in a list. Picking one and
     * confirming calls updateChangeResponsibled and closes this screen.
     */
    private class showOrderHr extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {
                // wono and the staff code go in the query string. The POST body is an empty form.
                String link = programpath + "get_hr_change.php?wono=" + wono + "&userid=" + StaffCODE;

                OkHttpClient client = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder().build();
                Request request = new Request.Builder()
                        .url(link)
                        .post(formBody)
                        .build();
                okhttp3.Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                // Any exception, including a network failure, becomes a null result, and
                // onPostExecute reports that as a connection problem.
                return null;
            }

        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(JobReceive02.this);
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Uses the activity-level mProgressDialog created in onPreExecute, so the spinner must
            // be shown before it is dismissed here.
            mProgressDialog.dismiss();
            if (result == null) {
                Toast.makeText(getApplicationContext(), "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }
            final Dialog dialog = new Dialog(JobReceive02.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_equipment);
            dialog.setCancelable(true);
            TextView txthead = dialog.findViewById(R.id.txt_head);
            final TextView amountTextView = dialog.findViewById(R.id.amountTextView);
            TextView titleOrderHrTextView = dialog.findViewById(R.id.titleOrderHrTextView);
            Button btncancelmodel = (Button) dialog.findViewById(R.id.btn_cancel);
            RecyclerView recyclerView = dialog.findViewById(R.id.recyclerViewDialog);
            titleOrderHrTextView.setVisibility(View.VISIBLE);
            amountTextView.setVisibility(View.VISIBLE);
            txthead.setVisibility(View.INVISIBLE);

            final ArrayList<OrderHr> orderHrArrayList = new ArrayList<>();
            // The adapter wraps the list before it is filled. notifyDataSetChanged after the loop
            // makes the rows appear.
            final OrderHrAdapter zAdapter = new OrderHrAdapter(getApplicationContext(),orderHrArrayList);
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(zAdapter);

            try {
                Log.e("JSON", result);
                // The reply must be a JSON object with a "data" array. A JSONException leaves the
                // list empty, but the dialog still opens.
                JSONObject json = new JSONObject(result);
                JSONArray jArray = json.getJSONArray("data");

                if (jArray != null) {
                    orderHrArrayList.clear();
                    Gson gson = new Gson();
                    for (int i = 0; i < jArray.length(); i++) {
                        OrderHr o = gson.fromJson(jArray.get(i).toString(), OrderHr.class);
                        // Each parsed item is copied field by field into a new OrderHr holding
                        // group, user id, Thai and English names, title and work amount.
                        OrderHr m = new OrderHr(
                                o.getHr_group(),
                                o.getUserid(),
                                o.getNameth(),
                                o.getNameen(),
                                o.getHr_title(),
                                o.getAmount_work());
                        orderHrArrayList.add(m);
                    }
                    zAdapter.notifyDataSetChanged();

                }
            } catch (JSONException e) {
            }

            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView ,new  RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view , final int position) {
                    // The list dialog closes before the confirmation, so declining the
                    // confirmation returns to the job screen, not to the list.
                    dialog.dismiss();
                    AlertDialog alertDialog = new AlertDialog.Builder(JobReceive02.this)
                            .setTitle("ยืนยัน")
                            .setMessage("ต้องการเปลี่ยนผู้รับผิดชอบไปยัง " + orderHrArrayList.get(position).getNameth() + "?")
                            .setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    Retrofit builder = new Retrofit.Builder()
                                            .baseUrl(programpath)
                                            .addConverterFactory(GsonConverterFactory.create())
                                            .build();
                                    APIService APIService = builder.create(APIService.class);
                                    // Sends wono and the picked user id. position is final so the
                                    // confirm listener reads the same row later.
                                    Call<Void> call = APIService.updateChangeResponsibled(wono,orderHrArrayList.get(position).getUserid());
                                    call.enqueue(new Callback<Void>() {
                                        @Override
                                        public void onResponse(Call<Void> call, Response<Void> response) {
                                            // onResponse runs for any HTTP reply, so the success
                                            // toast and finish follow whatever status the server
                                            // returns. Only onFailure keeps the screen open.
                                            Toast.makeText(JobReceive02.this, "เปลี่ยนผู้รับผิดชอบแล้ว", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }

                                        @Override
                                        public void onFailure(Call<Void> call, Throwable t) {
                                            Toast.makeText(JobReceive02.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }})
                            .setNegativeButton(android.R.string.no, null).show();

                    // AlertDialog buttons exist only after show(), so the colours are applied to
                    // the dialog that show() returned.
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
                }
                @Override
                public void onLongItemClick(View view, int position) {
                }
            }));
            dialog.show();
            btncancelmodel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * Records a start of work together with the chosen waitcause and the staff code. It then
     * reloads the time list regardless of the reply.
     */
    private class TimeInsertTypeTimeWait extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {
                String link = programpath + "time_inserttypewait.php?wono=" + wono + "&waitcause=" + waitcause + "&username=" + StaffCODE;

                OkHttpClient client = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder().build();
                Request request = new Request.Builder()
                        .url(link)
                        .post(formBody)
                        .build();
                okhttp3.Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected void onPostExecute(String result) {
            // The reply is not parsed. Even a null result from a failed request leads to the
            // reload.
            new TimeListShow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }
    /**
     * Fetches the wait-state list that decides how a start is recorded. success "1" lets the user
     * pick a wait cause, and any other value records a plain start through TimeInsert.
     */
    private class TimeWaitListShow extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {
                String link = programpath + "wo_state_list.php";

                OkHttpClient client = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder().build();
                Request request = new Request.Builder()
                        .url(link)
                        .post(formBody)
                        .build();
                okhttp3.Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                return null;
            }

        }

        /**
         * This task has its own progress dialog, separate from the activity field of the same
         * name, so each run dismisses only its own spinner.
         */
        ProgressDialog mProgressDialog;
        /**
         * Set when TimeInsert asked for a wait cause: without one to pick, the time list is
         * reloaded instead of inserting again.
         */
        boolean afterInsert;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(JobReceive02.this);
            mProgressDialog.setMessage("โปรดรอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }


        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                mProgressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("jsonprint",result);
            mProgressDialog.dismiss();

            try {
                JSONObject json = new JSONObject(result);
                // On a JSONException, success keeps the value another task stored earlier, and
                // that value picks the branch below.
                success = json.getString("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // On "1" the user must pick a wait cause from the returned posts before anything is
            // recorded. Any other value goes straight to TimeInsert, or after TimeInsert's "5"
            // back to the time list.
            if(success.equals("1")){
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(JobReceive02.this);
                LayoutInflater inflater = getLayoutInflater();
                final  View dialogView = inflater.inflate(R.layout.dialog_timehavewait, null);
                Button btncancel = (Button)dialogView.findViewById(R.id.btn_cancel);
                Gson gson = new Gson();
                // The whole reply is parsed with Gson into Blog, and its posts are the rows shown.
                // The clicked row's code becomes the wait cause.
                Blog blogz = gson.fromJson(result, Blog.class);
                final List<Post> posts = blogz.getPosts();
                xAdapter = new WoStateListAdapter(JobReceive02.this,posts);
                xListView =
                        (ListView)dialogView.findViewById(R.id.listview);
                xListView.setAdapter(xAdapter);
                dialogBuilder.setView(dialogView);
                final AlertDialog dialog = dialogBuilder.create();
                dialog.show();
                // Back and outside taps are disabled. The only ways out are picking a row or
                // pressing the dialog's cancel button, and cancel records nothing.
                dialog.setCancelable(false);
                xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        Post p = posts.get(arg2);
                        waitcause = p.getCode();
                        // waitcause is assigned before the task starts, because doInBackground
                        // reads it when it builds the link.
                        new TimeInsertTypeTimeWait().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        dialog.dismiss();

                    }
                });
                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }else if(afterInsert){
                new TimeListShow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                new TimeInsert().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

        }

    }
    /**
     * Ends the running time row. It posts the trimmed fix detail, wono, staff code and the
     * comma-joined colleague codes as form fields, then reloads the time list.
     */
    private class TimeEnd extends AsyncTask<String, Void, String> {
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            Log.e("FIXfixdetail",fixdetail);
            mProgressDialog = new ProgressDialog(JobReceive02.this);
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                String link = programpath + "time_endupdate.php";
                OkHttpClient client = new OkHttpClient();
                // Strip trailing newlines and spaces from the fix detail
                while(fixdetail.length() > 0 && (fixdetail.substring(fixdetail.length()-1).equals("\n") || fixdetail.substring(fixdetail.length()-1).equals(" "))) {
                    // For example, "done \n " loses its space, newline and space in three passes
                    // and becomes "done". An all-blank text becomes "".
                    fixdetail = fixdetail.substring(0, fixdetail.length()-1);
                }

                String stringFriend = "";
                if(addedFriendArrayList != null && addedFriendArrayList.size() != 0){
                    // List.toString gives "[A01, B02]". The replacements below remove the brackets
                    // and every space, so the result is "A01,B02". Spaces inside a code are
                    // removed too.
                    stringFriend = addedFriendArrayList.toString();
                }

                stringFriend = stringFriend.replace("[","");
                stringFriend = stringFriend.replace("]","");
                stringFriend = stringFriend.replace(" ","");
                if(stringFriend == null) stringFriend = "";

                // Unlike the other tasks, these values travel in a form body rather than in the
                // query string, so text with spaces or newlines needs no URL encoding.
                RequestBody formBody = new FormBody.Builder()
                        .add("stringFriend",stringFriend)
                        .add("wono", wono)
                        .add("username", StaffCODE)
                        .add("fixdetail", fixdetail)
                        .build();
                Request request = new Request.Builder()
                        .url(link)
                        .post(formBody)
                        .build();
                okhttp3.Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                return null;
            }

        }
        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            try {
                // A null result skips parsing, so success keeps the value from an earlier task.
                if(result != null){
                    JSONObject json = new JSONObject(result);
                    success = json.getString("success");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // "0" means the server found no started work to end. The time list is reloaded either
            // way.
            if(success.equals("0")){
                Toast.makeText(getApplicationContext(), "ไม่มีงานที่เริ่มทำ", Toast.LENGTH_SHORT).show();

            }
            new TimeListShow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }
    /**
     * Records a plain start of work for wono and the staff code. The reply chooses between a
     * warning, a second wait-state check, or a reload.
     */
    private class TimeInsert extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Both values go in the query string. Only the link is logged.
                String link = programpath + "time_insert.php?wono=" + wono + "&username=" + StaffCODE  ;
                Log.e("qww",link);
                OkHttpClient client = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder().build();
                Request request = new Request.Builder()
                        .url(link)
                        .post(formBody)
                        .build();
                okhttp3.Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                Toast.makeText(getApplicationContext(), "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                success = json.getString("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // "1" means a stop time must be recorded first. The toast is shown and the list
            // reloaded, since "1" is not "5".
            if (success.equals("1")) {
                Toast.makeText(getApplicationContext(), "ต้องทำการบันทึกเวลาหยุดทำงานก่อน", Toast.LENGTH_SHORT).show();
            }
            // "5" goes back to the wait-state check once; any other result reloads the time list.
            if(success.equals("5")){
                TimeWaitListShow timeWaitListShow = new TimeWaitListShow();
                timeWaitListShow.afterInsert = true;
                // afterInsert makes the follow-up TimeWaitListShow reload the list instead of
                // calling TimeInsert again when no wait cause is offered, which prevents an
                // endless insert loop.
                timeWaitListShow.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else {
                new TimeListShow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

    }
    /**
     * Loads the time rows of wono. Its timestatus sets the start/stop button label, colour and
     * close-job visibility, and its success decides whether rows exist.
     */
    private class TimeListShow extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {

                String link = programpath + "time_showlist.php?wono=" + wono;
                OkHttpClient client = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder().build();
                Request request = new Request.Builder()
                        .url(link)
                        .post(formBody)
                        .build();
                okhttp3.Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                Toast.makeText(getApplicationContext(), "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                success = json.getString("success");
                // If "success" parses but "timestatus" is missing, the exception leaves timestatus
                // at its previous value.
                timestatus = json.getString("timestatus");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // "0" shows the stop label in red and hides close-job. "1" shows the start label in
            // blue and shows close-job. Any other value leaves the button unchanged.
            if (timestatus.equals("0")) {
                btnstarttime.setText("กดเพื่อหยุดงาน");
                btnstarttime.setBackgroundResource(R.color.colorRed);
                btnclosejob.setVisibility(View.INVISIBLE);
            }
            if (timestatus.equals("1")) {
                btnstarttime.setText("กดเพื่อเริ่มงาน");
                btnstarttime.setBackgroundResource(R.color.colorBlue);
                btnclosejob.setVisibility(View.VISIBLE);
            }
            if (success.equals("1")) {
                listView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
                Gson gson = new Gson();
                // The reply is parsed again as Blog, and its posts fill the time list. A new
                // adapter replaces the old one on every reload.
                Blog blog = gson.fromJson(result, Blog.class);
                final List<Post> posts = blog.getPosts();
                mAdapter = new TimeShowListAdapter(JobReceive02.this, posts);
                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                    }
                });
                // Rows exist, which is one of the two conditions the close-job button checks.
                closestatus = "1";
            } else {
                closestatus = "0";
                // With no rows, the next start press goes through TimeWaitListShow, and close-job
                // stays blocked by closestatus "0". This runs after the button styling above, so
                // the label still follows the server's timestatus.
                timestatus = "1";
            }
        }


    }
    /**
     * Loads the fix detail already saved for wono into the stop dialog's edit text and shows the
     * keyboard for it.
     */
    private class getFixdetail extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {
                String link = programpath + "get_wo_cause.php?wono=" + wono;
                OkHttpClient client = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder().build();
                Request request = new Request.Builder()
                        .url(link)
                        .post(formBody)
                        .build();
                okhttp3.Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                Toast.makeText(getApplicationContext(), "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // A missing "fixdetail" key jumps to the empty catch, which leaves the field as
                // typed.
                editText = json.getString("fixdetail");
                if(!editText.equals("")){
                    // A newline follows non-empty loaded text, so new input starts on its own
                    // line. TimeEnd later strips it if nothing is added.
                    fixdetailEditText.setText(editText+"\n");
                }
                // The caret moves to the end so typing continues after the loaded text.
                int pos =fixdetailEditText.getText().length();
                fixdetailEditText.setSelection(pos);
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT only requests the keyboard. The system may ignore the request if
                // the user has not focused the field.
                keyboard.showSoftInput(fixdetailEditText, InputMethodManager.SHOW_IMPLICIT);
            } catch (JSONException e) {}

        }

    }

}
