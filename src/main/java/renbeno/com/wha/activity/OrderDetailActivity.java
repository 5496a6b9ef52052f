/*
 * Shows one work order handed over in the launching intent and lets the user assign it: pick a
 * work type, an equipment item and a responsible person, tick whether the machine is stopped,
 * attach inventory items, then submit. onCreate reads the intent and preferences into fields,
 * binds the views and wires the click handlers. Each picker is an AsyncTask that posts to a script
 * under programpath, fills a list dialog and writes the chosen code back into a field. All tasks
 * share one progress dialog. On success the order button's update task fires a notification and
 * restarts Main in a fresh task; the inventory inserts run as separate requests.
 */
package renbeno.com.wha.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.IOException;
import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.EquipmentAdapter;
import renbeno.com.wha.adapter.InvAdapter;
import renbeno.com.wha.adapter.OrderHrAdapter;
import renbeno.com.wha.model.Equipment;
import renbeno.com.wha.model.OrderHr;
import renbeno.com.wha.model.Post;
import renbeno.com.wha.service.RecyclerItemClickListener;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen whose state lives in fields: the intent values are set once in getIntentData, and
 * the picker selections (wo_type, equipmentCode, orderHrUserid) and postArrayList are filled later
 * by dialogs or by the inventory screen before the order button reads them.
 */
public class OrderDetailActivity extends AppCompatActivity {

    private TextView titleTextView;
    private TextView dateTextView;
    private TextView departmentTextView;
    private TextView machineTextView;
    private TextView symptomTextView;
    private TextView orderHrTextView;
    private TextView equipTextView;
    private TextView invTextView;
    private TextView requestorTextView;
    private TextView etcTextView;
    private TextView etcTitleTextView;
    private TextView begin_symtomTextView;

    private TextView typeTextView;
    private RecyclerView postRecyclerView;

    /**
     * Backing list for adapterEquipment, shared by the work-type dialog and the equipment dialog.
     * Each one clears and refills it, so it holds whichever list was loaded last, and each
     * dialog's click handler reads it by position.
     */
    private ArrayList<Equipment> arrayListEquipment;
    /**
     * Inventory lines returned by OrderDetailInvActivity. It stays null until that screen returns
     * result code 1, and the order button skips the inventory inserts while it is null.
     */
    private ArrayList<Post> postArrayList;

    private EquipmentAdapter adapterEquipment;
    private InvAdapter invAdapter;

    private Button orderButton;
    private Button cancelButton;

    private ImageView woImageView;

    /**
     * Work type sent to wo_order.php. It keeps this default unless the user picks an entry in the
     * work-type dialog, which replaces it with that entry's code.
     */
    private String wo_type = "BM";
    private String userId;
    /**
     * Machine-stopped flag sent to wo_order.php as "1" or "0". The order button overwrites it from
     * the checkbox just before submitting, so this default is never the value posted.
     */
    private String stop = "1";

    private ProgressDialog mProgressDialog;
    private SharedPreferences sharedpreferences;
    /**
     * Second base path, read from preferences only when the order has a picture, and used solely
     * to build the image URL.
     */
    private String programpath;
    private String programpath2;

    private String wono;
    private String machine_name;
    private String symptom_name;
    private String wo_symptom;

    /**
     * File name of the request picture. When it is null or empty the image view keeps its layout
     * visibility and nothing is loaded.
     */
    private String picfi_loca;
    /**
     * Machine-stopped flag from the intent. onCreate compares it with "1", so the sender must
     * supply it.
     */
    private String chk_mcstop;
    private String department_code;
    private String machine_code;
    private String symptom_code;
    private String responsibled;
    private String requestor;
    private String issuedate;
    private String etc;
    private String department_name;
    private String orderHrUserid;
    /**
     * Set only by the equipment dialog. Its being non-null is one of the conditions the order
     * button checks before submitting.
     */
    private String equipmentCode;
    private String equipmentNameth;
    private String equipmentNamen;

    /**
     * Name of the private SharedPreferences file that holds userId, programpath and programpath2.
     */
    public static final String mypreference = "ip_address";

