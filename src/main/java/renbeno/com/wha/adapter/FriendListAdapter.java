/*
 * Fills a ListView with Post rows that show an employee code and a name, each behind a Thai label.
 * Row views are reused through convertView, and the views each row looks up are cached in a
 * ViewHolder stored as the view's tag. The adapter works on the caller's list directly, so
 * removeItem changes that list too.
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

public class FriendListAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    private ViewHolder mViewHolder;
    private List<Post> mPosts;
    private Post mPost;
    private Bitmap mBitmap;
    private Activity context;



    public FriendListAdapter(Activity context, List<Post> posts) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPosts = posts;
        this.context = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // On a fresh row the ids are mapped as written: A01 and A03 both hold the view with id
        // A01, and A02 holds the view with id A03. Only A01 and A02 get text below.
        if(convertView == null){
            convertView = mInflater.inflate( R.layout.activity_friendlist_only, parent,false);
            mViewHolder = new ViewHolder();
            mViewHolder.photo = (ImageView) convertView.findViewById( R.id.post_photo );
            mViewHolder.A01 = (TextView) convertView.findViewById(R.id.A01);
            mViewHolder.A02 = (TextView) convertView.findViewById(R.id.A03);
            mViewHolder.A03 = (TextView) convertView.findViewById(R.id.A01);
            mViewHolder.A04 = (TextView) convertView.findViewById(R.id.A04);
            mViewHolder.A05 = (TextView) convertView.findViewById(R.id.A05);
            convertView.setTag( mViewHolder );
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }



        mPost = mPosts.get(position);

        // The code goes to the view with id A01 and the name to the view with id A03.
        mViewHolder.A01.setText("รหัสพนักงาน : " + mPost.getCode());
        mViewHolder.A02.setText("ชื่อ : "  + mPost.getNameth());

        return convertView;
    }

    @Override
    public int getCount() {
        return mPosts.size();
    }

    /**
     * Removes from the shared list and redraws; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void removeItem (int position)
    {
        mPosts.remove( position );
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Post itself, while getItemId gives back only the position.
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
