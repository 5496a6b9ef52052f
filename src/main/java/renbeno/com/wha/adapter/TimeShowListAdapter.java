/*
 * Binds a list of Post records to ListView rows, one listview_time_show row per record, showing
 * hr_nameth, startdatetime and enddatetime. getView reuses a recycled row by taking the ViewHolder
 * stored in its tag, so the three findViewById lookups run only when a row is first inflated.
 * getCount, getItem and getView all read the list given to the constructor, which is kept by
 * reference and not copied.
 */
package renbeno.com.wha.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.model.Post;

/**
 * ListView adapter that shows one work period per row: who, start and end. The end is empty while
 * the period runs.
 */
public class TimeShowListAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    /**
     * Holds the holder of the row currently being bound; it is reassigned on every getView call
     * and means nothing between calls.
     */
    private ViewHolder mViewHolder;
    private List<Post> mPosts;
    private Post mPost;
    private Activity context;



    public TimeShowListAdapter(Activity context, List<Post> posts) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPosts = posts;
        this.context = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            // attachToRoot is false because the ListView adds the returned row itself; parent is
            // still passed so the layout's size params apply.
            convertView = mInflater.inflate( R.layout.listview_time_show, parent,false);
            mViewHolder = new ViewHolder();
            mViewHolder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            mViewHolder.startTextView = (TextView) convertView.findViewById(R.id.startTextView);
            mViewHolder.endTextView = (TextView) convertView.findViewById(R.id.endTextView);
            convertView.setTag( mViewHolder );
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }



        mPost = mPosts.get(position);

        mViewHolder.nameTextView.setText(mPost.getHr_nameth());
        mViewHolder.startTextView.setText(mPost.getStartdatetime());
        mViewHolder.endTextView.setText(mPost.getEnddatetime());

        return convertView;
    }

    @Override
    public int getCount() {
        return mPosts.size();
    }

    @Override
    public Object getItem(int position) {
        return mPosts.get( position );
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes if the list is reordered.
        return position;
    }

    private static class ViewHolder{
        public TextView nameTextView;
        public TextView startTextView;
        public TextView endTextView;
    }
}