    private CheckBox stopCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        stopCheckBox = (CheckBox) findViewById(R.id.stopCheckBox);

        typeTextView = (TextView) findViewById(R.id.typeTextView);
        typeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new showWoType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_white_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // programpath is a prefix that each task extends with a script name, for example
        // programpath + "wo_order.php", so it is expected to end with a path separator. An empty
        // default leaves only the bare script name as the URL.
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        userId = sharedpreferences.getString("userId", "");
        programpath = sharedpreferences.getString("programpath", "");
        arrayListEquipment = new ArrayList<>();
        adapterEquipment = new EquipmentAdapter(this, arrayListEquipment);
        mProgressDialog = new ProgressDialog(this);

        // Must run before the checkbox check and setView, because both read fields that only
        // getIntentData assigns.
        getIntentData();
        if (chk_mcstop.equals("1")) {
            stopCheckBox.setChecked(true);
        } else {
            stopCheckBox.setChecked(false);
        }
        // setView binds the buttons and text views, so it has to come before the setOnClick
        // methods below, which attach listeners to those fields.
        setView();
        setOnClickCancelButton();
        setOnClickEquipTextView();
        setOnClickOrderHrTextView();
        setOnClickOrderButton();
        setOnClickInvTextView();
        // The image URL is programpath2, then the fixed upload folder, then the file name. For
        // picfi_loca "a.jpg" it ends in fileupload/workOrder/uploadReqst/a.jpg.
        if (picfi_loca != null && !picfi_loca.isEmpty()) {
            woImageView.setVisibility(View.VISIBLE);
            programpath2 = sharedpreferences.getString("programpath2", "");
            String mURL = programpath2 + "fileupload/workOrder/uploadReqst/" + picfi_loca;
            Glide.with(this).load(mURL).into(woImageView);
        }

