/*
 * Shows one hair style Model passed in under the extra "list": title, poster, like count and main
 * image, plus a strip of extra images, a like toggle and a favourite toggle. onCreate fills the
 * views, loads the main image with Universal Image Loader from the "url" extra or else the model's
 * img, and starts callwebservicegal. That task posts action sub_imgs with the model id to the
 * Category URL, fills imggalary and galid off the UI thread, then attaches an ImageAdapter to the
 * gallery. The like button flips the local Liked flag at once and posts likes or unlikes through
 * callwebservicelike, whose reply sets the shown count. The favourite button adds or removes the
 * title in the Mehendifav table that AddToList lists.
 */
package com.raldera.hairstyles;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity {

    ImageView mImageView;
    ImageView img;
    private ViewPager mPager;
    public TextView textView,posted_by,liker;
    public TouchImageView imageView;
    public ImageView like;
    ConnectionDetector cd;
    boolean isInternetPresent = false;
    int count;
    /**
     * Gallery image URLs, with galid holding the id at the same index; both are refilled by each
     * callwebservicegal run.
     */
    ArrayList<String> imggalary=new ArrayList<>();
    ArrayList<String> galid=new ArrayList<>();
    String imageUri = "";

    Gallery gallery;
    /**
     * Static, so one value is shared by every instance of this screen; set in onCreate from
     * Util.deviceId.
     */
    public static String likeabs;
    public static String deviceid;
    public ImageView add_list;

    public static final int PERMISSION_ALL = 200;



    /**
     * Key of an optional intent extra holding the main image URL.
     */
    public final static String EXTRA_URL = "url";

    Bundle b ;


    SQLiteDatabase db;
    String ids;
    String Liked;
    String mainid;

    /**
     * Returns false as soon as one permission is not granted. It returns true below Android 6,
     * when context or permissions is null, or when no permissions are passed.
     */
    public static boolean hasPermissions(Context context, String... permissions){

        // CHECKING PERMISSION FOR FROM 6 TO ABOVE VERSION ONLY
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null){

            for(String permission: permissions){
                if(ActivityCompat.checkSelfPermission(context, permission)!= PackageManager.PERMISSION_GRANTED){


                    // IT WILL RETURN FALSE WHEN PERMISSION IS NOT GIVEN
                    return false;
                }


            }

        }

        // IT WILL RETURN TRUE WHEN PERMISSION IS GIVEN
        return true;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_dete_adapter);

        // Compared with the model's user field below to pick the starting like state.
        deviceid=Util.deviceId(DetailActivity.this);

        add_list=findViewById(R.id.add_list);
        posted_by=findViewById(R.id.posted_by);
        textView= findViewById(R.id.list_item_title);
        liker= findViewById(R.id.like_title);
        imageView = findViewById(R.id.list_item_image);
        like= findViewById(R.id.like);
        gallery= findViewById(R.id.gallery1);

        model= (Model) getIntent().getSerializableExtra("list");

        // When the extra is absent getString returns null and the model's own img is shown
        // instead.
        String urlimage =  getIntent().getExtras().getString(EXTRA_URL);

        if (model!= null) {

            textView.setText(model.getTitle());
            posted_by.setText(model.getPosted_by());
            liker.setText(model.getLikes());
            // likes must be a decimal integer string, e.g. "12" gives 12; anything else makes
            // parseInt throw.
            count =Integer.parseInt(model.getLikes());
            postid=model.getId().toString();
            Log.d("galary",postid+"");

            // Liked is "Yes" only when the model's user equals this device's id; it decides the
            // starting heart icon and the action of the next tap.
            if(model.getUser().equals(deviceid)){
                Liked="Yes";
            }else{
                Liked="No";
            }

            try {

                if(urlimage != null) {
                    ImageLoader imageLoader =ImageLoader.getInstance(); // Get singleton instance
                    // Universal Image Loader needs a configuration before displayImage can run.
                    imageLoader.init(ImageLoaderConfiguration.createDefault(DetailActivity.this));
                    imageLoader.displayImage(urlimage, imageView);


                }else {
                    ImageLoader imageLoader =ImageLoader.getInstance(); // Get singleton instance
                    imageLoader.init(ImageLoaderConfiguration.createDefault(DetailActivity.this));
                    imageLoader.displayImage(model.getImg(), imageView);

                }
            }catch (Exception e){

                Log.d("viru","failes"+ e.getMessage());
            }
            Log.d("viru", model.getImg());

            // Kept in a field so onDestroy can cancel it and close its dialog.
            gal=new callwebservicegal("sub_imgs",model.getId().toString());
            gal.execute();

            if(Liked.equals("Yes")){
                like.setImageResource(R.mipmap.like);
            }else{
                like.setImageResource(R.mipmap.unlike);
            }

            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon and flag flip before the server replies, so the next tap sends the
                    // opposite action; the count changes only when the reply arrives.
                    if(Liked.equals("Yes")) {
                        like.setImageResource(R.mipmap.unlike);
                        new callwebservicelike("unlikes",model.getId().toString()).execute();
                        Liked="No";
                    }else {
                        like.setImageResource(R.mipmap.like);
                        new callwebservicelike("likes", model.getId().toString()).execute();
                        Liked="Yes";
                    }
                }
            });

        }

        // Same "names" database and Mehendifav table that AddToList reads and clears.
        db= openOrCreateDatabase("names",MODE_PRIVATE,null);

        // The title is the key, so styles with the same title share one favourite row.
        Cursor cursor = db.rawQuery("Select namef from Mehendifav where namef=?",new String[]{model.getTitle()});
        if(cursor.moveToNext()){
            add_list.setImageResource(R.mipmap.favrioute);
        }else{
            add_list.setImageResource(R.mipmap.unfavorite);
        }
        cursor.close();

        add_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Queried again on every tap, so the toggle follows the table rather than the icon
                // shown.
                Cursor cursor = db.rawQuery("Select namef from Mehendifav where namef=?",new String[]{model.getTitle()});

                if(cursor.moveToNext()){
                    Log.e("data found",cursor.getString(0));

                    Log.e("match-delete",model.getTitle());

                    db.execSQL("delete from Mehendifav where namef = ?",new Object[]{model.getTitle()});
                    add_list.setImageResource(R.mipmap.unfavorite);
                    Toast.makeText(DetailActivity.this,model.getTitle() + " is Removed",Toast.LENGTH_SHORT).show();

                }else{
                    Log.e("unmatch-insert",model.getTitle());

                    // Mehendifav is written with one value per row, the title, which AddToList
                    // reads back as namef.
                    db.execSQL("insert into Mehendifav values(?)",new Object[]{model.getTitle()});
                    Toast.makeText(DetailActivity.this,model.getTitle() + " is added as Favourite",Toast.LENGTH_SHORT).show();
                    add_list.setImageResource(R.mipmap.favrioute);
                }
                cursor.close();
            }
        });

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes imggalary, the same list the ImageAdapter shows, so the tapped
                // thumbnail's URL loads into the main image.
                Picasso.get()
                        .load(imggalary.get(position))
                        .into(imageView);
            }
        });


        imageView.setTag(imageView);

        imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Overlay text and buttons are shown while isZoomed reports true and hidden
                // otherwise.
                if(imageView.isZoomed()){
                    liker.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    like.setVisibility(View.VISIBLE);
                    posted_by.setVisibility(View.VISIBLE);
                    add_list.setVisibility(View.VISIBLE);

                }else{
                    liker.setVisibility(View.INVISIBLE);
                    textView.setVisibility(View.INVISIBLE);
                    like.setVisibility(View.INVISIBLE);
                    posted_by.setVisibility(View.INVISIBLE);
                    add_list.setVisibility(View.INVISIBLE);

                }
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        try {
            Log.d("mn13 list on  detail", imagesModelList.toString());
        }catch (Exception e){
            Log.d("mn13", e.getMessage());
        }


    }



    Model model,model1;
    String postid;
    callwebservicegal gal;

    @Override
    protected void onDestroy() {
        // A gallery request still running goes with the screen, and so do its dialog and the
        // database.
        gal.cancel(true);
        gal.progressDialog.dismiss();
        db.close();
        super.onDestroy();
    }


    String mah;
    List<Model> imagesModelList = new ArrayList<>();
    List<Model> imagesModelList1= new ArrayList<>();


    /**
     * Posts a like or unlike for one post on this device and shows the count the server returns.
     */
    class callwebservicelike extends AsyncTask<String, Void, String> {

        /**
         * This postid hides the activity's field inside the task, so the request uses the id given
         * to the constructor.
         */
        String status,no_oflikes,postid;



        ProgressDialog progressDialog;
        public callwebservicelike(String status, String postid) {

            this.status=status;
            this.postid=postid;

        }

        protected String doInBackground(final String... args) {

            String url = getResources().getString(R.string.Category);
            ArrayList<param> nameValuePairs = new ArrayList<param>();

            // The body is action set to "likes" or "unlikes", user set to this device's id, and
            // post set to the post id.
            nameValuePairs.add(new param("action", status));
            nameValuePairs.add(new param("user", deviceid));
            nameValuePairs.add(new param("post",postid));

            try {
                JSONObject jsonObj = new geturl().makeHttpRequestpost(url ,nameValuePairs);
                JSONArray jarray = jsonObj.getJSONArray("data");
                Log.d("he34 like", jarray.toString());
                // Each row overwrites no_oflikes, so the last row's likes value is the one shown;
                // status is read but not kept.
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject object = jarray.getJSONObject(i);

                    object.getString("status");
                    no_oflikes=object.getString("likes");
                    Log.d("je55",no_oflikes);

                }



                return "valid";
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
        }




        protected void onPostExecute(final String result) {

            // On "error" the flipped icon stays but the shown count is unchanged.
            if (result.equals("valid")) {
                Log.d("je56",""+no_oflikes);
                Log.d("he34 like1", ""+no_oflikes);
                liker.setText(no_oflikes);
            }


        }

        protected void onPreExecute() {
            try{
                progressDialog = new ProgressDialog(DetailActivity.this);
                progressDialog.setMessage("Loading");
                progressDialog.setCanceledOnTouchOutside(false);

            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the extra image list for one hair style and hands it to the gallery.
     */
    class callwebservicegal extends AsyncTask<String, Void, String> {
        String actiongal,hid;


        ProgressDialog progressDialog;



        public callwebservicegal(String actiongal, String hid) {
            this.actiongal=actiongal;
            this.hid=hid;


        }

        protected String doInBackground(final String... args) {
            String url = getResources().getString(R.string.Category);

            ArrayList<param> nameValuePairs = new ArrayList<param>();
            // The body is action set to actiongal and hid set to the model id, both turned into
            // strings.
            nameValuePairs.add(new param("action", ""+ actiongal));
            nameValuePairs.add(new param("hid", ""+hid));

            Log.d("he14",postid);

            try {
                // Cleared first so a repeated run replaces the lists instead of appending to them.
                imggalary.clear();
                galid.clear();


                JSONObject jsonObj = new geturl().makeHttpRequestpost(url, nameValuePairs);
                JSONArray jarray = jsonObj.getJSONArray("data");
                Log.e("jos",jarray.toString());

                for (int i = 0; i < jarray.length(); i++) {
                    Log.d("JsonData", jarray.toString());
                    JSONObject object = jarray.getJSONObject(i);
                    String img = object.getString("img");
                    String id = object.getString("id");
                    imggalary.add(img);
                    galid.add(id);

                    Log.d("he33 img", img);

                    // Runs only inside the loop, so it never reaches the INVISIBLE branch. An
                    // empty result leaves visibility unchanged. Views change on the UI thread only.
                    gallery.post(new Runnable() {
                        @Override
                        public void run() {
                            if (jarray.length() > 0) {
                                gallery.setVisibility(View.VISIBLE);
                            } else {
                                gallery.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }



                // Like the search task, "valid" also covers an empty array, which leaves the
                // gallery with no items.
                return "valid";
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Dera",""+e.getMessage());
                return "error";
            }
        }


        @Override
        protected void onPreExecute() {
            try{
                progressDialog = new ProgressDialog(DetailActivity.this);
                progressDialog.setMessage("Loading");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }catch(Exception e){
                e.printStackTrace();
            }

        }



        @Override
        protected void onPostExecute(String result) {
           // Dismissed first, so the dialog closes whatever the result.
           progressDialog.dismiss();
            if (result.equals("valid")) {
                try {
                    Log.e("img", imggalary.size() + "im");
                    // The adapter gets imggalary itself, so gallery positions line up with the
                    // indexes the click listener reads.
                    gallery.setAdapter(new ImageAdapter(DetailActivity.this, imggalary));

                } catch (Exception e) {
                    Log.e("msgsdsfdsdsd", e.toString());
                }


            }


        }
    }

        /**
         * Supplies one 150 by 150 thumbnail per URL to the gallery, using the theme's gallery item
         * background.
         */
        public class ImageAdapter extends BaseAdapter {
            String imageUri = "";
            private Context context;
            private int itemBackground;
            ArrayList<String> images;

            public ImageAdapter(Context c,ArrayList<String> images) {
                this.context = c;
                this.images=images;
                // background drawn behind each gallery item
                TypedArray a =
                        obtainStyledAttributes(R.styleable.MyGallery);
                // The item background, or 0 when none is set.
                itemBackground = a.getResourceId(R.styleable.MyGallery_android_galleryItemBackground, 0);
                // TypedArray must be recycled after reading so the framework can reuse it.
                a.recycle();
            }

            // returns the number of images
            public int getCount() {
                return images.size();
            }

            // returns the position of an item
            public Object getItem(int position) {
                // Returns the position, not the URL; code that needs the URL reads the images list
                // directly.
                return position;
            }

            // returns the ID of an item
            public long getItemId(int position) {
                return position;
            }

            // returns an ImageView view
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new ImageView is made on every call; convertView is not reused.
                ImageView imageView = new ImageView(DetailActivity.this);
                imageUri=images.get(position);
                Picasso.get()
                        .load(imageUri)
                        .into(imageView);
                imageView.setLayoutParams(
                        new Gallery.LayoutParams(150, 150));

                Log.d("he33 adapter",""+imageUri);

                // When itemBackground is 0, setBackgroundResource(0) leaves the view with no
                // background.
                imageView.setBackgroundResource(itemBackground);


                return imageView;
            }
        }




    }
