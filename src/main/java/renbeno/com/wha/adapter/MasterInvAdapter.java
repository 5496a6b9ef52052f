/*
 * RecyclerView adapter used as a picker over a caller-supplied list of Inventory items. It binds
 * code, Thai name, on-hand amount and unit into recyclerview_master_inv rows. A tap on a row's
 * layout sends that item's code back to the host Activity's caller. The Activity passed to the
 * constructor must be the one to finish, because the click handler sets its result and closes it.
 */
package renbeno.com.wha.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.model.Inventory;

/**
 * Lists stock items to pick from. Tapping a row returns its code under "code" as RESULT_OK and
 * closes the activity.
 */
public class MasterInvAdapter extends RecyclerView.Adapter<MasterInvAdapter.MyViewHolder> {

    private ArrayList<Inventory> databasesList;
    private Activity activity;

    public MasterInvAdapter(Activity activity, ArrayList<Inventory> databasesList) {
        this.databasesList = databasesList;
        this.activity = activity;
    }

    @Override
    public MasterInvAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_master_inv, parent, false);

        return new MasterInvAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MasterInvAdapter.MyViewHolder holder, int position) {

        // Declared final so the click listener below can capture it.
        final Inventory inventory = databasesList.get(position);
        holder.codeTextView.setText( inventory.getCode() );
        holder.namethTextView.setText( inventory.getNameth() );
        holder.onhandTextView.setText( inventory.getOnhand() );
        holder.uopTextView.setText( inventory.getUop() );

        // A new listener is set on every bind. A recycled row therefore returns the item it shows
        // now, not the one it was first bound to.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so the calling Activity receives it in
                // onActivityResult.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("code", inventory.getCode()));
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return databasesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView codeTextView,namethTextView,onhandTextView,uopTextView;
        private ConstraintLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            codeTextView =  (TextView) itemView.findViewById(R.id.codeTextView);
            namethTextView =  (TextView) itemView.findViewById(R.id.namethTextView);
            onhandTextView =  (TextView) itemView.findViewById(R.id.onhandTextView);
            uopTextView =  (TextView) itemView.findViewById(R.id.uopTextView);
            layout = (ConstraintLayout) itemView.findViewById(R.id.layout);
        }
    }
}
