/*
 * RecyclerView adapter that binds a caller-supplied list of Inventory items to
 * recyclerview_inventory rows. Each row has four text fields: code, Thai name, on-hand quantity
 * and unit. Rows have no click handling. The list is kept by reference, so the caller changes it
 * and then notifies the adapter.
 */
package renbeno.com.wha.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.model.Inventory;

/**
 * Lists stock items found by an RFID read: code, Thai name, quantity on hand and unit.
 */
public class InventoryAdapter extends RecyclerView.Adapter<InventoryAdapter.MyViewHolder> {

    private ArrayList<Inventory> databasesList;
    private Activity activity;

    public InventoryAdapter(Activity activity, ArrayList<Inventory> databasesList) {
        this.databasesList = databasesList;
        this.activity = activity;
    }

    @Override
    public InventoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_inventory, parent, false);

        return new InventoryAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(InventoryAdapter.MyViewHolder holder, int position) {

        // Recycled holders get every field set again here, so no text from an earlier item
        // remains.
        final Inventory database = databasesList.get(position);
        holder.codeTextView.setText( database.getCode() );
        holder.namethTextView.setText( database.getNameth() );
        // On-hand and unit are shown as separate texts. They are not joined into one string.
        holder.onhandTextView.setText( database.getOnhand() );
        holder.uopTextView.setText( database.getUop() );
    }

    @Override
    public int getItemCount() {
        return databasesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView codeTextView,namethTextView,onhandTextView,uopTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            codeTextView =  (TextView) itemView.findViewById(R.id.codeTextView);
            namethTextView =  (TextView) itemView.findViewById(R.id.namethTextView);
            onhandTextView =  (TextView) itemView.findViewById(R.id.onhandTextView);
            uopTextView =  (TextView) itemView.findViewById(R.id.uopTextView);
        }
    }
}