        // ตั้งค่าแสดงบาร์โค้ด
        ImageView barcodeImageView = (ImageView) findViewById(R.id.barcodeImageView);
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        try {
            // Draws the order number as a CODE_128 barcode in a 1200 by 200 pixel bitmap for the
            // barcode image view.
            Bitmap bitmap = barcodeEncoder.encodeBitmap(wono, BarcodeFormat.CODE_128, 1200, 200);
            if (bitmap != null) {
                barcodeImageView.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            // An encoding failure only shows the error text in a toast; the rest of the screen is
            // already set up.
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the inventory screen with the current list, which may be null on the first visit. The
     * screen is started with request code 0 so onActivityResult can recognise its reply.
     */
    private void setOnClickInvTextView() {
        invTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailActivity.this, OrderDetailInvActivity.class);
                intent.putParcelableArrayListExtra("postArrayList", postArrayList);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Accepts the reply only for request code 0 with result code 1. Any other result leaves
     * postArrayList and the list view unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == 1) {
                // Replaces the whole list with the returned one rather than merging, so the
                // inventory screen must send back the full selection each time.
                postArrayList = data.getParcelableArrayListExtra("postArrayList");
                for (Post post : postArrayList) {
                    Log.e("detail", post.getCode());
                }

                // A new adapter and layout manager are attached on every return, so the list
                // always shows exactly the last returned selection.
                invAdapter = new InvAdapter(this, postArrayList);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(OrderDetailActivity.this);
                postRecyclerView.setLayoutManager(mLayoutManager);
                postRecyclerView.setItemAnimator(new DefaultItemAnimator());
                postRecyclerView.setAdapter(invAdapter);
            }
        }
    }

    /**
     * Binds every view and fills the header texts from the intent fields. It must run after
     * getIntentData.
     */
    private void setView() {
        woImageView = (ImageView) findViewById(R.id.woImageView);
        postRecyclerView = (RecyclerView) findViewById(R.id.postRecyclerView);
        // The inventory link is the view with id amountTextView, not one named after invTextView.
        invTextView = (TextView) findViewById(R.id.amountTextView);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        dateTextView = (TextView) findViewById(R.id.dateTextView);
        departmentTextView = (TextView) findViewById(R.id.departmentTextView);
        machineTextView = (TextView) findViewById(R.id.machineTextView);
        symptomTextView = (TextView) findViewById(R.id.symptomTextView);
        cancelButton = (Button) findViewById(R.id.cancelButton);

        equipTextView = (TextView) findViewById(R.id.equipTextView);
        orderHrTextView = (TextView) findViewById(R.id.orderHrTextView);
        orderButton = (Button) findViewById(R.id.orderButton);
        requestorTextView = (TextView) findViewById(R.id.requestorTextView);
        etcTextView = (TextView) findViewById(R.id.etcTextView);
        etcTitleTextView = (TextView) findViewById(R.id.etcTitleTextView);

        titleTextView.setText(wono);
        dateTextView.setText(issuedate);
        departmentTextView.setText(department_name);
        machineTextView.setText(machine_name);
        symptomTextView.setText(symptom_name);
        requestorTextView.setText(requestor);

        // When the remark is an empty string, both the remark and its title are hidden. The intent
        // must carry an etc extra because it is compared directly.
        if (!etc.equals("")) {
            etcTextView.setText(etc);
        } else {
            etcTextView.setVisibility(View.GONE);
            etcTitleTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the two required picks, then submits the assignment and posts one inventory
     * request per selected item.
     */
    private void setOnClickOrderButton() {
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a responsible person and an equipment item must have been chosen in their
                // dialogs. An empty user id counts as unchosen.
                if (orderHrUserid == null || equipmentCode == null || orderHrUserid.equals("")) {
                    Toast.makeText(getApplicationContext(), "กรุณาเลือกอุปกรณ์และผู้รับผิดชอบ", Toast.LENGTH_SHORT).show();
                } else {
                    if (stopCheckBox.isChecked()) {
                        stop = "1";
                    } else {
                        stop = "0";
                    }
                    // The update runs on the thread pool, while the inventory inserts below use
                    // execute(), which by default runs them one after another on the serial
                    // executor. The update and the inserts can therefore finish in any order
                    // relative to each other.
                    new updateWoOrder().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    if (postArrayList != null && postArrayList.size() >= 0) {
                        String wono = "";
                        String invcode = "";
                        String used_amt = "";
                        for (Post post : postArrayList) {
                            wono = OrderDetailActivity.this.wono;
                            invcode = post.getCode();
                            used_amt = post.getAmt();
                            // Each item gets its own request carrying this order's number, the
                            // item code and its amount. Three selected items produce three posts
                            // to insert_wo_inv_requisition.php.
                            new insertWoInvRequisition(wono, invcode, used_amt).execute();
                        }
                    }
                }
            }
        });
    }

    /**
     * The equipment list is fetched from the server each time the text view is tapped, not cached.
     */
    private void setOnClickEquipTextView() {
        equipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new showEquip().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Fetches the candidate responsible people for this order on every tap.
     */
    private void setOnClickOrderHrTextView() {
        orderHrTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new showOrderHr().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Opens JobCancel with the order's identifying fields. This screen stays on the back stack
     * beneath it.
     */
    private void setOnClickCancelButton() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //intent open cancel job screen, and send parameter using intent
                Intent callJobCancel = new Intent(getApplicationContext(), JobCancel.class);
                callJobCancel.putExtra("wono", wono);
                callJobCancel.putExtra("department_code", department_code);
                callJobCancel.putExtra("machine_code", machine_code);
                callJobCancel.putExtra("machine_name", machine_name);
                callJobCancel.putExtra("symptom_code", symptom_code);
                callJobCancel.putExtra("symptom_name", symptom_name);
                // JobCancel receives the remark under the key symptom_detail, not etc.
                callJobCancel.putExtra("symptom_detail", etc);
                callJobCancel.putExtra("issuedate", issuedate);
                callJobCancel.putExtra("department_name", department_name);
                startActivity(callJobCancel);
            }
        });
    }

    /**
     * Copies all intent extras into fields. Any extra that is absent leaves its field null.
     */
    private void getIntentData() {
        //get data passed in the intent by key
        Intent intent = getIntent();
        chk_mcstop = intent.getStringExtra("chk_mcstop");
        department_code = intent.getStringExtra("department_code");
        machine_code = intent.getStringExtra("machine_code");
        symptom_code = intent.getStringExtra("symptom_code");
        wo_symptom = intent.getStringExtra("wo_symptom");
        responsibled = intent.getStringExtra("responsibled");
        requestor = intent.getStringExtra("requestor");
        issuedate = intent.getStringExtra("issuedate");
        etc = intent.getStringExtra("etc");

        wono = intent.getStringExtra("wono");
        // The machine name is read from the key spelled machince_name, so the sender must use that
        // exact key.
        machine_name = intent.getStringExtra("machince_name");
        symptom_name = intent.getStringExtra("symptom_name");
        department_name = intent.getStringExtra("department_name");
        picfi_loca = intent.getStringExtra("picfi_loca");
    }

    /**
     * Loads the people who can be assigned to this order and shows them in a pick dialog. Choosing
     * one sets orderHrUserid and the visible name.
     */
    private class showOrderHr extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();
            try {
                // The order number goes in the query string while the body is an empty form. For
                // order WO1 the URL is programpath followed by get_order_hr.php?wono=WO1.
                String url = programpath + "get_order_hr.php" + "?wono=" + wono;
                RequestBody formBody = new FormBody.Builder().build();
                Request request = new Request.Builder().url(url).post(formBody).build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }


        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            if (result == null) {
                Toast.makeText(OrderDetailActivity.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }

            // Reuses the equipment dialog layout and adjusts which header views are shown for the
            // person list.
            final Dialog dialog = new Dialog(OrderDetailActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_equipment);
            dialog.setCancelable(true);

            TextView dialogHead = (TextView) dialog.findViewById(R.id.txt_head);
            TextView amountTextView = (TextView) dialog.findViewById(R.id.amountTextView);
            TextView titleOrderHrTextView = (TextView) dialog.findViewById(R.id.titleOrderHrTextView);

            titleOrderHrTextView.setVisibility(View.VISIBLE);
            amountTextView.setVisibility(View.VISIBLE);

            // INVISIBLE rather than GONE, so the heading still takes up its space in the layout.
            dialogHead.setVisibility(View.INVISIBLE);
            Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
            RecyclerView recyclerViewDialog = (RecyclerView) dialog.findViewById(R.id.recyclerViewDialog);

            final ArrayList<OrderHr> arrayListOrderHr = new ArrayList<>();
            final OrderHrAdapter orderHrAdapter = new OrderHrAdapter(getApplicationContext(), arrayListOrderHr);

            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
            recyclerViewDialog.setLayoutManager(layoutManager);
            recyclerViewDialog.setItemAnimator(new DefaultItemAnimator());
            recyclerViewDialog.setAdapter(orderHrAdapter);

            // If the body is not JSON or has no "data" array, getJSONArray throws. The exception
            // is swallowed and the dialog opens with an empty list.
            try {
                Log.e("JSON", result);
                JSONObject object = new JSONObject(result);
                JSONArray jsonArray = object.getJSONArray("data");

                if (jsonArray != null) {
                    arrayListOrderHr.clear();
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        OrderHr orderHr = gson.fromJson(jsonArray.get(i).toString(), OrderHr.class);
                        // Each parsed entry is copied field by field into a new OrderHr built from
                        // the six getters before it is added.
                        OrderHr orderHr1 = new OrderHr(
                                orderHr.getHr_group(),
                                orderHr.getUserid(),
                                orderHr.getNameth(),
                                orderHr.getNameen(),
                                orderHr.getHr_title(),
                                orderHr.getAmount_work()
                        );
                        arrayListOrderHr.add(orderHr1);
                    }

                    orderHrAdapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {

            }

            // Positions refer to arrayListOrderHr, which is local to this dialog, so a later load
            // cannot change what a click here resolves to.
            recyclerViewDialog.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerViewDialog, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Stores the Thai name for display and the user id for submission; the order
                    // button checks only the id.
                    orderHrTextView.setText(arrayListOrderHr.get(position).getNameth());
                    orderHrUserid = arrayListOrderHr.get(position).getUserid();
                    dialog.dismiss();
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));

            // The dialog is shown even when parsing failed, in which case the list is empty and
            // only cancel does anything.
            dialog.show();
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Loads the work types for this machine and order into the shared equipment list and lets the
     * user pick one to replace wo_type.
     */
    private class showWoType extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();
            try {
                String url = programpath + "get_wo_type.php";
                // Sends machine_code and wono as form fields, the same parameters showEquip sends
                // to a different script.
                RequestBody formBody = new FormBody.Builder()
                        .add("machine_code", machine_code)
                        .add("wono", wono).build();
                Request request = new Request.Builder().url(url).post(formBody).build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }


        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            if (result == null) {
                Toast.makeText(OrderDetailActivity.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }

            final Dialog dialog = new Dialog(OrderDetailActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_equipment);
            dialog.setCancelable(true);

            TextView dialogHead = (TextView) dialog.findViewById(R.id.txt_head);
            dialogHead.setText("เลือกประเภทงาน");

            Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
            RecyclerView recyclerViewDialog = (RecyclerView) dialog.findViewById(R.id.recyclerViewDialog);

            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
            recyclerViewDialog.setLayoutManager(layoutManager);
            recyclerViewDialog.setItemAnimator(new DefaultItemAnimator());
            // Uses the shared adapterEquipment, so opening this dialog overwrites any equipment
            // list loaded earlier.
            recyclerViewDialog.setAdapter(adapterEquipment);
            recyclerViewDialog.setHasFixedSize(true);

            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                if (jsonArray != null) {
                    Gson gson = new Gson();
                    arrayListEquipment.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Equipment equipment = gson.fromJson(jsonArray.get(i).toString(), Equipment.class);
                        Equipment equipment1 = new Equipment(equipment.getCode(), equipment.getNameth(), equipment.getNameen());
                        arrayListEquipment.add(equipment1);
                    }

                    adapterEquipment.notifyDataSetChanged();
                }
            } catch (JSONException e) {

            }

            recyclerViewDialog.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerViewDialog, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Only the code is kept for submission; the Thai name is just shown on the
                    // type text view.
                    wo_type = arrayListEquipment.get(position).getCode();
                    typeTextView.setText(arrayListEquipment.get(position).getNameth());
                    dialog.dismiss();
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));

            dialog.show();

            dialog.setCancelable(true);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Loads equipment for this machine and order into the shared list. Choosing one sets
     * equipmentCode and the two name fields.
     */
    private class showEquip extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();
            try {
                String url = programpath + "get_equipment.php";
                RequestBody formBody = new FormBody.Builder()
                        .add("machine_code", machine_code)
                        .add("wono", wono).build();
                Request request = new Request.Builder().url(url).post(formBody).build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }


        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            if (result == null) {
                Toast.makeText(OrderDetailActivity.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }

            final Dialog dialog = new Dialog(OrderDetailActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_equipment);
            dialog.setCancelable(true);

            Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
            RecyclerView recyclerViewDialog = (RecyclerView) dialog.findViewById(R.id.recyclerViewDialog);

            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
            recyclerViewDialog.setLayoutManager(layoutManager);
            recyclerViewDialog.setItemAnimator(new DefaultItemAnimator());
            // Shares adapterEquipment and arrayListEquipment with the work-type dialog. Each
            // dialog clears the list before refilling it, so the positions match whichever list
            // was loaded last.
            recyclerViewDialog.setAdapter(adapterEquipment);
            recyclerViewDialog.setHasFixedSize(true);

            try {
                Log.e("JSON", result);
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                if (jsonArray != null) {
                    Gson gson = new Gson();
                    arrayListEquipment.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Equipment equipment = gson.fromJson(jsonArray.get(i).toString(), Equipment.class);
                        Equipment equipment1 = new Equipment(equipment.getCode(), equipment.getNameth(), equipment.getNameen());
                        arrayListEquipment.add(equipment1);
                    }

                    adapterEquipment.notifyDataSetChanged();
                }
            } catch (JSONException e) {

            }

            recyclerViewDialog.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerViewDialog, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Stores the code for submission and both names. Only the code and the Thai
                    // name are used elsewhere in this class.
                    equipmentCode = arrayListEquipment.get(position).getCode();
                    equipmentNameth = arrayListEquipment.get(position).getNameth();
                    equipmentNamen = arrayListEquipment.get(position).getNameen();
                    equipTextView.setText(equipmentNameth);
                    dialog.dismiss();
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));

            dialog.show();

            dialog.setCancelable(true);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Posts the assignment to wo_order.php. A "success" value of "1" means it was accepted; any
     * other value is treated as the name of whoever the order was already assigned to.
     */
    private class updateWoOrder extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();
            try {
                String url = programpath + "wo_order.php";
                // approve_workorder carries the logged-in user from preferences, while
                // responsibled carries the person picked in the dialog.
                RequestBody formBody = new FormBody.Builder()
                        .add("responsibled", orderHrUserid)
                        .add("eq_code", equipmentCode)
                        .add("approve_workorder", userId) //approve
                        .add("wono", wono)
                        .add("stop", stop)
                        .add("wo_type", wo_type)
                        .build();
                Request request = new Request.Builder().url(url).post(formBody).build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            if (result == null) {
                Toast.makeText(OrderDetailActivity.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                JSONObject object = new JSONObject(result);
                object.getString("success");
                // Only the exact string "1" counts as success. A missing "success" key throws and
                // ends in the generic error toast.
                if (object.getString("success").equals("1")) {
                    Toast.makeText(OrderDetailActivity.this, "สั่งซ่อม " + wono + " ไปยัง " + orderHrTextView.getText().toString() + " เรียบร้อยแล้ว", Toast.LENGTH_LONG).show();

                    //แจ้งเตือน
                    new sendNotification().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    Intent intent = new Intent(getApplicationContext(), Main.class);
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so the user cannot
                    // return to this order screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    // The alert cannot be cancelled by back or an outside tap; its only button
                    // dismisses it and also restarts Main with a cleared task.
                    final Dialog dialog = new Dialog(OrderDetailActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_alert);
                    dialog.setCancelable(false);

                    Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent(getApplicationContext(), Main.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    // Puts the returned "success" value into the message as the current assignee.
                    messageTextView.setText("งานนี้ได้ถูกสั่งซ่อมไปยัง " + object.getString("success") + " แล้ว");

                    dialog.show();
                }
            } catch (JSONException e) {
                // Unparseable JSON leaves the user on this screen so they can submit again.
                Toast.makeText(OrderDetailActivity.this, "เกิดข้อผิดพลาด กรุณาลองอีกครั้ง", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts one inventory line for an order. Its values are passed to the constructor, so each
     * item needs its own instance.
     */
    private class insertWoInvRequisition extends AsyncTask<String, Void, String> {

        /**
         * These fields shadow the activity's wono inside this task; the button handler passes the
         * activity's value in.
         */
        String wono;
        String invcode;
        String used_amt;

        public insertWoInvRequisition(String wono, String invcode, String used_amt) {
            this.wono = wono;
            this.invcode = invcode;
            this.used_amt = used_amt;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();
            try {
                String url = programpath + "insert_wo_inv_requisition.php";
                RequestBody formBody = new FormBody.Builder()
                        .add("wono", wono)
                        .add("invcode", invcode)
                        .add("used_amt", used_amt)
                        .build();
                Request request = new Request.Builder().url(url).post(formBody).build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses the shared progress dialog whether or not the request succeeded. With
            // several items the first finisher dismisses it and the later calls have nothing left
            // to close.
            mProgressDialog.dismiss();
        }
    }


    /**
     * Asks the server to notify the chosen person about the new order, using orderHrUserid and
     * wono.
     */
    private class sendNotification extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = programpath + "mobile_notification_new_order.php";
                OkHttpClient client = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder()
                        .add("userid", orderHrUserid)
                        .add("wono", wono).build();
                Request request = new Request.Builder().url(url).post(formBody).build();
                Response response = client.newCall(request).execute();
                // The response body is read and discarded; no reply is checked.
                response.body().string();
            } catch (IOException e) {
            }
            // Always returns null, and an IOException is ignored, so a failed notification is
            // never reported to the user.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

}
