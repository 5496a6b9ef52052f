/*
 * Binds a list of Post records to ListView rows, one listview_wo_state row per record, showing
 * each record's code and nameth. getView inflates a row only when no recycled one is offered, and
 * stores the two text views in a ViewHolder tag so reused rows skip findViewById. Counts and items
 * come straight from the list given to the constructor, kept by reference.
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
 * ListView adapter that shows one wait cause per row: its code and Thai name.
 */
public class WoStateListAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    private ViewHolder mViewHolder;
    private List<Post> mPosts;
    private Post mPost;
    private Activity context;



    public WoStateListAdapter(Activity context, List<Post> posts) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPosts = posts;
        this.context = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            // attachToRoot is false since the ListView attaches the row itself; parent is passed
            // so the row's layout params are resolved against it.
            convertView = mInflater.inflate( R.layout.listview_wo_state, parent,false);
            mViewHolder = new ViewHolder();
            mViewHolder.codeTextView = (TextView) convertView.findViewById(R.id.codeTextView);
            mViewHolder.namethTextView = (TextView) convertView.findViewById(R.id.namethTextView);
            convertView.setTag( mViewHolder );
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }



        mPost = mPosts.get(position);

        mViewHolder.codeTextView.setText(mPost.getCode());
        mViewHolder.namethTextView.setText(mPost.getNameth());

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
        // The position doubles as the id, so ids shift when the list is reordered.
        return position;
    }

    private static class ViewHolder{
        public TextView codeTextView;
        public TextView namethTextView;
    }
}
