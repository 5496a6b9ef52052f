/*
 * Lets the user build a list of parts with quantities from a catalogue fetched from the server,
 * then hands that list back to the calling screen. setView reads the server path and user id from
 * shared preferences, getInv downloads the catalogue into defaultArrayList, and the item picker on
 * invTextView is attached only once that download succeeds. Picking an item fills the name,
 * available amount and invCode; addData then checks the typed quantity and prepends a Post to
 * postArrayList, the list invAdapter displays. Rows are removed by confirmed swipes or the clear
 * button, and onBackPressed returns postArrayList as the result.
 */
package renbeno.com.wha.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.InvAdapter;
import renbeno.com.wha.model.Post;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailInvActivity extends AppCompatActivity {

    private TextView invTextView, numberTextView, amountTextView, titleNumberTextView;
    private Button addButton, clearButton;
    private InvAdapter invAdapter;
    private RecyclerView postRecyclerView;
    /**
     * Code of the item currently in the picker fields, set by the picker and reset to "" after
     * each successful add.
     */
    private String invCode;
    /**
     * Lines chosen so far, newest first. It is the same list object invAdapter displays, and it is
     * read from and returned under the "postArrayList" intent extra.
     */
    private ArrayList<Post> postArrayList;
    /**
     * Catalogue shown in the picker. It stays null if the request fails before parsing starts, and
     * is non-null but possibly partial if parsing fails partway.
     */
    private ArrayList<Post> defaultArrayList;
    private SharedPreferences sharedpreferences;
    /**
     * Both are read in setView from the "ip_address" preferences and default to "" when missing.
     */
    private String userId, programpath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_inv);

        // Must run first: getInv reads programpath and userId, and setRecyclerView uses the views
        // found here.
        setView();
        new getInv().execute();
        setRecyclerView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Called after setRecyclerView, because the swipe helper attaches to the RecyclerView that
        // now has its adapter.
        setSwipeRecycleView();

    }

    private void setRecyclerView() {
        // Starts from the caller's list so earlier picks survive a return to this screen; a
        // missing extra gives an empty list.
        postArrayList = getIntent().getParcelableArrayListExtra("postArrayList");
        if (postArrayList == null) {
            postArrayList = new ArrayList<>();
        }

        // The adapter shares postArrayList, so each change below only needs the matching notify
        // call to show up.
        invAdapter = new InvAdapter(this, postArrayList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        postRecyclerView.setLayoutManager(layoutManager);
        postRecyclerView.setItemAnimator(new DefaultItemAnimator());
        postRecyclerView.setAdapter(invAdapter);

        setAddButtonOnClick();
        setClearButtonOnClick();
        setNumberTextViewOnClick();
    }

    private void setAddButtonOnClick() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData();
            }
        });
    }

    private void setNumberTextViewOnClick() {
        numberTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, such as the keyboard's done key, tries to add. Returning
                // false leaves the event unconsumed.
                addData();
                return false;
            }
        });
    }

    private void addData() {
        // The placeholder text means no item has been picked yet. Example: with amount "5", typing
        // "3" adds a row, while "0", "7" or "abc" shows the error toast.
        if (!invTextView.getText().toString().equals("เลือกอะไหล่")) {
            // The digits check comes first so that parseInt sees only one to nine digits, never an
            // empty or too long field. The outer placeholder check keeps the "-" amount out of
            // parseInt.
            if (numberTextView.getText().toString().matches("\\d{1,9}") && Integer.parseInt(numberTextView.getText().toString()) <= Integer.parseInt(amountTextView.getText().toString()) && Integer.parseInt(numberTextView.getText().toString()) != 0) {
                // The second argument is the field that holds the available amount in catalogue
                // entries (see getInv). Here it holds the requested quantity, and the last three
                // fields get "999". Inserting at 0 keeps the newest line on top.
                postArrayList.add(0, new Post(invTextView.getText().toString(), numberTextView.getText().toString(), invCode, "999", "999", "999"));
                invAdapter.notifyItemInserted(0);

                // Resets the picker fields so the next add needs a fresh pick.
                invTextView.setText("เลือกอะไหล่");
                amountTextView.setText("-");
                numberTextView.setText("");

                invCode = "";
                hideSoftKeyboard(this);

                // Undoes the red colour set by an earlier failed attempt.
                titleNumberTextView.setTextColor(getResources().getColor(R.color.black));
            } else {
                Toast.makeText(this, "กรุณาระบุจำนวนให้ถูกต้อง", Toast.LENGTH_LONG).show();
                titleNumberTextView.setTextColor(getResources().getColor(R.color.red));

            }

        } else {
            Toast.makeText(this, "กรุณาเลือกอะไหล่", Toast.LENGTH_LONG).show();

        }


    }

    private void setClearButtonOnClick() {

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the shared list in place; notifyDataSetChanged is used because every row
                // is gone.
                postArrayList.clear();
                invAdapter.notifyDataSetChanged();
            }
        });

    }


    private void setView() {
        titleNumberTextView = (TextView) findViewById(R.id.titleNumberTextView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_white_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        clearButton = (Button) findViewById(R.id.clearButton);
        postRecyclerView = (RecyclerView) findViewById(R.id.postRecyclerView);
        invTextView = (TextView) findViewById(R.id.invTextView);
        amountTextView = (TextView) findViewById(R.id.amountTextView);
        numberTextView = (TextView) findViewById(R.id.numberEditText);
        addButton = (Button) findViewById(R.id.addButton);


        // With missing keys both values are "", so the request URL is just "get_inv.php?userid=".
        sharedpreferences = getSharedPreferences("ip_address", Context.MODE_PRIVATE);
        programpath = sharedpreferences.getString("programpath", "");
        userId = sharedpreferences.getString("userId", "");


    }


    /**
     * Downloads the catalogue off the UI thread; its only output is the defaultArrayList field,
     * which onPostExecute reads.
     */
    private class getInv extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {

            try {
                OkHttpClient client = new OkHttpClient();

                // Sends an empty form body; the user id travels in the query string instead.
                RequestBody body = new FormBody.Builder()
                        .build();
                Request request = new Request.Builder()
                        .url(programpath + "get_inv.php?userid=" + userId)
                        .post(body)
                        .build();

                // execute blocks until the response arrives, which is allowed here because this
                // runs on a background thread.
                ResponseBody responseBody = client.newCall(request).execute().body();
                String jsonData = responseBody.string();
                if (jsonData != null) {

                    try {
                        // Created before parsing, so only a failure before this point leaves the
                        // list null for onPostExecute to report.
                        defaultArrayList = new ArrayList<>();

                        JSONObject jsonRootObject = new JSONObject(jsonData);
                        JSONArray jsonArray = jsonRootObject.getJSONArray("data");

                        if (jsonArray != null) {
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Post post = gson.fromJson(jsonArray.get(i).toString(), Post.class);
                                // Copies the six parsed fields into a fresh Post in constructor
                                // order: name, amount, code, min, max, threshold.
                                defaultArrayList.add(new Post(post.getNameth(), post.getAmt(), post.getCode(), post.getMin(), post.getMax(), post.getThreshold()));
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("error", e.getMessage());

                    }
                }
            } catch (Exception e) {

            }

            // The task always returns null. A failed request leaves defaultArrayList null, which
            // onPostExecute reports.
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {

            // Attached only after loading, so the picker opens with the finished catalogue. A failed
            // request leaves it unattached and is reported instead.
            if (defaultArrayList == null) {
                Toast.makeText(OrderDetailInvActivity.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_LONG).show();
                return;
            }
            setAddTextViewOnClick();

        }
    }

    /**
     * Each tap builds a new search dialog over the loaded catalogue.
     */
    private void setAddTextViewOnClick() {
        invTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Forces the keyboard up so the search box can be typed into at once.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                SimpleSearchDialogCompat<Post> compat = new SimpleSearchDialogCompat<>(OrderDetailInvActivity.this, "เลือกอะไหล่", "\n  ค้นหา ......... ?\n",
                        null, defaultArrayList, new SearchResultListener<Post>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat, Post item, int position) {
                        baseSearchDialogCompat.dismiss();

                        invTextView.setText(item.getNameth());
                        // Shows the available stock; addData compares the typed quantity against
                        // this text.
                        amountTextView.setText(item.getAmt());
                        // Clears any quantity typed for a previously picked item.
                        numberTextView.setText("");

                        invCode = item.getCode();

                        // Moves focus to the quantity field and opens the keyboard so the user can
                        // type the amount at once.
                        numberTextView.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(numberTextView, 0);

                    }
                });


                compat.show();

            }
        });
    }


    private void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard of the window that holds the currently focused view.
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {

        for (Post post : postArrayList) {
            Log.e("inv", post.getCode());
        }

        // Also reached from the toolbar's back arrow, so both ways out return the list.
        Intent intent = new Intent();
        // Uses the same extra key that setRecyclerView reads, so the caller can pass the list
        // straight back next time.
        intent.putParcelableArrayListExtra("postArrayList", postArrayList);
        // Result code 1 is what the caller receives along with the list.
        setResult(1, intent);
        finish();
    }

    public void setSwipeRecycleView() {
        // Drag directions are 0, so rows cannot be moved; a swipe to either side asks to delete.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                Toast.makeText(OrderDetailInvActivity.this, "on Move", Toast.LENGTH_SHORT).show();
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // Captured when the swipe happens and used later by the confirm button.
                final int position = viewHolder.getAdapterPosition();

                final Dialog dialog = new Dialog(OrderDetailInvActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_confirm);
                dialog.setCancelable(true);

                Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);

                Button negativeButton = (Button) dialog.findViewById(R.id.negativeButton);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Removes the swiped row from the shared list only after the user
                        // confirms.
                        postArrayList.remove(position);
                        invAdapter.notifyDataSetChanged();
                        dialog.dismiss();


                    }
                });

                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A swiped row stays drawn off-screen until rebound; refreshing brings it
                        // back when deletion is declined.
                        invAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Also runs when the dialog is cancelled by back or an outside tap, so the
                        // swiped row is redrawn in every case.
                        invAdapter.notifyDataSetChanged();
                    }
                });

                dialog.show();


            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(postRecyclerView);
    }
}
