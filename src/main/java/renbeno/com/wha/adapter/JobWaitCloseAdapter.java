/*
 * BaseAdapter for a ListView that shows one Post per row in listview_job_wait_close. getView
 * reuses the row the ListView passes back. It keeps that row's TextViews in a ViewHolder stored as
 * the view's tag, so findViewById runs only when a row is first inflated. getItem returns the Post
 * at a position and getItemId returns the position itself.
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
 * ListView adapter that shows a work order waiting to be closed: number, machine, symptom,
 * requestor and issue date.
 */
public class JobWaitCloseAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    /**
     * Holds the holder for the row being bound at the moment. It is reassigned on each getView
     * call, so it carries no state between rows.
     */
    private ViewHolder mViewHolder;
    private List<Post> mPosts;
    /**
     * Reassigned on each getView call. It is only a scratch reference to the current row's Post.
     */
    private Post mPost;
    private Activity context;



    public JobWaitCloseAdapter(Activity context, List<Post> posts) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPosts = posts;
        this.context = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means there is no row to reuse, so one is inflated and its TextViews
        // are looked up once.
        if(convertView == null){
            convertView = mInflater.inflate( R.layout.listview_job_wait_close, parent,false);
            mViewHolder = new ViewHolder();
            mViewHolder.txt_wono = (TextView) convertView.findViewById(R.id.txt_wono);
            mViewHolder.txt_machinename = (TextView) convertView.findViewById(R.id.txt_machinename);
            mViewHolder.txt_symptomname = (TextView) convertView.findViewById(R.id.txt_symptomname);
            mViewHolder.requestorTextView = (TextView) convertView.findViewById(R.id.requestorTextView);
            mViewHolder.txt_issuedate = (TextView) convertView.findViewById(R.id.txt_issuedate);
            // Stores the holder on the row so that a later reuse can get the TextViews from getTag
            // without searching the view tree.
            convertView.setTag( mViewHolder );
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }



        // Every text field is set below for each call, so a reused row shows only this position's
        // data.
        mPost = mPosts.get(position);

        mViewHolder.txt_wono.setText(mPost.getWono());
        mViewHolder.txt_machinename.setText(mPost.getMachine_name());
        mViewHolder.txt_symptomname.setText(mPost.getSymptom_name());
        mViewHolder.requestorTextView.setText(mPost.getRequestor());
        mViewHolder.txt_issuedate.setText(mPost.getIssuedate());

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
        // The position doubles as the id, so ids are not stable if the list changes order.
        return position;
    }

    private static class ViewHolder{
        public TextView txt_wono;
        public TextView txt_machinename;
        public TextView txt_symptomname;
        public TextView requestorTextView;
        public TextView txt_issuedate;
    }
}
