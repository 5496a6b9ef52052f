/*
 * Collects RFID tag reads while the trigger is pressed. On release, it looks up the distinct tag
 * IDs on the server and lists the matching inventory. RFIDHandler reports tags through
 * handleTagdata and trigger changes through handleTriggerPress, and the activity forwards its
 * pause, resume and destroy events to the handler. rfidArrayList gathers every read of one press;
 * on release it is reduced to distinct IDs, printed, and sent by getInvRFID, whose reply replaces
 * the list.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.zebra.rfid.api3.TagData;

import java.util.ArrayList;
import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.InventoryAdapter;
import renbeno.com.wha.api.APIService;
import renbeno.com.wha.model.Inventory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RFIDActivity extends AppCompatActivity implements RFIDHandler.ResponseHandlerInterface {

    static final String TAG = "RFID_SAMPLE";
    // Text view for showing notifications and status
    public TextView statusTextView = null;
    RFIDHandler rfidHandler;
    private SharedPreferences sharedPreferences;
    private String programpath;

    private TextView dataTextView;
    private RecyclerView recyclerView;
    private InventoryAdapter inventoryAdapter;
    private ArrayList<String> rfidArrayList = new ArrayList<>();
    private ArrayList<Inventory> inventoryArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rfid);
        findViewById();
        setTitle("RFID Scanner");
        rfidHandler = new RFIDHandler();
        rfidHandler.onCreate(this);
    }

    private void findViewById() {
        sharedPreferences = getSharedPreferences("ip_address", Context.MODE_PRIVATE);
        programpath = sharedPreferences.getString("programpath", "");

        dataTextView = findViewById(R.id.dataTextView);

        statusTextView = findViewById(R.id.statusTextView);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        rfidHandler.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        String status = rfidHandler.onResume();
        statusTextView.setText(status);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rfidHandler.onDestroy();
    }

    @Override
    public void handleTagdata(TagData[] tagData) {
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < tagData.length; index++) {
            sb.append(tagData[index].getTagID() + ",");
            rfidArrayList.add(tagData[index].getTagID());
        }
    }

    /**
     * Distinct IDs from the latest release. It is a field so the Runnable below can read it.
     */
    ArrayList<String> newArrayList = new ArrayList<>();
    @Override
    public void handleTriggerPress(boolean pressed) {
        if (pressed) {
            // A fresh list for each press, so IDs read during earlier presses are not sent again.
            rfidArrayList = new ArrayList<>();
            rfidHandler.performInventory();
        } else {
            rfidHandler.stopInventory();

            // keep each tag ID only once, in the order first read
            newArrayList = new ArrayList<>();
            // For example, reads A, B, A, C give A, B, C. Each ID is compared with every kept one,
            // so the work grows with the square of the number of reads.
            for (String rfidItem : rfidArrayList) {
                if (newArrayList.size() == 0) {
                    newArrayList.add(rfidItem);
                } else {
                    boolean newRFID = true;
                    for (String newRfidItem : newArrayList) {
                        if (newRfidItem.equals(rfidItem)) {
                            newRFID = false;
                            break;
                        }
                    }
                    if (newRFID) {
                        newArrayList.add(rfidItem);
                    }
                }
            }

            // Posted to the main thread because it updates views and starts the lookup.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dataTextView.setText("");
                    for (String rfidItem : newArrayList) {
                        dataTextView.append(rfidItem+"\n");
                    }
                    getInvRFID(newArrayList);
                }
            });
        }
    }

    /**
     * Builds a new Retrofit client for each lookup. programpath must be a full URL ending in "/",
     * as Retrofit requires of a base URL.
     */
    private void getInvRFID(ArrayList<String> arrayList) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(programpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService req = retrofit.create(APIService.class);
        req.getInvRFID(arrayList).enqueue(new retrofit2.Callback<List<Inventory>>() {
            @Override
            public void onResponse(Call<List<Inventory>> call, Response<List<Inventory>> response) {
                // A null body still replaces the list, so the screen then shows no items.
                // setRecyclerView builds a new adapter on every reply.
                inventoryArrayList = new ArrayList<>();
                if (response.body() != null) {
                    inventoryArrayList.addAll(response.body());
                }
                setRecyclerView();
            }

            @Override
            public void onFailure(Call<List<Inventory>> call, Throwable t) {
                Toast.makeText(RFIDActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setRecyclerView() {
        inventoryAdapter = new InventoryAdapter(this, inventoryArrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(inventoryAdapter);
    }

}
