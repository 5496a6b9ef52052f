/*
 * RecyclerView adapter that binds a caller-supplied list of Post objects to recyclerview_inv rows.
 * Each row shows getNameth in one TextView and getAmt in the other. The list is kept by reference,
 * so the caller updates it and then notifies the adapter.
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
import renbeno.com.wha.model.Post;

/**
 * Lists the parts chosen for a work order: the part's Thai name and its quantity.
 */
public class InvAdapter extends RecyclerView.Adapter<InvAdapter.MyViewHolder> {

    private ArrayList<Post> databasesList;
    private Activity context;

    public InvAdapter(Activity context, ArrayList<Post> databasesList) {
        this.databasesList = databasesList;
        this.context = context;
    }

    @Override
    public InvAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_inv, parent, false);

        return new InvAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(InvAdapter.MyViewHolder holder, int position) {

        // position is always within the list's current size as reported by getItemCount.
        final Post database = databasesList.get(position);
        holder.namethTextView.setText( database.getNameth() );
        // The amount is shown exactly as the model returns it, with no unit or formatting.
        holder.amtTextView.setText( database.getAmt() );
    }

    @Override
    public int getItemCount() {
        return databasesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView namethTextView,amtTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            namethTextView =  (TextView) itemView.findViewById(R.id.namethTextView);
            amtTextView =  (TextView) itemView.findViewById(R.id.amtTextView);
        }
    }
}
