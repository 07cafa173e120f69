/*
 * Builds one ViewPager page per Model in allItems, showing its image, title, poster and like
 * count, with a gallery of extra images, a like toggle and a favourite toggle. Each page starts
 * its own callwebservicegal, which fetches the post's sub-images and fills that page's Gallery
 * through an ImageAdapter; tapping a thumbnail loads it into the page's main image. The like
 * toggle flips its icon at once and sends "likes" or "unlikes" through callwebservicelike, which
 * writes the server's count into the page's count text. Favourites are kept as titles in table
 * Mehendifav of a local SQLite database, opened by the first page and shared by the rest.
 */
package com.raldera.hairstyles;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageAdapter extends PagerAdapter {
    /**
     * Used for inflating pages, reading resources, opening the database and building toasts and
     * dialogs.
     */
    Context contex;
    /**
     * count and postid are single fields shared by every page. Each instantiateItem overwrites
     * them, so they hold the values of the page built most recently.
     */
    int count;
    LayoutInflater inflater;
    String postid;
    SQLiteDatabase db;
    int position;
    /**
     * Holds the caller's list itself, not a copy; every page, like request and favourite click
     * indexes it by page position.
     */
    private List<Model> allItems = new ArrayList<Model>();
    String imageUri = "";
    /**
     * Static; read when the adapter is made, for the pages' like states, and again in
     * callwebservicelike.doInBackground.
     */
    public static String deviceid;

    /**
     * Also sets the static deviceid, which each page built afterwards compares with its post's
     * user field.
     */
    public PageAdapter(Context context, List<Model> allItems) {
        contex = context;
        this.allItems = allItems;
        inflater = LayoutInflater.from(context);
        deviceid = Util.deviceId(context);
    }

    @Override
    public int getCount() {
        return allItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity decides; the cast
        // requires the layout's root to be a LinearLayout, as destroyItem does too.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup group, int position) {

        // Inflated unattached and added to the pager further down, just before the view is
        // returned.
        final View view = ((LayoutInflater) contex.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.category_dete_adapter, group, false);

        // One holder per page, never recycled; the click listeners below capture it, and it is
        // also kept as the page view's tag.
        final ViewHolder holder = new ViewHolder();
        final ImageView add = view.findViewById(R.id.add_list);
        holder.posted_by = view.findViewById(R.id.posted_by);
        holder.textView = view.findViewById(R.id.list_item_title);
        holder.liker = view.findViewById(R.id.like_title);
        holder.imageView = view.findViewById(R.id.list_item_image);
        holder.like = view.findViewById(R.id.like);
        final Gallery gallery = view.findViewById(R.id.gallery1);
        imageUri = allItems.get(position).getImg();
        holder.textView.setText(allItems.get(position).getTitle());
        holder.posted_by.setText(allItems.get(position).getPosted_by());
        holder.liker.setText(allItems.get(position).getLikes());
        // The likes field must be a decimal integer string such as "12", or parseInt throws and
        // the page is not built.
        count=Integer.parseInt(allItems.get(position).getLikes());
        postid=  allItems.get(position).getId().toString();
        Log.d("galary",""+postid);
        Picasso.get().load(imageUri).into(holder.imageView);

        // One gallery request for each page built. Its results fill that request's own imggalary
        // and this page's gallery.
        final callwebservicegal gal = new callwebservicegal("sub_imgs",allItems.get(position).getId().toString(), gallery);
        gal.execute();

        // The clicked position indexes this page's imggalary.
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View v, int position, long id) {
                // This listener's position shadows the page's and is the thumbnail index: the
                // third thumbnail gives 2, the toast reads "pic3 selected" plus the list size, and
                // gal.imggalary.get(2) goes to the main image.
                Toast.makeText(contex, "pic" + (position + 1) + " selected"+gal.imggalary.size(),
                        Toast.LENGTH_SHORT).show();
                // display the images selected
                Picasso.get().load(gal.imggalary.get(position)).into(holder.imageView);
            }
        });



        // A page starts as liked only when the post's user field equals this device's id; a null
        // user throws here.
        if(allItems.get(position).getUser().equals(deviceid)){
            holder.Liked="Yes";
        }else{
            holder.Liked="No";
        }
        if (holder.Liked.equals("Yes")) {
            holder.like.setImageResource(R.mipmap.like);
        }else{
            holder.like.setImageResource(R.mipmap.unlike);
        }

        // The like button's tag is the count TextView, and that view's tag is the page position,
        // so the click handler reaches both from the clicked view alone.
        holder.liker.setTag(position);
        holder.like.setTag(holder.liker);
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView linked = (TextView) v.getTag();
                int viewID = (Integer) linked.getTag();
                ImageView like = (ImageView) v;
                // The icon and holder.Liked flip before the request is sent; a "valid" reply then
                // replaces the count text, while an error leaves the flipped icon beside the old
                // count.
                if (holder.Liked.equals("Yes")) {
                    like.setImageResource(R.mipmap.unlike);
                    holder.Liked = "No";

                    new callwebservicelike("unlikes", allItems.get(viewID).getId().toString(), linked).execute();

                } else {
                    like.setImageResource(R.mipmap.like);
                    holder.Liked = "Yes";

                    new callwebservicelike("likes", allItems.get(viewID).getId().toString(), linked).execute();
                }

            }
        });

        Log.d("position123",""+position);
        // Database "names", opened privately by the first page built and shared by the later ones.
        // The queries below assume table Mehendifav with the column namef.
        if (db == null) db = contex.openOrCreateDatabase("names",Context.MODE_PRIVATE,null);
        // Any row whose namef equals the title marks the page as a favourite; the title is bound
        // as a parameter, not spliced into the SQL.
        Cursor c=db.rawQuery("Select namef from Mehendifav where namef=?",
                new String[]{String.valueOf(allItems.get(position).getTitle())});
        if(c.moveToNext()){
            add.setImageResource(R.mipmap.favrioute);
        }else{
            add.setImageResource(R.mipmap.unfavorite);
        }
        c.close();
        add.setTag(position);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click queries the table again instead of trusting the icon, so the toggle
                // follows what is stored at click time.
                int viewID=(Integer)v.getTag();
                // toggle the favourite state of this item
                ImageView addimg = (ImageView)v;
                Cursor c=db.rawQuery("Select namef from Mehendifav where namef=?",
                        new String[]{String.valueOf(allItems.get(viewID).getTitle())});
                if(c.moveToNext()){
                    Log.e("data found", c.getString(0));
                    Log.e("match-delete", allItems.get(viewID).getTitle());

                    // Removes every row with that title, so duplicate rows go together.
                    db.execSQL("delete from Mehendifav where namef = ?",
                            new Object[]{String.valueOf(allItems.get(viewID).getTitle())});
                    addimg.setImageResource(R.mipmap.unfavorite);
                    Toast.makeText(contex, ""+allItems.get(viewID).getTitle()+" is Removed", Toast.LENGTH_SHORT).show();

                }else{
                    Log.e("unmatch-insert", allItems.get(viewID).getTitle());
                    // An insert without a column list needs Mehendifav to have exactly one column.
                    db.execSQL("insert into Mehendifav values(?)",
                            new Object[]{String.valueOf(allItems.get(viewID).getTitle())});

                    Toast.makeText(contex, ""+allItems.get(viewID).getTitle()+" is added as Favourite", Toast.LENGTH_SHORT).show();

                    addimg.setImageResource(R.mipmap.favrioute);

                }
            }
        });

        // Adding before returning is what puts the page on screen; the holder stored as tag stays
        // reachable from the view.
        group.addView(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only removes the view; requests the page started keep running and still write into its
        // detached widgets.
        container.removeView((LinearLayout) object);

    }
    /**
     * Sends the like or unlike for one post and shows the count the server returns in the TextView
     * passed in.
     */
    class callwebservicelike extends AsyncTask<String,Void,String>{
        String status;
        String no_oflikes;
        String postid;
        TextView liker;
        public callwebservicelike(String status, String id,TextView linked) {
            this.status=status;
            this.postid=id;
            this.liker=linked;

        }

        @Override
        protected String doInBackground(String... strings) {
            String url=contex.getResources().getString(R.string.Category);
            // Refreshes the static deviceid from Util before sending it as the user parameter.
            deviceid=Util.deviceId(contex);
            ArrayList<param> pa = new ArrayList<param>();
            pa.add(new param("action", ""+status));
            pa.add(new param("user",deviceid));
            pa.add(new param("post",postid));
            try {
                JSONObject jsonobj = new geturl().makeHttpRequestpost(url,pa);
                JSONArray array= jsonobj.getJSONArray("data");
                Log.d("he34 like",array.toString());

                // Each element must have status and likes keys; when several come back, the last
                // one's likes wins, e.g. a single element with likes "5" shows 5.
                for(int i=0;i<array.length();i++){
                    JSONObject c = array.getJSONObject(i);
                    c.getString("status");
                    no_oflikes=c.getString("likes");
                    Log.d("je55",no_oflikes);

                }
                // An empty data array also counts as "valid", leaving no_oflikes null for
                // onPostExecute.
                return "valid";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "error";

        }

        @Override
        protected void onPostExecute(String s) {


            if (s.equals("valid")) {
                Log.d("je56",""+no_oflikes);
                Log.d("he34 like1",""+no_oflikes);
                liker.setText(no_oflikes);
            }


        }

        /**
         * Built but not shown in this task, so a like runs without a loading dialog.
         */
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            try {
                progressDialog = new ProgressDialog(contex);
                progressDialog.setMessage("Loading");
                progressDialog.setCanceledOnTouchOutside(false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Feeds a Gallery from a list of image URLs: each getView makes a new ImageView and lets
     * Picasso load the URL into it, ignoring convertView.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        private int itemBackground;
        ArrayList<String> images;
        String imageUri = "";


        public ImageAdapter(Context c,ArrayList<String> images) {
            context = c;
            this.images=images;
            // background taken from the MyGallery style attributes
            TypedArray a =contex.obtainStyledAttributes(R.styleable.MyGallery);
            // 0 when the style lacks the attribute, which gives the thumbnails no background.
            itemBackground = a.getResourceId(R.styleable.MyGallery_android_galleryItemBackground, 0);
            a.recycle();
        }

        // returns the number of images
        public int getCount() {
            return images.size();
        }

        // returns the position as the item
        public Object getItem(int position) {
            // The item is the index itself, not the URL; the gallery click handler reads URLs from
            // the fetching task's list instead.
            return position;
        }

        // returns the ID of an item
        public long getItemId(int position) {
            return position;
        }

        // returns an ImageView view
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(contex);
            imageUri = images.get(position);
            Picasso.get().load(imageUri).into(imageView);
            // Gallery.LayoutParams sizes are pixels, so thumbnails are 200 by 200 pixels at any
            // screen density.
            imageView.setLayoutParams(new Gallery.LayoutParams(200, 200));
            Log.d("he33 adapter",""+imageUri);
            // sets the background
            imageView.setBackgroundResource(itemBackground);

            return imageView;

        }
    }

    /**
     * Fetches the sub-images of post hid into its own imggalary and galid lists, for its page's
     * gallery.
     */
    class callwebservicegal extends AsyncTask<String,Void,String>{
        String actiongal;
        String hid;
        Gallery gallery;
        /**
         * imggalary and galid grow in step, so index k in both refers to the same sub-image.
         */
        ArrayList<String> imggalary=new ArrayList<String>();
        ArrayList<String> galid=new ArrayList<String>();
        public callwebservicegal(String actiongal, String id, Gallery gallery) {
            this.actiongal=actiongal;
            this.hid=id;
            this.gallery=gallery;
        }

        @Override
        protected String doInBackground(String... strings) {

            String url=contex.getResources().getString(R.string.Category);
            ArrayList<param> pa = new ArrayList<param>();
            pa.add(new param("action", ""+actiongal));
            pa.add(new param("hid",""+hid));
            Log.d("he14",postid);


            try {
                // Cleared before filling, so the lists hold only this reply's items.
                imggalary.clear();
                galid.clear();
                JSONObject jsonobj = new geturl().makeHttpRequestpost(url,pa);
                JSONArray array= jsonobj.getJSONArray("data");
                Log.e("jos",array.toString());
                for (int i = 0; i < array.length(); i++) {
                    Log.d("JsonData",array.toString());
                    JSONObject c = array.getJSONObject(i);

                    String img =c.getString("img");
                    String id =c.getString("id");
                    imggalary.add(img);
                    galid.add(id);
                    Log.d("he33 img",img);
                    // Views change on the UI thread only.
                    gallery.post(new Runnable() {
                        @Override
                        public void run() {
                            if(array.length()>0){
                                gallery.setVisibility(View.VISIBLE);
                            }else{
                                gallery.setVisibility(View.INVISIBLE);
                            }
                        }
                    });


                }

                // An empty data array still returns "valid" and gets an adapter over an empty
                // list.
                return "valid";
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Dera",""+e.getMessage());
            }
            return "error";

        }

        ProgressDialog progressDialog;
        @Override
        protected void onPostExecute(String s) {
            // Closes the dialog this fetch showed in onPreExecute, whatever the result.
            progressDialog.dismiss();

            // Shows this task's image count and the adapter's postid, which is the most recently
            // built page's id and may differ from hid.
            Toast.makeText(contex, "ghf"+imggalary.size()+"gfg"+postid, Toast.LENGTH_SHORT).show();

            if (s.equals("valid")) {
                try {
                    Log.e("img", imggalary.size()+"im");
                    // The adapter wraps this request's own list, which no later fetch changes.
                    gallery.setAdapter(new ImageAdapter(contex,imggalary));
                }catch(Exception e){
                    Log.e("msgsdsfdsdsd", e.toString());
                }
            }
        }

        @Override
        protected void onPreExecute() {

            try {
                // Each page built opens its own loading dialog, which closes when that page's
                // gallery fetch ends.
                progressDialog = new ProgressDialog(contex);
                progressDialog.setMessage("Loading");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }



    }

    /**
     * Holds one page's widgets and like state; instantiateItem creates one per page.
     */
    public static class ViewHolder {
        /** This page's like state, "Yes" or "No". */
        public String Liked;
        /**
         * Declared as TouchImageView, so the layout's list_item_image must be one, or the lookup
         * throws ClassCastException.
         */
        public TouchImageView imageView;
        public TextView posted_by;
        public TextView textView;
        public TextView liker;
        public ImageView like;

    }

}
