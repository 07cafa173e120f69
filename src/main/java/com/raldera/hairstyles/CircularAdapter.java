/*
 * Feeds a list of Model images to CircularLoopAdapter: every position the list asks for is turned
 * into an item index by the base class's getCircularPosition, and getCircularCount reports the
 * real item count. getView reuses a row through its ViewHolder tag and has Picasso load that
 * item's img URL, scaled to the row height.
 */
package com.raldera.hairstyles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldera.hairstyles.Util.CircularLoopAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CircularAdapter extends CircularLoopAdapter {

    private static final String TAG = CircularAdapter.class.getSimpleName();

    // The context to use.
    private Context mContext;

    // The list of menu items to display.
    private List<Model> mItems = new ArrayList<Model>();

    // The height of each row.
    private int mRowHeight;

    public CircularAdapter(Context context, int rowHeight, List<Model> itemsList) {
        mContext = context;
        mRowHeight = rowHeight;
        // The caller's list is kept, not copied, so later changes to it change what this adapter
        // shows.
        mItems = itemsList;
    }

    @Override
    public String getItem(int position) {
        // Returns the image URL, not the Model, for the mapped position.
        return mItems.get(getCircularPosition(position)).getImg();
    }

    @Override
    protected int getCircularCount() {
        return mItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflate the menu item view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list, parent,
                    false);

            holder = new ViewHolder(convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Gives the row its height even before Picasso delivers the image.
        holder.image.setMinimumHeight(mRowHeight);
        Picasso
                .get()
                .load(getItem(position))
                .transform(new ScaleToFitWidhtHeigthTransform(mRowHeight, true))
                .into(holder.image);

        // For a newly inflated view this first attaches the holder, so the getTag branch finds it
        // when the view is reused.
        convertView.setTag(holder);

        return convertView;

    }



    static class ViewHolder {
        ImageView image;

        public ViewHolder(View convertView) {
            image = convertView.findViewById(R.id.image1);

        }
    }
}
