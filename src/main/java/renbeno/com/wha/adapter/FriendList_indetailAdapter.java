/*
 * Fills a ListView with Post rows showing an employee code and a reply status, each behind a Thai
 * label. Row views are reused through convertView, with the looked-up views cached in the tag.
 * Each row's status code is mapped to a label, and removeItem edits the caller's list in place.
 */
package renbeno.com.wha.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.model.Post;

public class FriendList_indetailAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    private ViewHolder mViewHolder;
    private List<Post> mPosts;
    private Post mPost;
    private Bitmap mBitmap;
    private Activity context;



    public FriendList_indetailAdapter(Activity context, List<Post> posts) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPosts = posts;
        this.context = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            convertView = mInflater.inflate( R.layout.activity_friendlist_indetail, parent,false);
            mViewHolder = new ViewHolder();
            mViewHolder.photo = (ImageView) convertView.findViewById( R.id.post_photo );
            // A01 holds the view with id A03 and A02 the one with id A02; the other holder fields
            // are not set for this layout.
            mViewHolder.A01 = (TextView) convertView.findViewById(R.id.A03);
            mViewHolder.A02 = (TextView) convertView.findViewById(R.id.A02);
            convertView.setTag( mViewHolder );
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }



        mPost = mPosts.get(position);

        // Maps the status code to a label: "0", "1" and "c" each have their own Thai text, and any
        // other code leaves status at null.
        String status = null;
        if(mPost.getStatus().equals("0")){
            status = "ยังไม่ตอบรับ";
        }else if(mPost.getStatus().equals("1")){
            status = "รับงาน";
        }else if(mPost.getStatus().equals("c")){
            status = "ยกเลิก";
        }


        mViewHolder.A01.setText("รหัสพนักงาน : " + mPost.getCode());
        mViewHolder.A02.setText("สถานะ : " + status);

        return convertView;
    }

    @Override
    public int getCount() {
        return mPosts.size();
    }

    /**
     * Removes from the caller's list and redraws; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void removeItem (int position)
    {
        mPosts.remove( position );
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Post itself; getItemId returns only the position.
        return mPosts.get( position );
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder{
        ImageView photo;
        public TextView A01;
        public TextView A02;
        public TextView A03;
        public TextView A04;
        public TextView A05;
    }
}
