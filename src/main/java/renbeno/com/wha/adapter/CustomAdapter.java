/*
 * Feeds a ListView with Machine rows, each showing a name and a check box that mirrors the
 * machine's isBox flag. Views are reused through convertView, with a ViewHolder kept in the view's
 * tag. The check state lives in the Machine objects: setCheckBox flips one flag and redraws, and
 * getAllData hands back the same list so the caller can read which machines are marked.
 */
package renbeno.com.wha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.model.Machine;

public class CustomAdapter extends BaseAdapter {

    private Context activity;
    /**
     * Static, so each new adapter replaces the inflater shared by all instances.
     */
    private static LayoutInflater inflater = null;

    private ViewHolder viewHolder;
    private ArrayList<Machine> data = new ArrayList<Machine>();
    private View vi;

    public CustomAdapter(Context activity, ArrayList<Machine> data) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the Machine;
     * getAllData().get(position) gives the item.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {

        TextView name,txt_location;
        CheckBox checkBox;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        vi = convertView;

        final Machine machine = data.get(position);



        // A null convertView means a fresh row, so the code inflates it and caches its views in
        // the tag. Otherwise the cached holder is reused, which is why every bind must set the box
        // explicitly, as done below.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.listview_row, null);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) vi.findViewById(R.id.checkbox);
            viewHolder.txt_location = (TextView) vi.findViewById(R.id.txt_location);
            viewHolder.name = (TextView) vi.findViewById(R.id.txt_titles);
            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(machine.getNameTh());

        if (machine.isBox() == true) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        return vi;
    }

    public ArrayList<Machine> getAllData() {
        return data;
    }

    /**
     * Toggles one machine's flag, for example false to true, then redraws all rows so the box
     * shows it. A position outside the list throws IndexOutOfBoundsException.
     */
    public void setCheckBox(int position) {

        Machine machine = data.get(position);

        machine.setBox(!machine.isBox());

        notifyDataSetChanged();


    }

}
