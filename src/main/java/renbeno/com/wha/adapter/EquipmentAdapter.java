/*
 * RecyclerView adapter over a caller-supplied list of Equipment, one row per element showing
 * getNameth in a recyclerview_equipment layout. It keeps a reference to the caller's list, not a
 * copy, so changes the caller makes appear after the adapter is notified.
 */
package renbeno.com.wha.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.model.Equipment;

/**
 * Lists Equipment rows by their Thai name. Taps are handled by the caller through
 * RecyclerItemClickListener.
 */
public class EquipmentAdapter extends RecyclerView.Adapter<EquipmentAdapter.MyViewHolder> {

    private ArrayList<Equipment> databasesList;
    private Context context;

    public EquipmentAdapter(Context context, ArrayList<Equipment> databasesList) {
        this.databasesList = databasesList;
        this.context = context;
    }

    @Override
    public EquipmentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_equipment, parent, false);

        return new EquipmentAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EquipmentAdapter.MyViewHolder holder, int position) {

        // RecyclerView asks only for positions from 0 to getItemCount()-1, so get stays inside the
        // list.
        final Equipment database = databasesList.get(position);
        holder.nameTextView.setText( database.getNameth() );
    }

    @Override
    public int getItemCount() {
        return databasesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameTextView =  (TextView) itemView.findViewById(R.id.nameTextView);
        }
    }
}
