package renbeno.com.wha.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.model.JobRequestNew;

/**
 * Lists new job requests: machine, equipment, instruction, time and level.
 */
public class SelectJobRequestNewAdapter extends RecyclerView.Adapter<SelectJobRequestNewAdapter.MyViewHolder> {

    private ArrayList<JobRequestNew> databasesList;
    private Activity activity;

    public SelectJobRequestNewAdapter(Activity activity, ArrayList<JobRequestNew> databasesList) {
        this.databasesList = databasesList;
        this.activity = activity;
    }

    @Override
    public SelectJobRequestNewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_job_request_new, parent, false);

        return new SelectJobRequestNewAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SelectJobRequestNewAdapter.MyViewHolder holder, int position) {

        // position stays within the list's size, so get does not go out of range.
        final JobRequestNew database = databasesList.get(position);
        holder.machineTextView.setText( database.getMachineNameth() );
        holder.equipTextView.setText( database.getEquipNameth() );
        // The description field shows the PM instruction text, not a separate description value.
        holder.descriptionTextView.setText( database.getPmInstructionNameth() );
        // The time is shown as the string getGidTime returns. No date formatting is applied.
        holder.dateTextView.setText( database.getGidTime() );
        holder.levelTextView.setText( database.getLevel() );
    }

    @Override
    public int getItemCount() {
        return databasesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView machineTextView,equipTextView,descriptionTextView,dateTextView,levelTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            machineTextView =  (TextView) itemView.findViewById(R.id.machineTextView);
            equipTextView =  (TextView) itemView.findViewById(R.id.equipTextView);
            descriptionTextView =  (TextView) itemView.findViewById(R.id.descriptionTextView);
            dateTextView =  (TextView) itemView.findViewById(R.id.dateTextView);
            levelTextView =  (TextView) itemView.findViewById(R.id.levelTextView);
        }
    }
}
