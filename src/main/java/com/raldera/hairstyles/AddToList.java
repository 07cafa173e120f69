/*
 * Lists the hair style titles saved in the Mehendifav table of the local "names" SQLite database,
 * lets the user clear them or share them as text, and opens the detail screen for a tapped title.
 * onCreate opens the database, binds the views and reads every namef row into fav, which backs the
 * list's ArrayAdapter; it then sends a screen view hit, loads the banner ad and installs the click
 * handlers. Tapping a row stores its title in se_name and runs callwebservice, which posts a
 * search to the Category URL off the UI thread and keeps the last returned row as model. Back on
 * the UI thread it either starts DetailActivity with that Model or shows a toast. The database,
 * fav and the running search are shared by these steps and released in onDestroy.
 */
package com.raldera.hairstyles;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddToList extends AppCompatActivity {
    ListView addToList;
    SQLiteDatabase db;
   ArrayList<String> fav;
    Button clear,whatsapp;
    ArrayAdapter<String> adapter;
    TextView empty_addtolist;
    private AdView mAdView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtolist);
        // CREATE_IF_NECESSARY makes the database file on first use; the Mehendifav table is read
        // here but not created here.
        db= openOrCreateDatabase("names",SQLiteDatabase.CREATE_IF_NECESSARY,null);
        // Views must be bound before the adapter is attached to addToList below.
        bindcontrol();
        fav=new ArrayList<String>();
        // The query has no ORDER BY, so the list shows rows in whatever order SQLite returns them.
        Cursor cursor=db.rawQuery("Select namef from Mehendifav",null);
        Log.e("result",cursor.toString());
        while(cursor.moveToNext()){
            String rd=cursor.getString(0);
            Log.e("selected item",cursor.getString(0));
            fav.add(rd);
        }
        cursor.close();
        // ArrayAdapter keeps fav as its backing list, so a clicked row's position indexes fav
        // directly.
        adapter = new ArrayAdapter<String>(AddToList.this,  android.R.layout.simple_list_item_1, fav);
        addToList.setAdapter(adapter);
        // These run after the adapter is set, so the click handlers find both the list and the
        // adapter ready.
        sendActivityName();
        ad_configuration();
        clickevents();
    }

    private void sendActivityName(){
        Tracker t = ((AnalyticsApplication)getApplication()).getDefaultTracker();
        t.setScreenName("Activity "+"Add to list");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Returns the MD5 of s's bytes in the platform default charset as 32 lowercase hex digits. If
     * the digest can't be made, or s is null and getBytes throws, the exception is printed and ""
     * comes back.
     */
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte into 0..255, e.g. byte -1 gives "ff"; a
                // one digit result such as "a" for byte 10 is padded to "0a" below so every byte
                // takes two characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Picks the ad request by the adtype string resource: "TEST" registers test devices, "ON"
     * sends a plain request, and any other value loads no ad at all.
     */
    private void ad_configuration(){

        mAdView = findViewById(R.id.ad_view);
        if (getString(R.string.adtype).equals("TEST")) {

            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The device is registered in the upper case hex MD5 form of its Android ID.
            android_id= md5(android_id).toUpperCase();
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(android_id)
                    .build();

            mAdView.loadAd(adRequest);
        }

        else if(getString(R.string.adtype).equals("ON")){
            AdRequest adRequest = new AdRequest.Builder()
                    .build();


            mAdView.loadAd(adRequest);
        }

    }

    /**
     * Must run after setContentView, since findViewById searches the layout set there; the home
     * button enabled here is handled in onOptionsItemSelected.
     */
    public void bindcontrol(){
        addToList=findViewById(R.id.AddToList);
        clear=findViewById(R.id.clear);
        whatsapp=findViewById(R.id.whatsapp);
        empty_addtolist=findViewById(R.id.empty_addtolist);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle("Favourite Hair Style");
    }

    /**
     * Installs three handlers: row tap starts a search, clear empties the favourites, and the
     * share button sends them as text.
     */
    public void clickevents(){
        addToList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The tapped title becomes the search term. callwebservice reads se_name when it
                // runs, and a search starts with no result.
                se_name=fav.get(position).toString();
                model=null;
                search=new callwebservice();
                search.execute();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows only a toast is shown and the database is left alone.
                if(fav.size()==0){
                    Toast.makeText(AddToList.this, "No Record for clear.", Toast.LENGTH_SHORT).show();
                }else {
                    // fav and the adapter share one list, and notifyDataSetChanged redraws the now
                    // empty rows.
                    fav.clear();
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    // No WHERE clause, so every saved title is deleted, matching the emptied list.
                    db.execSQL("delete from Mehendifav");
                }
            }
        });
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fav.size()==0){
                    Toast.makeText(AddToList.this, "No Hair Style to share", Toast.LENGTH_SHORT).show();
                }else {
                    // Joins the titles with newlines, e.g. ["A","B"] gives "A\nB" with no trailing
                    // newline.
                    String n = "";
                    for (int i = 0; i < fav.size(); i++) {
                        if (n == "") {
                            n = fav.get(i).toString();
                        }else{         //for appending
                        n = n + "\n" + fav.get(i).toString();
                    }
                    }
                        Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
                        whatsappIntent.setType("text/plain");
                        // The first title follows the colon with no space, e.g. " Favourite Hair
                        // Style:A", later titles each go on their own line, and the fixed link
                        // ends the text.
                        String  s=" "+"Favourite Hair Style:"+n+"\n"+"https://goo.gl/cVIh2l";
                        whatsappIntent.putExtra(Intent.EXTRA_TEXT, s+"\n");
                        // The chooser lets the user pick any app that accepts text/plain.
                        startActivity(Intent.createChooser(whatsappIntent,"Share via"));


                }
            }
        });
    }



    /**
     * search stays null until the first row tap, so closing the screen without a search skips the
     * cancel.
     */
    @Override
    protected void onDestroy() {
        // A search still running goes with the screen, and so do its dialog and the database.
        if (search != null) {
            search.cancel(true);
            search.dialog.dismiss();
        }
        db.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu_item) {
        int id = menu_item.getItemId();
        // android.R.id.home is the up arrow enabled in bindcontrol; finish closes this screen and
        // returning true marks the item handled.
        if(id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menu_item);
    }


    /**
     * Runs one title search; params are unused, and the title comes from se_name, set before
     * execute.
     */
    class callwebservice extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {
            // The Category string resource is the address the request is posted to.
            String Category = getString(R.string.Category);
            ArrayList<param> nameValuePairs = new ArrayList<param>();
            // The request body is action=search and title set to the tapped title.
            nameValuePairs.add(new param("action", "search"));
            nameValuePairs.add(new param("title",se_name));

            try {

                // Any exception here, whether from the request, a missing "data" key or a missing
                // field in a row, makes the task return "error".
                JSONObject jsonObj = new geturl().makeHttpRequestpost(Category, nameValuePairs);
                JSONArray jarray = jsonObj.getJSONArray("data");
                Log.e("mn13", jarray.toString());

                // Each row overwrites model, so only the last returned row is kept.
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject object = jarray.getJSONObject(i);
                    String id = object.getString("id");
                    String cat_id = object.getString("cat_id");
                    String title = object.getString("title");
                    String type = object.getString("type");
                    String img = object.getString("img");
                    String posted_by = object.getString("posted_by");
                    String status = object.getString("status");
                    String user = object.getString("user");
                    String likes = object.getString("likes");
                    model = new Model(id, cat_id, title, type, img, posted_by, status, user, likes);
                }

                // "valid" is returned even for an empty array, so onPostExecute tells "no rows"
                // apart by model still being null.
                return "valid";
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
        }

        /**
         * Created in onPreExecute and dismissed by onPostExecute or by onDestroy.
         */
        ProgressDialog dialog;

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before the result check, so the dialog closes on "error" too.
            dialog.dismiss();

            // On "error" nothing else is shown to the user.
            if (!result.equals("error")) {
                // no result yet when the search returned no rows
                seahid = model != null ? model.getTitle() : null;
                Log.d("he fav", String.valueOf(seahid));

                if (seahid != null) {
                    Intent intent = new Intent(AddToList.this, DetailActivity.class);
                    // DetailActivity reads this Model back with getSerializableExtra under the
                    // same key "list".
                    intent.putExtra("list", model);
                    startActivity(intent);
                } else {
                    Toast.makeText(AddToList.this, "No Data Found", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            try {
                dialog = new ProgressDialog(AddToList.this);
                dialog.setMessage("Loading");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    String mehendi;
    /**
     * Holds the title of the last search hit, or null when the search found nothing.
     */
    String seahid=null;
    Model model;
    /**
     * Kept so onDestroy can cancel the running search and close its dialog.
     */
    callwebservice search;
    private String se_name;
    }
