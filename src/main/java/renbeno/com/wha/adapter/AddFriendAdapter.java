/*
 * Shows a list of HrAddFriend entries as selectable rows, each with a name, a title and a check
 * box. The adapter reads and writes the list passed to its constructor. Binding copies each item's
 * checked flag into its box, and a tap on the box writes the box's new state back into the same
 * item. The caller keeps that list and can read the checked flags from it to learn which entries
 * were picked.
 */
package renbeno.com.wha.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.model.HrAddFriend;

public class AddFriendAdapter extends RecyclerView.Adapter<AddFriendAdapter.MyViewHolder> {

    private ArrayList<HrAddFriend> databasesList;
    private Context context;

    /**
     * Keeps a reference to the caller's list, so checked flags set here are visible to the caller.
     * Size or order changes made to that list show only after a notify call.
     */
    public AddFriendAdapter(Context context, ArrayList<HrAddFriend> databasesList) {
        this.databasesList = databasesList;
        this.context = context;
    }

    @Override
    public AddFriendAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_addfriend, parent, false);

        return new AddFriendAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( final AddFriendAdapter.MyViewHolder holder, int position) {

        // Stops this holder from being reused for other positions, so the box state and click
        // listener set below stay tied to this one item.
        holder.setIsRecyclable(false);

        final HrAddFriend database = databasesList.get(position);
        holder.nameTextView.setText( database.getNameth() );
        holder.titleTextView.setText( database.getHrTitleNameth() );

        // Every bind sets the box explicitly to match the model, so the row never shows a stale
        // state.
        if (database.isChecked() == true) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // Reads the box after the tap has already toggled it, so the item's flag always ends equal
        // to what the user sees.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(holder.checkBox.isChecked())
                {
                    database.setChecked(true);
                }else{
                    database.setChecked(false);
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return databasesList.size();
    }

    /**
     * Looks up the row's views once per holder; this adapter fills only the name, the title and
     * the check box.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView groupImageView,titleImageView;
        private TextView nameTextView,groupTextView,titleTextView;
        private ConstraintLayout userConstraintLayout;
        private CheckBox checkBox;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameTextView =  (TextView) itemView.findViewById(R.id.nameTextView);
            groupTextView =  (TextView) itemView.findViewById(R.id.groupTextView);
            titleTextView =  (TextView) itemView.findViewById(R.id.titleTextView);
            titleImageView = (ImageView) itemView.findViewById(R.id.titleImageView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            groupImageView = (ImageView) itemView.findViewById(R.id.groupImageView);
            userConstraintLayout = (ConstraintLayout) itemView.findViewById(R.id.userConstraintLayout);
        }
    }
}
