/*
 * Lists the posts tied to this device in a grid and opens one in DetailActivity when it is tapped.
 * onCreate asks for any missing permissions without waiting for the answer, reads the device id
 * into the static deviceid, sends an analytics screen view and starts callwebservice. That task
 * posts action "myposts" with the device id and turns each element of the reply's "data" array
 * into a Model appended to ListData. On success it hands ListData to a GridAdapter, so grid
 * positions index ListData directly; onDestroy cancels the task and dismisses its dialog.
 */
package com.raldera.hairstyles;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPost extends AppCompatActivity {
    GridView gv;
    /**
     * Filled in server order by callwebservice, then given as is to the GridAdapter, so a grid
     * position is an index into this list.
     */
    ArrayList<Model> ListData=new ArrayList<Model>();
    String seahid=null;
    // Storage Permissions variables
    public static final int PERMISSION_ALL = 200;
    /**
     * Set in onCreate before the task starts; doInBackground sends it as the user parameter, so
     * those two steps must keep that order.
     */
    public static  String deviceid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        String[] PERMISSIONS = {

                WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE,
                INTERNET,
                ACCESS_NETWORK_STATE,
                READ_PHONE_STATE
        };

        // requestPermissions answers asynchronously, so set-up and the fetch below go ahead
        // whether or not the user grants anything.
        if (!hasPermissions(MyPost.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(MyPost.this, PERMISSIONS, PERMISSION_ALL);
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle("My Post");
        gv=findViewById(R.id.gridView);
        deviceid=Util.deviceId(MyPost.this);
        sendActivityName();

        // Kept in a field so onDestroy can reach this task and its dialog.
        get=new callwebservice();
        get.execute();

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a Model with a non-null title opens the detail screen; putExtra carries the
                // Model itself, which requires Model to be Parcelable or Serializable.
                seahid=ListData.get(position).getTitle();
                if (seahid!=null)
                {
                    Intent i= new Intent(MyPost.this,DetailActivity.class);
                    i.putExtra("list",ListData.get(position));
                    startActivity(i);

                }
                else{
                    Toast.makeText(MyPost.this, "No Data Found", Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    callwebservice get;

    @Override
    protected void onDestroy() {
        // A request still running goes with the screen, and so does its dialog.
        get.cancel(true);
        get.progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Below API 23 permissions are granted at install, so it returns true there, as it also does
     * for a null context or array; otherwise it returns false at the first permission not granted,
     * e.g. false when only READ_PHONE_STATE is missing.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void sendActivityName() {
        // Get tracker.
        String name = "More Apps";
        // Casts the application to AnalyticsApplication, so the app must run with that class or
        // this throws ClassCastException; the screen is reported as "Activity More Apps".
        Tracker t = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();
        // Set screen name.
        t.setScreenName("Activity " + name);
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id ==android.R.id.home) {
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports its outcome as "valid" (items loaded), "invalid" (empty data array) or "error" (any
     * exception); execute's arguments are not read.
     */
    class callwebservice extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... strings) {
            String url = getString(R.string.Category);
            ArrayList<param> pa = new ArrayList<param>();
            pa.add(new param("action", "myposts"));
            pa.add(new param("user", deviceid));

            try {
                // A network failure, a missing "data" key or a missing field in one item all land
                // in the catch; items added before the failure stay in ListData, but no adapter is
                // set.
                JSONObject jsonobj = new geturl().makeHttpRequestpost(url,pa);
                JSONArray array= jsonobj.getJSONArray("data");
                Log.e("mn13 json",array.toString());
                if (array.length()==0) {
                    return "invalid";
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject c = array.getJSONObject(i);
                        String id=c.getString("id");
                        String cat_id=c.getString("cat_id");
                        String title=c.getString("title");
                        String type=c.getString("type");
                        String img=c.getString("img");
                        String posted_by=c.getString("posted_by");
                        String status=c.getString("status");
                        String device_id=c.getString("device_id");
                        String user=c.getString("user");
                        String likes=c.getString("likes");

                        // Arguments follow the Model constructor's order; each element must carry
                        // all ten keys read above, or getString throws and the whole load counts
                        // as "error".
                        Model model=new Model(id,cat_id,title,type,img,posted_by,status,user,likes);
                        ListData.add(model);

                    }

                    return "valid";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "error";
        }

        ProgressDialog progressDialog;
        @Override
        protected void onPostExecute(String s) {
            // Dismissed first so the dialog closes whichever of the three results came back.
            progressDialog.dismiss();


            // An "error" result gets neither adapter nor message, leaving the grid empty.
            if (s.equals("valid")) {
                gv.setAdapter(new GridAdapter(MyPost.this, ListData));


            } else if (s.equals("invalid")) {
                Toast.makeText(MyPost.this, "No Data ", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = new ProgressDialog(MyPost.this);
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


}
