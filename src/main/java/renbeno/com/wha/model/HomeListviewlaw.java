/*
 * Adapts a list of Post objects to rows of a ListView. getView inflates the home_showlistlaw
 * layout only when no row is free for reuse, keeps its two TextViews in a ViewHolder stored as the
 * view's tag, and fills them with each Post's getNameth() and getAmt() values. The list given to
 * the constructor is held by reference, so removeItem changes the caller's list too and then asks
 * the view to redraw.
 */
package renbeno.com.wha.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import renbeno.com.wha.R;

public class HomeListviewlaw extends BaseAdapter{
    final String PREF_NAME = "LoginPreferences";
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    private String programpath;
    private List<Post> mPosts;
    private ViewHolder mViewHolder;
    private Post mPost;
    private LayoutInflater mInflater;
    private Activity context;
    private Bitmap mBitmap;

    public HomeListviewlaw(Activity activity, List<Post> posts) {
        mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPosts = posts;
        context = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
        programpath = sp.getString("programpath", "");
        // A null convertView means no row is free for reuse; inflating with attachToRoot false
        // leaves attaching the row to the ListView.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_showlistlaw,parent, false);
            mViewHolder = new ViewHolder();

            mViewHolder.txt01 = (TextView) convertView.findViewById(R.id.txt01);
            mViewHolder.txt02 = (TextView) convertView.findViewById(R.id.txt_amt);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mPost = mPosts.get(position);
        mViewHolder.txt01.setText(mPost.getNameth());
        mViewHolder.txt02.setText(mPost.getAmt());
        return convertView;
    }

    @Override
    public int getCount() {
        return mPosts.size();
    }
    /**
     * Removes the item from the shared list, so position must be 0 to getCount()-1 or List.remove
     * throws. For example, removing 0 from three items leaves getCount() at 2 before the redraw.
     */
    public void removeItem(int position){
        mPosts.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mPosts.get(position);
    }

    /**
     * Because the id is the position, each later item's id drops by one after an earlier item is
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        TextView txt01;
        TextView txt02;
    }

}
