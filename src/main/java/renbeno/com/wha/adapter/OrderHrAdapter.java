/*
 * RecyclerView adapter that binds a caller-supplied list of OrderHr entries into
 * recyclerview_order_hr rows. Each row shows three texts: Thai name, title and getAmount_work. It
 * has no click handling and no state beyond the list and context. The list is kept by reference,
 * not copied.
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
import renbeno.com.wha.model.OrderHr;

/**
 * Lists staff who can take a work order: name, title and how many jobs each already has. Taps
 * are handled by the caller through RecyclerItemClickListener.
 */
public class OrderHrAdapter extends RecyclerView.Adapter<OrderHrAdapter.MyViewHolder> {

    private ArrayList<OrderHr> databasesList;
    private Context context;

    public OrderHrAdapter(Context context, ArrayList<OrderHr> databasesList) {
        this.databasesList = databasesList;
        this.context = context;
    }

    @Override
    public OrderHrAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_order_hr, parent, false);

        return new OrderHrAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderHrAdapter.MyViewHolder holder, int position) {

        // position always comes from RecyclerView within 0 to getItemCount()-1.
        final OrderHr database = databasesList.get(position);
        holder.nameTextView.setText( database.getNameth() );
        holder.titleTextView.setText( database.getHr_title() );
        // The job count is shown as the model returns it.
        holder.amtTextView.setText( database.getAmount_work() );
    }

    @Override
    public int getItemCount() {
        return databasesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView,titleTextView,amtTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameTextView =  (TextView) itemView.findViewById(R.id.nameTextView);
            titleTextView =  (TextView) itemView.findViewById(R.id.titleTextView);
            amtTextView =  (TextView) itemView.findViewById(R.id.amtTextView);
        }
    }
}
