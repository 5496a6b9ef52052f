/*
 * Lists the inventory items requested for one work order, showing each item's name, code, amount
 * and a colored status. A long press on a row asks for confirmation. On yes, it sends a delete for
 * that work order and item code to a server whose base path comes from the ip_address preferences.
 * The row leaves the list only after a success reply, and a network or conversion failure shows a
 * toast instead. The adapter edits the caller's list in place, so the caller sees removals.
 */
package renbeno.com.wha.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.api.APIService;
import renbeno.com.wha.model.Inventory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InvRequestAdapter extends RecyclerView.Adapter<InvRequestAdapter.MyViewHolder> {

    private ArrayList<Inventory> databasesList;
    private Activity context;
    private String wono;

    /**
     * wono is fixed for the adapter's life and is sent with every delete request.
     */
    public InvRequestAdapter(Activity context, ArrayList<Inventory> databasesList, String wono) {
        this.databasesList = databasesList;
        this.context = context;
        this.wono = wono;
    }

    @Override
    public InvRequestAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_inv_request, parent, false);

        return new InvRequestAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( final InvRequestAdapter.MyViewHolder holder, int position) {

        final Inventory database = databasesList.get(position);
        holder.namethTextView.setText( database.getNameth() );
        holder.codeTextView.setText( database.getCode() );
        holder.amtTextView.setText( database.getAmt() );

        // Only the exact status "w" counts as waiting and is shown in red; any other value takes
        // the done label in green.
        if (database.getStatus().equals("w")){
            holder.statusTextView.setText("รอดำเนินการ");
            holder.statusTextView.setTextColor(Color.RED);
        }else {
            holder.statusTextView.setText("เรียบร้อยแล้ว");
            holder.statusTextView.setTextColor(Color.GREEN);
        }



        // The row removed on reply is this row's item, wherever it is when the reply arrives.
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle("ยืนยันการลบรายการนี้")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // The base path is read at confirm time, so a changed setting
                                // applies on the next delete. Retrofit checks the base URL when
                                // the builder runs and rejects one that does not parse or does not
                                // end in a slash, so the stored programpath must meet both.
                                SharedPreferences sharedPreferences = context.getSharedPreferences("ip_address", context.MODE_PRIVATE);
                                String programpath = sharedPreferences.getString("programpath", "");
                                Retrofit retrofit = new Retrofit.Builder()
                                        .baseUrl(programpath)
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .build();

                                // A fresh Retrofit instance and service are built for each
                                // confirmed delete.
                                APIService service = retrofit.create(APIService.class);

                                // Deletes by work order and item code. Retrofit passes every HTTP
                                // reply, error codes included, to onResponse, which removes the
                                // row only on a success code. Only network or conversion failures
                                // reach onFailure, which shows the message.
                                service.deleteWoInvRequest(wono,database.getCode()).enqueue(new Callback<Void>() {
                                    @Override
                                    public void onResponse(Call<Void> call, Response<Void> response) {
                                        if (!response.isSuccessful()) return;
                                        // ArrayList.remove(Object) matches with equals and drops
                                        // only the first match. If no element matches any more, it
                                        // removes nothing.
                                        databasesList.remove(database);
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(Call<Void> call, Throwable t) {
                                        // On failure the row and the list stay unchanged.
                                        Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });


                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();

                // getButton yields the dialog's buttons only after show has run, which the builder
                // chain above already did, so this coloring must stay after show.
                Button buttonbackground = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonbackground.setTextColor(Color.RED);


                Button buttonbackground2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                buttonbackground2.setTextColor(Color.BLACK);
                // Returning false tells the framework the long press was not consumed.
                return false;
            }
        });





    }

    @Override
    public int getItemCount() {
        return databasesList.size();
    }

    /**
     * Looks up the four text views and the row layout once per holder; the layout is the
     * long-press target.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView namethTextView,codeTextView,amtTextView,statusTextView;
        private ConstraintLayout layout;
        public MyViewHolder(View itemView) {
            super(itemView);
            statusTextView =  (TextView) itemView.findViewById(R.id.statusTextView);
            namethTextView =  (TextView) itemView.findViewById(R.id.namethTextView);
            codeTextView =  (TextView) itemView.findViewById(R.id.codeTextView);
            amtTextView =  (TextView) itemView.findViewById(R.id.amtTextView);
            layout = (ConstraintLayout) itemView.findViewById(R.id.layout);



        }
    }




}
