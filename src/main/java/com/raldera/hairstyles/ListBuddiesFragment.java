/*
 * Shows hairstyle entries in two side-by-side ListBuddiesLayout lists, fills them from POST
 * requests to the URL in the Category string resource, and opens DetailActivity when an item is
 * tapped. onCreate picks which AsyncTask to start from the host activity's intent extras. Each
 * task builds Model objects in doInBackground, sorts them into mImagesLeft or mImagesRight, and
 * wraps both lists in CircularAdapters in onPostExecute. Taps index back into those same lists and
 * adapters by position. A banner ad is loaded, loaded in test mode or hidden according to the
 * adtype string resource.
 */
package com.raldera.hairstyles;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreateView registers this fragment as the layout's item listener, so onBuddyItemClicked
 * receives taps from both lists.
 */
public class ListBuddiesFragment extends Fragment implements ListBuddiesLayout.OnBuddyItemClickListener {

    private static final String TAG = ListBuddiesFragment.class.getSimpleName();
    /**
     * Null until ButterKnife.bind in onCreateView runs ListBuddiesFragment_ViewBinding, which
     * assigns it.
     */
    ListBuddiesLayout mListBuddies;
    int[] mScrollConfig;
    int mMarginDefault;
    private CircularAdapter mAdapterLeft;
    private CircularAdapter mAdapterRight;
    /**
     * Read from the arguments in onCreate; while it is false, taps on list items do nothing.
     */
    private boolean isOpenActivities;
    ArrayList<String> img1 = new ArrayList<>();
    /**
     * The girl and boy tasks add one entry per item to ids and types. callwebservice adds each
     * item's category to catid, and callwebserviceids adds every category id to mainid.
     */
    ArrayList<String> ids = new ArrayList<>();
    ArrayList<String> catid = new ArrayList<>();
    ArrayList<String> types = new ArrayList<>();
    ArrayList<String> liked = new ArrayList<>();
    ArrayList<String> mainid = new ArrayList<>();
    ConnectionDetector cd;
    boolean isInternetPresent = false;
    Tracker mTracker;
    InterstitialAd iad;
    public static final int PERMISSION_ALL = 200;
    Integer counter;
    int adcount;
    Bundle extraBundle;
    String actiongirl;
    String actionboy;
    String actionhome;
    /**
     * Banner view used by showad; it comes from ad_view in onCreateView or is replaced through
     * setad.
     */
    AdView ad;
    Bundle intentExtras;
    /**
     * Static and set in onCreate, so every instance shares the last value read.
     */
    public static String deviceid;
    /**
     * Set by callwebserviceids to the id of the category named girl or girls; callwebservice
     * compares each item's cat_id with it.
     */
    String girlId = "";
    /**
     * Items for the left list, which is built with item_height_small. It is filled on a background
     * thread, handed to the adapter in onPostExecute, and later indexed by tap position.
     */
    private List<Model> mImagesLeft = new ArrayList<>();
    /**
     * Items for the right list, which is built with item_height_tall; it follows the same life
     * cycle as mImagesLeft.
     */
    private List<Model> mImagesRight = new ArrayList<>();
    /** The requests started and the dialogs they show, which go with the screen. */
    List<AsyncTask<String, Void, String>> tasks = new ArrayList<>();
    /**
     * Each onPreExecute adds its dialog here, so onDestroy can close dialogs whose task never
     * reached onPostExecute.
     */
    List<ProgressDialog> dialogs = new ArrayList<>();

    /**
     * Swaps in another ad view and applies the adtype rules in showad to it at once.
     */
    public void setad(AdView ad) {
        this.ad = ad;
        showad();
    }

