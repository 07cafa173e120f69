/*
 * Supplies the grid cells for a list of Model items. Each cell loads the item's image URL through
 * the Universal Image Loader singleton and shows "Post:Pending" when the item's status is
 * "deactive".
 */
package com.raldera.hairstyles;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
    Context contex;
    ArrayList<Model> ListData = new ArrayList();

    LayoutInflater inflater;
    public static class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }


    public GridAdapter(Context context, ArrayList<Model> mlist) {

        this.contex = context;
        this.ListData = mlist;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return ListData.size();
    }

    @Override
    public Object getItem(int position) {
        return ListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder=new ViewHolder();


        LayoutInflater inflater = (LayoutInflater) contex.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call rather than reusing convertView, and it is tagged
        // with a fresh holder.
        View v = inflater.inflate(R.layout.custom_grid_list,
                parent, false);
        holder.textView=v.findViewById(R.id.staus);
        holder.imageView=v.findViewById(R.id.imageView1);
        v.setTag(holder);





        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(contex));

        imageLoader.displayImage(ListData.get(position).getImg(), holder.imageView);
        // The match is exact and case-sensitive, and a null status throws here. Any other status
        // hides the label with INVISIBLE, which still keeps the label's space in the layout.
        if (ListData.get(position).getStatus().equals("deactive"))
        {
            holder.textView.setText("Post:Pending");
        }
        else
        {
            holder.textView.setVisibility(View.INVISIBLE);
        }
        Log.d("he335",""+holder.textView);
        return v;
    }








}
