/*
 * RecyclerView adapter over a caller-supplied list of PM orders, bound into recyclerview_pm rows
 * showing code, machine, status and order date. On each bind it also sets a click listener on the
 * row layout. The listener starts PMDetailActivity with six string extras taken from that row's
 * PM. The adapter keeps the list by reference and holds no other state.
 */
package renbeno.com.wha.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.activity.PMDetailActivity;
import renbeno.com.wha.model.PM;

/**
 * Lists PM orders. Tapping a row opens its checklist in PMDetailActivity. The context is the
 * application context, so the launch needs FLAG_ACTIVITY_NEW_TASK.
 */
public class PMAdapter extends RecyclerView.Adapter<PMAdapter.MyViewHolder> {

    private ArrayList<PM> databasesList;
    private Context context;

    public PMAdapter(Context context, ArrayList<PM> databasesList) {
        this.databasesList = databasesList;
        this.context = context;
    }

    @Override
    public PMAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_pm, parent, false);

        return new PMAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PMAdapter.MyViewHolder holder, int position) {

        // Declared final so the click listener can capture it. Because the listener is reset on
        // each bind, a recycled row opens the PM it currently shows.
        final PM database = databasesList.get(position);
        holder.codeTextView.setText( database.getCode() );
        holder.machineTextView.setText( database.getMachine_name() );
        holder.statusTextView.setText( database.getStatus() );
        holder.dateTextView.setText( database.getOrder_date() );

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets its data from these extras rather than from a shared
                // object. Each key is a plain string that the receiving Activity must read under
                // the same name.
                Intent intent = new Intent(context, PMDetailActivity.class);
                intent.putExtra("id", database.getId());
                intent.putExtra("code", database.getCode());
                intent.putExtra("status", database.getStatus());
                intent.putExtra("responsible", database.getResponsible());
                intent.putExtra("order_date", database.getOrder_date());
                intent.putExtra("machine_name", database.getMachine_name());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return databasesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView codeTextView,machineTextView,statusTextView,dateTextView;
        private ConstraintLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            codeTextView =  (TextView) itemView.findViewById(R.id.codeTextView);
            machineTextView =  (TextView) itemView.findViewById(R.id.machineTextView);
            statusTextView =  (TextView) itemView.findViewById(R.id.statusTextView);
            dateTextView =  (TextView) itemView.findViewById(R.id.dateTextView);
            layout = (ConstraintLayout) itemView.findViewById(R.id.layout);
        }
    }
}
