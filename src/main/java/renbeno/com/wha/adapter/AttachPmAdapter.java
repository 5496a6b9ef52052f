/*
 * Lists Master entries by their getNameth text and opens a linked resource when a row is tapped.
 * At tap time the handler joins the base path stored under programpath2 in the ip_address
 * preferences with the entry's getNameen value. The resulting URI goes out in an ACTION_VIEW
 * intent, so the device picks the app that shows it.
 */
package renbeno.com.wha.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.model.Master;

public class AttachPmAdapter extends RecyclerView.Adapter<AttachPmAdapter.MyViewHolder> {

    private ArrayList<Master> databasesList;
    private Activity activity;
    private String userId,wono,programpath2;
    private SharedPreferences sharedPreferences;

    /**
     * Holds the caller's list and an Activity; the Activity is needed to read preferences and to
     * start the viewing intent.
     */
    public AttachPmAdapter(Activity activity, ArrayList<Master> databasesList) {
        this.databasesList = databasesList;
        this.activity = activity;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_master, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final Master database = databasesList.get(position);
        holder.nameTextView.setText( database.getNameth() );

       holder.layout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Reading the preference inside the click, not at construction, means a changed
               // base path is used on the very next tap.
               sharedPreferences = activity.getSharedPreferences("ip_address", Context.MODE_PRIVATE);
               programpath2 = sharedPreferences.getString("programpath2", "");

               // No separator is inserted: a base of "files/" and a name of "b.pdf" give
               // "files/b.pdf". If the preference is missing, the default is empty and the name
               // alone is parsed as the URI.
               String url = programpath2+database.getNameen();
               Intent showintent = new Intent(Intent.ACTION_VIEW);
               showintent.setData(Uri.parse(url));
               activity.startActivity(showintent);
           }
       });


    }

    @Override
    public int getItemCount() {
        return databasesList.size();
    }

    /**
     * Looks up the row views once; the whole row, through layout, carries the click handler.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView,codeTextView;
        private ConstraintLayout layout;
        public MyViewHolder(View itemView) {
            super(itemView);
            nameTextView =  (TextView) itemView.findViewById(R.id.nameTextView);
            codeTextView =  (TextView) itemView.findViewById(R.id.codeTextView);
            layout = (ConstraintLayout) itemView.findViewById(R.id.layout);

        }
    }




}