    /**
     * The flag travels in the arguments Bundle, which onCreate reads back. A fragment made through
     * the empty constructor has null arguments, so its onCreate throws.
     */
    public static ListBuddiesFragment newInstance(boolean openActivities) {
        ListBuddiesFragment fragment = new ListBuddiesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ExtraArgumentKeys.OPEN_ACTIVITES.toString(), openActivities);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Required empty public constructor
    public ListBuddiesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOpenActivities = getArguments().getBoolean(ExtraArgumentKeys.OPEN_ACTIVITES.toString(), false);
        mMarginDefault = getResources().getDimensionPixelSize(R.dimen.default_margin_between_lists);

        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE
        };
        // requestPermissions returns at once, so the requests below start before the user answers
        // the prompt.
        if (!hasPermissions(getContext(), PERMISSIONS)) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
        }
        // Read once here, before any request that sends it starts.
        deviceid = Util.deviceId(getContext());

        // The extras come from the host activity's intent, not from the fragment arguments.
        intentExtras = getActivity().getIntent().getExtras();
        if (intentExtras != null) {
            actiongirl = intentExtras.getString("ID1");
            actionboy = intentExtras.getString("ID2");
            actionhome = intentExtras.getString("ID0");
        }
        // ID1 is checked before ID2, and ID2 before ID0; with both ID1 and ID2 set, only the girl
        // request runs.
        if (actiongirl != null) {
            try {
                // Failures inside the request happen on the background thread and end as an
                // "error" result. This catch only sees errors raised while starting the task.
                tasks.add(new callwebservicegirl().execute());

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Connection Problem", Toast.LENGTH_SHORT).show();
            }
        } else if (actionboy != null) {
            try {
                tasks.add(new callwebserviceboy().execute());

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Connection Problem", Toast.LENGTH_SHORT).show();
            }
        } else if (actionhome != null) {
            try {


                // Order matters. execute() runs tasks one after another on one background thread,
                // so girlId is set before callwebservice builds its request.
                tasks.add(new callwebserviceids().execute());
                tasks.add(new callwebservice().execute());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Connection Problem", Toast.LENGTH_SHORT).show();
            }
        } else {
            try {


                // Same pair as the ID0 branch; it runs when no extra is set or the activity has no
                // extras at all.
                tasks.add(new callwebserviceids().execute());
                tasks.add(new callwebservice().execute());

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Connection Problem", Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts a running request and keeps onPostExecute from running, so no
        // adapter is built for a destroyed fragment.
        for (AsyncTask<String, Void, String> task : tasks) {
            task.cancel(true);
        }
        // Dialogs of cancelled tasks would otherwise stay open, because their dismiss lives in
        // onPostExecute.
        for (ProgressDialog dialog : dialogs) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Returns false at the first permission not granted. It returns true below Android M, and also
     * when context or permissions is null. Example: on API 23 with only READ_PHONE_STATE denied,
     * the loop returns false at that entry and onCreate requests all five.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        // This binding must come before the listener line below, since mListBuddies is null until
        // ButterKnife assigns it.
        ButterKnife.bind(this, root);

        // From here on showad has a view to work with, unless setad supplied one earlier.
        ad = root.findViewById(R.id.ad_view);
        mListBuddies.setOnItemClickListener(this);
        return root;
    }

    /**
     * Loads every hairstyle and splits them by category: an item whose cat_id equals girlId goes
     * right, and every other item goes left.
     */
    class callwebservice extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            String action = "all_hair_style";

            String url = getResources().getString(R.string.Category);

            // The request carries the action and the device id as user, whereas callwebserviceids
            // sends only the action.
            ArrayList<param> pm = new ArrayList<>();
            pm.add(new param("action", action));
            pm.add(new param("user", deviceid));
            try {

                JSONObject jOBJ = new geturl().makeHttpRequestpost(url, pm);
                // A reply with no data array throws here and the task returns "error", so no
                // adapters are built.
                JSONArray jsonArray = jOBJ.getJSONArray("data");
                Log.e("jos", jsonArray.toString());
                // A missing field in any item throws and ends the loop. Items added before it stay
                // in the lists, but this task does not show them because its result is "error".
                for (int i = 0; i < jsonArray.length(); i++) {
                    Log.d("JsonData", jsonArray.toString());

                    JSONObject json = jsonArray.getJSONObject(i);
                    String id = json.getString("id");
                    String cat_id = json.getString("cat_id");
                    String title = json.getString("title");
                    String type = json.getString("type");
                    String img = json.getString("img");
                    String posted_by = json.getString("posted_by");
                    String status = json.getString("status");
                    String user = json.getString("user");
                    String likes = json.getString("likes");

                    Log.i("id id", id);
                    catid.add(cat_id);

                    Log.d("he33 img", img);
                    Log.d("he33 id", cat_id);
                    Model model = new Model(id, cat_id, title, type, img, posted_by, status, user, likes);


                    // Example: with girlId "3", an item with cat_id "3" goes right and one with
                    // "5" goes left. If girlId stayed "", every item with a non-empty cat_id goes
                    // left.
                    if (cat_id.equals("" + girlId)) {
                        mImagesRight.add(model);

                    } else {

                        mImagesLeft.add(model);
                    }
                }

                return "valid";
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Dera", "" + e.getMessage());
                return "error";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before the result check, so it also closes on "error".
            progressDialog.dismiss();
            if (result.equals("valid")) {
                try {
                    Log.e("img", img1.size() + "im");
                    // Any exception while building or setting the adapters, including one from a
                    // null mListBuddies, is only logged and leaves the lists empty.
                    mAdapterLeft = new CircularAdapter(getActivity(), getResources().getDimensionPixelSize(R.dimen.item_height_small), mImagesLeft);
                    mAdapterRight = new CircularAdapter(getActivity(), getResources().getDimensionPixelSize(R.dimen.item_height_tall), mImagesRight);
                    mListBuddies.setAdapters(mAdapterLeft, mAdapterRight);
                } catch (Exception e) {
                    Log.e("msgsdsfdsdsd", e.toString());
                }
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("Loading");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                dialogs.add(progressDialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Fetches the category list to find girlId and gathers every category id into mainid. Its
     * onPostExecute only closes the dialog, so it builds no lists itself.
     */
    class callwebserviceids extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            String action = "category";

            String url = getResources().getString(R.string.Category);

            ArrayList<param> pm = new ArrayList<>();
            pm.add(new param("action", action));
            try {

                JSONObject jOBJ = new geturl().makeHttpRequestpost(url, pm);
                JSONArray jsonArray = jOBJ.getJSONArray("data");
                Log.e("jos", jsonArray.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    Log.d("JsonData", jsonArray.toString());

                    JSONObject json = jsonArray.getJSONObject(i);
                    String id = json.getString("id");
                    String cat_name = json.getString("cat_name");

                    Log.i("id id", id);

                    // Either spelling matches, ignoring case, so "Girls" counts. If several
                    // categories match, the last one in the reply wins.
                    if (cat_name.equalsIgnoreCase("girls") || cat_name.equalsIgnoreCase("girl")) {
                        girlId = id;
                    }
                    // Every category id is added, whether or not it matched.
                    mainid.add(id);
                    Log.i("id list", ">" + ids);


                }

                return "valid";
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("Loading");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                dialogs.add(progressDialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Loads the hairstyles of the one category given by the ID1 extra and splits them by type
     * instead of category.
     */
    class callwebservicegirl extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            String action = "hair_style";

            String url = getResources().getString(R.string.Category);

            ArrayList<param> pm = new ArrayList<>();
            pm.add(new param("action", action));
            // onCreate starts this task only when ID1 is non-null, so the prefix never turns a
            // null into the text "null" here.
            pm.add(new param("cat_id", "" + actiongirl));
            pm.add(new param("user", deviceid));
            try {

                JSONObject jOBJ = new geturl().makeHttpRequestpost(url, pm);
                JSONArray jsonArray = jOBJ.getJSONArray("data");
                Log.e("jos", jsonArray.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    Log.d("JsonData", jsonArray.toString());

                    JSONObject json = jsonArray.getJSONObject(i);
                    String id = json.getString("id");
                    String cat_id = json.getString("cat_id");
                    String title = json.getString("title");
                    String type = json.getString("type");
                    String img = json.getString("img");
                    String posted_by = json.getString("posted_by");
                    String status = json.getString("status");
                    String user = json.getString("user");
                    String likes = json.getString("likes");

                    Log.i("id id", id);
                    ids.add(id);
                    types.add(type);
                    Log.d("he33 img", img);
                    Log.d("he33 id", cat_id);
                    Log.e("huh", ids.toString());
                    Model model = new Model(id, cat_id, title, type, img, posted_by, status, user, likes);

                    // Exact, case-sensitive match: only type "Hairstyle" goes right, so
                    // "hairstyle" or any other type lands in the left list.
                    if (type.equals("Hairstyle")) {
                        mImagesRight.add(model);

                    } else {

                        mImagesLeft.add(model);
                    }
                }

                return "valid";
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Dera", "" + e.getMessage());
                return "error";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result.equals("valid")) {
                try {
                    Log.e("img", img1.size() + "im");
                    mAdapterLeft = new CircularAdapter(getActivity(), getResources().getDimensionPixelSize(R.dimen.item_height_small), mImagesLeft);
                    mAdapterRight = new CircularAdapter(getActivity(), getResources().getDimensionPixelSize(R.dimen.item_height_tall), mImagesRight);
                    mListBuddies.setAdapters(mAdapterLeft, mAdapterRight);
                } catch (Exception e) {
                    Log.e("msgsdsfdsdsd", e.toString());
                }
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("Loading");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                dialogs.add(progressDialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Works like callwebservicegirl, except the category comes from the ID2 extra.
     */
    class callwebserviceboy extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            String action = "hair_style";

            String url = getResources().getString(R.string.Category);

            ArrayList<param> pm = new ArrayList<>();
            pm.add(new param("action", action));
            pm.add(new param("cat_id", "" + actionboy));
            pm.add(new param("user", deviceid));

            try {

                JSONObject jOBJ = new geturl().makeHttpRequestpost(url, pm);
                JSONArray jsonArray = jOBJ.getJSONArray("data");
                Log.e("josn", jsonArray.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    Log.d("JsonData", jsonArray.toString());

                    JSONObject json = jsonArray.getJSONObject(i);
                    String id = json.getString("id");
                    String cat_id = json.getString("cat_id");
                    String title = json.getString("title");
                    String type = json.getString("type");
                    String img = json.getString("img");
                    String posted_by = json.getString("posted_by");
                    String status = json.getString("status");
                    String user = json.getString("user");
                    String likes = json.getString("likes");

                    Log.i("id id", id);
                    ids.add(id);
                    types.add(type);
                    Log.d("he33 img", img);
                    Log.d("he33 id", cat_id);
                    Log.e("huh", ids.toString());
                    Model model = new Model(id, cat_id, title, type, img, posted_by, status, user, likes);

                    if (type.equals("Hairstyle")) {
                        mImagesRight.add(model);

                    } else {

                        mImagesLeft.add(model);
                    }
                }

                return "valid";
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Dera", "" + e.getMessage());
                return "error";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result.equals("valid")) {
                try {
                    Log.e("img", img1.size() + "im");
                    mAdapterLeft = new CircularAdapter(getActivity(), getResources().getDimensionPixelSize(R.dimen.item_height_small), mImagesLeft);
                    mAdapterRight = new CircularAdapter(getActivity(), getResources().getDimensionPixelSize(R.dimen.item_height_tall), mImagesRight);
                    mListBuddies.setAdapters(mAdapterLeft, mAdapterRight);
                } catch (Exception e) {
                    Log.e("msgsdsfdsdsd", e.toString());
                }
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("Loading");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                dialogs.add(progressDialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onBuddyItemClicked(AdapterView<?> parent, View view, int listIndex, int position, long id) {
        // Taps are ignored unless the fragment was created with openActivities true.
        if (isOpenActivities) {
            // The banner is reloaded each time a detail screen is opened.
            showad();
            Intent nav = new Intent(getActivity(), DetailActivity.class);
            // listIndex 0 reads the left list and any other value reads the right one; a position
            // out of range for that list throws.
            if (listIndex == 0) {
                nav.putExtra("list", mImagesLeft.get(position));
            } else {
                nav.putExtra("list", mImagesRight.get(position));
            }
            // The url extra is read from the adapter by the same position used for the Model, so
            // adapter and list must hold the same items in the same order.
            nav.putExtra("url", getImage(listIndex, position));
            startActivity(nav);
        }

    }


    /**
     * Hex-encodes the MD5 of the string's bytes in the platform default charset as two lowercase
     * digits per byte, giving 32 characters. Any exception, including one from a null input, is
     * caught and yields "".
     */
    public static final String md5(final String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF prevents negative hex for signed bytes. Example: a byte of -1
                // becomes 255 and is written "ff", while a byte of 10 gives "a" and is padded to
                // "0a".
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
     * Chooses by the adtype resource: "TEST" loads a request with this device and one fixed id
     * marked as test devices, "ON" loads a plain request, and "OFF" hides the view. Any other
     * value leaves the view untouched.
     */
    public void showad() {
        if (getString(R.string.adtype).equals("TEST")) {

            String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // This device's test id is the uppercased 32-character md5 hex of ANDROID_ID.
            android_id = md5(android_id).toUpperCase();
            AdRequest adRequest = new AdRequest.Builder().
                    addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(android_id)
                    .build();
            ad.loadAd(adRequest);

        } else if (getString(R.string.adtype).equals("ON")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            ad.loadAd(adRequest);
        } else if (getString(R.string.adtype).equals("OFF")) {
            ad.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the image string from the adapter of the tapped list. It is only called from
     * onBuddyItemClicked, and taps can only come from lists whose adapters are already set.
     */
    private String getImage(int listIndex, int position) {
        String image;
        if (listIndex == 0) {
            image = mAdapterLeft.getItem(position);
        } else {
            image = mAdapterRight.getItem(position);
        }
        return image;
    }

}
