/*
 * Shows department rows, each with a code, a getNameth name and a getNameen name, and passes taps
 * on a row to a listener set from outside. Binding reads the row's Overfound item and then, inside
 * it, the nested data entry at the same index as the row. The click listener is kept in a static
 * field, so it is shared by every instance of this adapter, and the last one set serves all of
 * them. Rows can be dropped with removeItemAtPosition, which redraws the whole list.
 */
package renbeno.com.wha.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.model.Overfound;

public class CheckItemOverAdapter extends RecyclerView.Adapter<CheckItemOverAdapter.ContactViewHolder> {

    final String PREF_NAME = "LoginPreferences";
    ArrayList<Overfound> list = new ArrayList<>();
    Context context;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    private String programpath;

    /**
     * Static: it is set through SetOnItemVideiosClickListener on any instance and read by every
     * ContactViewHolder. While it is null, taps do nothing.
     */
    public static CheckItemOverAdapter.OnItemClickListener mItemClickListener;

    public CheckItemOverAdapter(Context context, ArrayList<Overfound> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(CheckItemOverAdapter.ContactViewHolder holder, int position) {

        // Opens the LoginPreferences store on every bind and keeps the editor and the programpath
        // value in fields.
        sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();

        programpath = sp.getString("programpath", "");

        final Overfound inv = list.get(position);
        // Indexes the nested list with the row position, so row 2 shows getData().get(2) of list
        // item 2. Each item's nested list must therefore hold more entries than that item's
        // position.
        holder.txt01.setText("รหัส : " + inv.getData().get(position).getCode() );
        holder.txt02.setText("แผนก : " + inv.getData().get(position).getNameth() );
        holder.txt03.setText("Department : " + inv.getData().get(position).getNameen() );

    }

    @Override
    public CheckItemOverAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.showdepartmentlist, parent, false);
        return new CheckItemOverAdapter.ContactViewHolder(itemView);
    }

    /**
     * Removes by index, shifting later rows up by one; an index outside 0 to size-1 throws
     * IndexOutOfBoundsException. The full refresh then redraws every row.
     */
    public void removeItemAtPosition(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, final int position);
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ConstraintLayout cardview;
        TextView txt01, txt02, txt03;


        public ContactViewHolder(final View itemView) {
            super(itemView);
            txt01 = (TextView) itemView.findViewById(R.id.A01);
            txt02 = (TextView) itemView.findViewById(R.id.A02);
            txt03 = (TextView) itemView.findViewById(R.id.A03);
            cardview = (ConstraintLayout) itemView.findViewById(R.id.cardview);

            cardview.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            // Only the card view is given this listener, so the id check passes for its taps;
            // getPosition supplies the holder's position at tap time.
            if (v.getId() == R.id.cardview) {
                if (mItemClickListener != null)
                    mItemClickListener.onItemClick(v, getPosition());

            }

        }
    }


    /**
     * Assigns the static field through this, so the new listener replaces the one used by every
     * other instance as well.
     */
    public void SetOnItemVideiosClickListener(final CheckItemOverAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
