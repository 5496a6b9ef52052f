/*
 * RecyclerView adapter that fills showdepartmentlist rows from a list of ShowDepartment items. Row
 * clicks go through each ContactViewHolder to a static OnItemClickListener, which receives the
 * clicked view and the holder's position. The listener is stored in a static field, so the last
 * SetOnItemVideiosClickListener call on any instance sets it for every instance.
 */
package renbeno.com.wha.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.model.ShowDepartment;

/**
 * Shows the code and Thai name of department (or machine) items. Row N shows entry N of item N's
 * data list, as CheckItemOverAdapter does. Row taps are forwarded to one listener shared by every
 * instance of this adapter.
 */
public class ShowDepartmantAdapter extends RecyclerView.Adapter<ShowDepartmantAdapter.ContactViewHolder> {

    /**
     * The empty list created here is replaced by the constructor's argument.
     */
    ArrayList<ShowDepartment> list = new ArrayList<>();
    Context context;

    /**
     * Static, so one listener serves every instance and every holder. It stays set until it is
     * replaced.
     */
    public static ShowDepartmantAdapter.OnItemClickListener mItemClickListener;

    public ShowDepartmantAdapter(Context context, ArrayList<ShowDepartment> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ShowDepartmantAdapter.ContactViewHolder holder, int position) {

        final ShowDepartment inv = list.get(position);
        // Reads the data entry whose index equals the row number. For example, row 2 shows
        // list.get(2).getData().get(2). Each item's data list therefore needs more entries than
        // its row index, or get throws IndexOutOfBoundsException.
        holder.txt01.setText("รหัส : " + inv.getData().get(position).getCode() );
        holder.txt02.setText( inv.getData().get(position).getNameth() );

    }

    @Override
    public ShowDepartmantAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.showdepartmentlist, parent, false);
        return new ShowDepartmantAdapter.ContactViewHolder(itemView);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, final int position);
    }

    /**
     * A static nested class, so it can only reach the static listener and not a particular adapter
     * instance.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ConstraintLayout cardview;
        TextView txt01, txt02;


        public ContactViewHolder(final View itemView) {
            super(itemView);
            txt01 = (TextView) itemView.findViewById(R.id.A01);
            txt02 = (TextView) itemView.findViewById(R.id.A02);
            cardview = (ConstraintLayout) itemView.findViewById(R.id.cardview);

            // Only clicks on the cardview layout are forwarded to the listener.
            cardview.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cardview) {
                // Does nothing while no listener has been set. The position passed is the holder's
                // current position in the adapter.
                if (mItemClickListener != null)
                    mItemClickListener.onItemClick(v, getPosition());

            }

        }
    }


    /**
     * Writes the static field through the instance, replacing the listener for every
     * ShowDepartmantAdapter.
     */
    public void SetOnItemVideiosClickListener(final ShowDepartmantAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
