/*
 * Runs a screen, built on AppCompatActivity, that fetches ringtone categories and ringtone lists
 * from a web service with Volley, shows the categories as a one-row horizontal RecyclerView and
 * the chosen category's ringtones in a ListView, and serves a native banner ad and an interstitial
 * ad. Loading starts only from checkNetworkAndLoad, which calls loadCategories; that request's
 * success callback builds CategoryAdapter and then loads the "Alarm" category, and each category
 * tap calls loadRingtones again. Ringtones are downloaded into a "Ring Studio Set Caller Tune"
 * folder on external storage, previewed with one MediaPlayer, or handed to RingtonePlayActivity.
 * The player, the ringtone list, the folder scan results and the playing row index live in static
 * fields, so the static RingtoneAdapter and its AsyncTasks share them with the activity.
 * loadingDialog is created in loadCategories and must exist before loadRingtones runs.
 */
package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

import database.FavoritesHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import receiver.ConnectivityReceiver;
import util.ConfigStrings;
import util.NetworkUtil;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends AppCompatActivity {
    /**
     * Filled by collectAudioFiles with the paths of .mp3 files over 1 KB found in the download
     * folder. Both row click handlers clear it and rescan before checking whether a ringtone is
     * already on disk.
     */
    public static ArrayList<String > musicFiles = new ArrayList<>();
    ListView listView;
    RecyclerView recyclerView;



  public static RingtoneAdapter ringtoneAdapter;
    /**
     * The single preview player shared by the activity and the static RingtoneAdapter. onPause,
     * onDestroy and onBackPressed stop, release and null it, so it can be null whenever a row or
     * category handler runs.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * The path that the next playDownloadedFile call opens. It is copied from downloadedPath
     * through setCurrentUrl, so it is null after a failed download.
     */
    private static String currentUrl;
    /**
     * The path of the ringtone whose row body was tapped last, written by that row's click
     * handler.
     */
    static String selectedPath;

    public static ArrayList<String> categoryNames;
    public static ArrayList<RingtoneItem> ringtoneItems;

    public static String currentCategory;
    /**
     * The list position of the ringtone most recently started with its play button.
     * playDownloadedFile reads it after the asynchronous download to find which row to mark
     * selected or to reset.
     */
    private static int currentIndex = 0;
    private ImageView backButton;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    private InterstitialAd interstitialAd;
    private ImageView retryButton;
    private PercentRelativeLayout contentLayout;
    private TextView titleView;
    private CategoryAdapter categoryAdapter;
    LinearLayout mainLayout ;
    /**
     * Created only in loadCategories. Both loadRingtones branches call isShowing on it, so
     * loadCategories must have run at least once before any loadRingtones call.
     */
    private ProgressDialog loadingDialog;
    private ProgressDialog adDialog;

    private ConnectivityReceiver connectivityReceiver;
    /**
     * Holds the last category path read by loadCategories' loop.
     */
    String categoryPath;

    /**
     * Renders a loaded native banner ad into nativeAdContainer. unregisterView runs first so the
     * ad lets go of any view it was registered with before, and the container is emptied so
     * repeated calls don't stack layouts. The call-to-action button is made INVISIBLE rather than
     * GONE when the ad has none, so it keeps its space. Only the title and that button are
     * registered as clickable, and the icon view is passed separately.
     */
    private void showNativeAd(NativeBannerAd nativeBannerAd) {
        nativeBannerAd.unregisterView();
        nativeAdContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.fb_banner_native_ads, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);
        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        // The options view goes in at index 0 after the choices container is cleared, so the
        // container holds only this one.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(nativeAdView, nativeAdIconView, clickableViews);
    }

    /**
     * Fetches one category's ringtone list and rebuilds the ListView. When online, it shows the
     * content views, empties ringtoneItems and sends a GET to the decoded base URL with the
     * category appended, for example base plus "Alarm". When offline, it dismisses loadingDialog
     * and swaps in the no-internet background and the retry button. Both Volley callbacks dismiss
     * loadingDialog, so the spinner started in loadCategories stays up until the first ringtone
     * list arrives or fails.
     */
    private void loadRingtones(String category) {
        if (isNetworkAvailable()) {
            contentLayout.setBackground(getResources().getDrawable(R.drawable.mainbg));

            retryButton.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            // The list is cleared in place instead of replaced, because the adapter's static list
            // refers to this same object, so the adapter is told.
            if (ringtoneItems != null) {
                ringtoneItems.clear();
                if (ringtoneAdapter != null) ringtoneAdapter.notifyDataSetChanged();
            }


            // The base URL is stored encoded and decoded by ConfigStrings at run time. The
            // category text is appended exactly as given.
            String apiUrl = ConfigStrings.decode(ApiUrls.RINGTONE_LIST_URL) + category;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, apiUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {

                                JSONObject jsonObject = new JSONObject(response);


                                // The response must be a JSON object whose "data" array holds
                                // ringtone path strings. Malformed JSON or a missing array jumps
                                // to the catch and leaves the list empty, and the dialog is still
                                // dismissed below.
                                JSONArray dataArray = jsonObject.getJSONArray("data");

                                for (int i = 0; i <dataArray.length() ; i++) {

                                    ringtoneItems.add(new RingtoneItem((String)dataArray.get(i),false,false));
                                    // The list is shuffled after every add, so it ends in random
                                    // order and the same category shows a different order on each
                                    // load.
                                    Collections.shuffle(ringtoneItems);
                                }

                              // The adapter this list held until now closes its store.
                              if (listView.getAdapter() != null) ((RingtoneAdapter) listView.getAdapter()).favoriteStore.close();
                              // A new adapter is built for each response, and its constructor
                              // opens its own FavoritesHelper. It also becomes the static
                              // ringtoneAdapter, which onPause, onDestroy and onBackPressed reach,
                              // and its static list is this same ringtoneItems.
                              ringtoneAdapter= new RingtoneAdapter(ringtoneItems,CategoryFragment.this);
                                listView.setAdapter(ringtoneAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
            // Each call creates a new Volley request queue for its single request.
            Volley.newRequestQueue(CategoryFragment.this).add(stringRequest);
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            contentLayout.setBackground(getResources().getDrawable(R.drawable.nointernet));
            retryButton.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Capitalizes the first letter of each run of letters and lowercases the rest of the run,
     * leaving digits, spaces and other characters as they are. The pattern is case-insensitive, so
     * [a-z] matches capitals too. For example, "my TONE 2" becomes "My Tone 2" and "iPHONE"
     * becomes "Iphone".
     */
    private static String toTitleCase(String input) {
        StringBuffer titleCase = new StringBuffer();
        Pattern pattern = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            matcher.appendReplacement(titleCase, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        }
        // appendTail copies whatever follows the last letter run, such as a trailing digit, so no
        // characters are lost.
        return matcher.appendTail(titleCase).toString();
    }

    /**
     * Fetches the category list and starts the first ringtone load. When online, it creates and
     * shows the non-cancelable loadingDialog, clears categoryNames and requests the category URL.
     * The success callback fills the category row and then calls loadRingtones("Alarm"), which
     * dismisses the dialog; the error callback dismisses it directly. When offline, it only
     * switches to the no-internet background and the retry button.
     */
    private void loadCategories()  {

        if (isNetworkAvailable()) {

             loadingDialog = new ProgressDialog(this ,R.style.MYDIALOG);
             loadingDialog.setMessage("Loading Data...");
             loadingDialog.show();
             loadingDialog.setCancelable(false);
            contentLayout.setBackground(getResources().getDrawable(R.drawable.mainbg));

            retryButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            // categoryNames is the same list object that CategoryAdapter holds, so clearing it in
            // place also empties the old row the next time that row redraws.
            if (categoryNames != null) {
                categoryNames.clear();
            }


            // The category endpoint is stored encoded and decoded by ConfigStrings just before the
            // request.
            String apiUrl = ConfigStrings.decode("0D8D47B532CCFE9C851D288E5F4AA306F4A2B3BF36670B9F1A1486E6DD170D73BFA6F463762E6634C174990B2CBD145DDB288B16168886DBF22D82E134AC70FE");

            StringRequest stringRequest = new StringRequest(Request.Method.GET, apiUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                JSONArray dataArray = jsonObject.getJSONArray("data");

                                // Each element is cast to String. The list is re-sorted after
                                // every add, so it ends in natural String order, where upper-case
                                // initials sort before lower-case ones.
                                for (int i = 0; i < dataArray.length(); i++) {

                                    categoryPath = (String) dataArray.get(i);
                                    categoryNames.add(categoryPath);
                                    Collections.sort(categoryNames);

                                    }

                                recyclerView.setHasFixedSize(true);
                                // A GridLayoutManager with span count 1 and HORIZONTAL orientation
                                // lays the categories out as a single row that scrolls sideways.
                                recyclerView.setLayoutManager(new GridLayoutManager(CategoryFragment.this, 1, GridLayoutManager.HORIZONTAL, false));
                                categoryAdapter = new CategoryAdapter(categoryNames,CategoryFragment.this);
                                recyclerView.setAdapter(categoryAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // This call sits outside the try, so every successful response
                            // requests the "Alarm" list even if parsing failed. That request is
                            // what dismisses loadingDialog.
                            loadRingtones("Alarm");}

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
            Volley.newRequestQueue(this).add(stringRequest);
        } else {
            contentLayout.setBackground(getResources().getDrawable(R.drawable.nointernet));
            retryButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds category image paths to circular thumbnails with titles. selectedPosition starts at 0,
     * so the first category in sorted order is highlighted before any tap. paths is the activity's
     * categoryNames list itself, not a copy.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        private List<String> paths;
        public Context context;
        int selectedPosition=0;

        public CategoryAdapter(List<String> paths,Context context) {
            this.paths = paths;
            this.context = context;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder (ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.single_songlist, viewGroup, false);

            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder (CategoryViewHolder categoryViewHolder, final int position) {
            // Only the holder at selectedPosition gets the press border colour. Every other holder
            // is set back to white, which is needed because RecyclerView reuses holders.
            if (selectedPosition==position){
                categoryViewHolder.circleImage.setBorderColor(getResources().getColor(R.color.press));
            }
            else {
                categoryViewHolder.circleImage.setBorderColor(getResources().getColor(R.color.white));
            }
            // The title is the last path segment without ".png". For example, a path ending in
            // "/Love.png" gives "Love", and that same text is later sent to loadRingtones as the
            // category.
            final String fileName = new File(paths.get(position)).getName();
            final String catName = fileName.replace(".png", "");
            categoryViewHolder.titleView.setText(catName);

            // Glide shows the nocat placeholder until the image at the path arrives.
            Glide.with(CategoryFragment.this)
                    .load(paths.get(position))
                    .apply(RequestOptions.placeholderOf(R.drawable.nocat))
                    .into(categoryViewHolder.circleImage);

            categoryViewHolder.circleImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A tap pauses any preview, moves the highlight to this position, and reloads
                    // the ringtone list for this category's name.
                    categoryAdapter.notifyDataSetChanged();
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    selectedPosition =position;
                    notifyDataSetChanged();

                    currentCategory = catName;
                    loadRingtones(currentCategory);

                    // This dialog is dismissed after a fixed 1000 ms by the Handler below,
                    // independent of when the ringtone request completes.
                    final ProgressDialog dialog = new ProgressDialog(context,R.style.MYDIALOG);
                    dialog.setMessage("Loading...");
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    },1000);
                    dialog.setCancelable(false);
                }
            });
        }


        @Override
        public int getItemCount() {
            return paths.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            CircleImageView circleImage;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tvCatName);
                circleImage = itemView.findViewById(R.id.rlMain);

            }
        }
    }

    /**
     * Appends to the shared static musicFiles, so callers clear it first. It scans only the top
     * level of folder, in reverse listing order. A missing or unreadable folder makes listFiles()
     * return null, and then nothing is added.
     */
    private static void collectAudioFiles(File folder) {
        File[] filesArray = folder.listFiles();
        if (filesArray != null) {
            for (int i = filesArray.length - 1; i >= 0; i--) {
                String path = filesArray[i].toString();
                File file = new File(path);
                // A file is kept only if it is larger than 1024 bytes and its path contains ".mp3"
                // anywhere. So a 1024-byte file is skipped, while a name such as "a.mp3.part" is
                // kept. Every path is printed whether it is kept or not.
                if (file.length() > 1024) {
                    if (file.toString().contains(".mp3")) {
                        musicFiles.add(path);
                    }
                }
                System.out.println(path);
            }
        } else {
            System.out.println("Empty Folder");
        }

    }

    /**
     * Requests a native banner ad with the placement ID from the fb_banner_native string. A load
     * error hides the cv_native_ad card. A successful load shows the card but renders only if the
     * loaded ad is still the one held in nativeBannerAd, so a callback from a replaced ad draws
     * nothing.
     */
    private void loadNativeBannerAd() {
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_banner_native));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("diversity", "onError: " + adError.getErrorMessage());

                CardView cv = findViewById(R.id.cv_native_ad);
                cv.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("divrsity", "onAdLoaded: " + ad);
                CardView cv = findViewById(R.id.cv_native_ad);
                cv.setVisibility(View.VISIBLE);

                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                showNativeAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        nativeBannerAd.loadAd();
    }

    /**
     * Shows a blocking "Loading Ads.." dialog and requests an interstitial that is shown as soon
     * as it loads. The 5-second timer and onError both dismiss the dialog and null interstitialAd.
     * Because onAdLoaded checks that field, an ad arriving after the timeout is never shown.
     * Dismissing a shown interstitial also nulls the field.
     */
    private void loadInterstitialAd() {
        adDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        adDialog.setMessage("Loading Ads..");
        adDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adDialog.isShowing()) {
                    adDialog.dismiss();
                    interstitialAd = null; // Reset the interstitialAd variable
                }
            }
        }, 5000); // Dismiss the dialog and reset the ad if it takes more than 5 seconds to load

        adDialog.setCancelable(false);
        // The interstitial placement ID comes from the fb_inter string resource.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                interstitialAd = null;
                adDialog.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    adDialog.dismiss();
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd = null;
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Uses the NetworkInfo API: it returns true when an active network exists and is connected or
     * connecting, and false when there is no active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * The framework handles back first. Then the adapter's downloadedPath is cleared, and the
     * shared player is stopped, released and nulled so no preview keeps playing after leaving.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        if(ringtoneAdapter  != null) ringtoneAdapter.downloadedPath = null;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Inflates the layout, starts both ad loads, looks up the views and resets the static category
     * and ringtone lists. nativeAdContainer is looked up before the native ad load because
     * showNativeAd renders into it when the ad arrives. No data is fetched here; loading starts in
     * checkNetworkAndLoad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_category);

        loadInterstitialAd();

        nativeAdContainer  = findViewById(R.id.native_banner_ad_container);
        loadNativeBannerAd();

        contentLayout = findViewById(R.id.ppMain);
        retryButton = findViewById(R.id.iv_retry);
        listView = findViewById(R.id.myring_list);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });


        mainLayout = findViewById(R.id.llMainOne);

        titleView = findViewById(R.id.tvTitle);
        titleView.setText("Ringtones");

        recyclerView = findViewById(R.id.listView);
        // The static lists are replaced each time the activity is created, so data left by an
        // earlier instance is dropped.
        categoryNames = new ArrayList<>();

        // Two folders are created on external storage, and mkdirs leaves existing ones untouched.
        // Within this class, downloads and scans use only "Ring Studio Set Caller Tune".
        new File(Environment.getExternalStorageDirectory() + File.separator + "Ring Studio Set Caller Tune").mkdirs();

        new File(Environment.getExternalStorageDirectory() + File.separator + "Ring Studio Apps Set Caller Tune").mkdirs();
        ringtoneItems = new ArrayList<>();

        // The retry button only shows a toast; it does not start a reload.
        retryButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Toast.makeText(CategoryFragment.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * ListView adapter for the ringtone rows, supporting preview, a favorite toggle, and opening a
     * row in RingtonePlayActivity. As a static nested class, it reaches the activity's static
     * player, musicFiles, currentIndex and setCurrentUrl directly. The view fields below are
     * overwritten by each getView call, so they point at the most recently built row. Callbacks
     * that use them later act on that row, and each notifyDataSetChanged rebuilds every row from
     * the item flags and the favorites store.
     */
    static class RingtoneAdapter extends BaseAdapter {
        public ImageView playButton;
        public ImageView pauseButton;
        public LinearLayout itemLayout;
        /**
         * This field is static and assigned by the constructor, so the most recently constructed
         * adapter's list is the one every instance and task reads.
         */
        public static List<RingtoneItem> ringtoneItems;
        public Context context;
       TextView nameView;
        ProgressBar progressBar;
        ImageView favButton;
        ImageView detailButton;
        private String selectedUrl;
        private String fileName;
        private String listedFileName;
        /**
         * Set by a download task once its output file is open, and nulled when the download fails.
         * playDownloadedFile and DownloadAndPlayTask read it on the main thread, and the activity
         * nulls it in onPause, onDestroy and onBackPressed.
         */
        private String downloadedPath;
        private ProgressDialog downloadDialog;
        private String displayName;
       private String ringtoneName ,ringtonePath,mp3FileName,selectedFileName;

        /**
         * Opened in the constructor and queried on every getView call for each row's favorite
         * flag.
         */
        FavoritesHelper favoriteStore;
        private Cursor favCursor;
        public RingtoneAdapter(List<RingtoneItem> ringtoneItems, Context context) {
            favoriteStore=new FavoritesHelper(context);
            favoriteStore.open();
            this.ringtoneItems = ringtoneItems;
            this.context = context;
        }


        /**
         * Plays the file that DownloadRingtoneTask just saved and updates the row at currentIndex.
         * It copies downloadedPath into currentUrl, releases the old player, creates a new player
         * from that path, and then clears downloadedPath so a later call can't replay it. When the
         * player is prepared, the row is marked selected and playback starts. On completion the
         * row is reset, and the last-built row's buttons flip back to play.
         */
        public void playDownloadedFile() {
            notifyDataSetChanged();
            setCurrentUrl(downloadedPath);
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (Exception e) {
            }

            mediaPlayer = new MediaPlayer();
            // MediaPlayer.create returns null when the file can't be opened, and Uri.parse(null)
            // throws, which the empty catch absorbs. Either way, the currentUrl or mediaPlayer
            // check below stops before any listener is set.
            try {
                mediaPlayer = MediaPlayer.create(context, Uri.parse(currentUrl));
            } catch (Exception e) {
            }
            downloadedPath=null;
            // Nothing to play when the download failed or the file can't be decoded: the row shows
            // play again.
            if (currentUrl == null || mediaPlayer == null) {
                ringtoneItems.get(currentIndex).setSelected(false);
                return;
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    try {
                        ringtoneItems.get(currentIndex).setSelected(true);
                        ringtoneItems.get(currentIndex).setPlaying(false);
                        notifyDataSetChanged();
                        mediaPlayer.start();


                    } catch (Exception e) {

                    }

                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ringtoneItems.get(currentIndex).setSelected(false);
                    ringtoneItems.get(currentIndex).setPlaying(false);
                    notifyDataSetChanged();
                    mediaPlayer.pause();
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                }
            });
        }


        @Override
        public int getCount() {
            return ringtoneItems.size();
        }

        @Override
        public Object getItem(int position) {
            return ringtoneItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call, ignoring convertView, and wires that row's favorite,
         * pause, play and body click listeners. Each listener captures position, so it acts on
         * that row's item even when the view fields already point at another row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View myView = LayoutInflater.from(context).inflate(R.layout.single_item_music, null, true);

            nameView = myView.findViewById(R.id.myring_list_name);
            playButton = myView.findViewById(R.id.myring_list_play);
            pauseButton = myView.findViewById(R.id.myring_list_pause);
            progressBar = myView.findViewById(R.id.myring_list_progress);
            favButton=myView.findViewById(R.id.myring_list_fav);
            detailButton = myView.findViewById(R.id.btn_click_detail);
            itemLayout = myView.findViewById(R.id.ringtone_rel_card);

            try{
                File file = new File(ringtoneItems.get(position).getPath());
                // The shown name comes from the file name: ".mp3" is removed, underscores become
                // spaces, and the result is title-cased. So "happy_BIRTHDAY.mp3" shows as "Happy
                // Birthday". Any exception here leaves the layout's default text.
                displayName = toTitleCase(file.getName().replace(".mp3", "").replace("_", " "));
                nameView.setText(displayName);
                nameView.setSelected(true);
            }catch (Exception e){}

            try {
                // The favorites row is looked up by the ringtone path. Its flag column is stored
                // as text and parsed: 0 shows ic_unlike, 1 shows ic_like, and a path with no row
                // also shows ic_like.
                favCursor=favoriteStore.getByPath(ringtoneItems.get(position).getPath());
            }catch (Exception e){}
            if (favCursor!=null && favCursor.moveToFirst()) {
                int value=Integer.parseInt(favCursor.getString(favCursor.getColumnIndex("flag")));
                if (value==0) {
                    favButton.setImageResource(R.drawable.ic_unlike);
                }
                else if (value==1){
                    favButton.setImageResource(R.drawable.ic_like);
                }
            }
            else{
                favButton.setImageResource(R.drawable.ic_like);
            }
            favCursor.close();
            favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the stored flag. 1 becomes 0 (ic_unlike) and 0 becomes 1 (ic_like).
                    // A path with no row is inserted with 0, so the first tap on it turns the
                    // shown ic_like into ic_unlike. The icon set here lands on the last-built
                    // favButton, and notifyDataSetChanged then redraws every row from the store.
                    Cursor cursor=favoriteStore.getByPath(ringtoneItems.get(position).getPath());
                    if (cursor!=null && cursor.moveToFirst()) {
                        int value=Integer.parseInt(cursor.getString(cursor.getColumnIndex("flag")));
                        if (value==0) {
                            favoriteStore.updateFlag(ringtoneItems.get(position).getPath(),1);
                            favButton.setImageResource(R.drawable.ic_like);
                        }
                        else if (value==1){
                            favoriteStore.updateFlag(ringtoneItems.get(position).getPath(),0);
                            favButton.setImageResource(R.drawable.ic_unlike);

                        }
                    }
                    else{
                        favoriteStore.insertPath(ringtoneItems.get(position).getPath(),0);
                        favButton.setImageResource(R.drawable.ic_unlike);
                    }
                    cursor.close();
                    notifyDataSetChanged();
                }
            });

            // Pause clears every row's selected flag and pauses the player without releasing it. A
            // later play tap releases that player and starts the file from the beginning.
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < ringtoneItems.size(); i++) {
                        ringtoneItems.get(i).setSelected(false);}
                        notifyDataSetChanged();
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                        }
                }
            });

                // A selected row shows the pause button on the highlighted ringtone_backone
                // background. Any other row shows play on ringtone_back. The separate loading flag
                // controls the progress bar.
                if (ringtoneItems.get(position).selected) {
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    itemLayout.setBackground(context.getResources().getDrawable(R.drawable.ringtone_backone));
                } else
                    {
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    itemLayout.setBackground(context.getResources().getDrawable(R.drawable.ringtone_back));
                 }

            if (ringtoneItems.get(position).loading)
            {
                progressBar.setVisibility(View.VISIBLE);
            }
            else
            {
                progressBar.setVisibility(View.GONE);
            }

            // Makes this the only selected row, clears all playing flags and releases the player.
            // It then rescans the download folder to see whether this ringtone's file name is
            // already saved. A saved file plays straight from disk. Otherwise the row is flagged
            // as playing, DownloadRingtoneTask fetches the file, and playDownloadedFile starts it
            // afterwards.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < ringtoneItems.size(); i++) { // Deselect all items
                        ringtoneItems.get(i).setSelected(false);
                    }
                    ringtoneItems.get(position).setSelected(true);
                    for (int i = 0; i < ringtoneItems.size(); i++) {
                        ringtoneItems.get(i).setPlaying(false);
                    }

                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    } catch (Exception e) {
                    }


                    musicFiles.clear();
                    File directory = new File(Environment.getExternalStorageDirectory().toString() + "/Ring Studio Set Caller Tune/");
                    collectAudioFiles(directory);

                    selectedUrl = ringtoneItems.get(position).getPath();
                    fileName = new File(ringtoneItems.get(position).getPath()).getName();
                    boolean file_exists = false;
                    int index = 0;
                    // Matching uses only the bare file name: the text after the last '/' of each
                    // scanned path is compared with the file name of the ringtone's path.
                    for (int i = 0; i < musicFiles.size(); i++) {
                        listedFileName = musicFiles.get(i).substring(musicFiles.get(i).lastIndexOf("/") + 1);
                        if (fileName.equals(listedFileName)) {
                            index = i;
                            file_exists = true;
                        }
                    }
                    // Set before any download starts, because playDownloadedFile runs from the
                    // task's onPostExecute and finds the row through currentIndex.
                    currentIndex = position;

                    if (!file_exists) {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.release();
                        ringtoneItems.get(position).setPlaying(true);
                        new DownloadRingtoneTask().execute(selectedUrl);


                    } else {
                        // MediaPlayer.create returns null when the saved file can't be decoded;
                        // the row is then deselected and nothing plays.
                        mediaPlayer = MediaPlayer.create(context, Uri.parse(musicFiles.get(index)));
                        if (mediaPlayer == null) {
                            ringtoneItems.get(position).setSelected(false);
                            notifyDataSetChanged();
                            return;
                        }
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                try {
                                    mediaPlayer.start();

                                } catch (Exception e) {

                                }
                            }
                        });

                        // On completion every row is deselected and unflagged, and the player is
                        // paused rather than released.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                for (int i = 0; i < ringtoneItems.size(); i++) { // Deselect all items
                                    ringtoneItems.get(i).setSelected(false);
                                }
                                ringtoneItems.get(position).setSelected(false);
                                for (int i = 0; i < ringtoneItems.size(); i++) {
                                    ringtoneItems.get(i).setPlaying(false);

                                }
                                notifyDataSetChanged();
                                mediaPlayer.pause();
                                playButton.setVisibility(View.VISIBLE);
                                pauseButton.setVisibility(View.GONE);
                            }
                        });
                    }
                    notifyDataSetChanged();
                }
            });


            // Tapping the row body stops any preview and opens RingtonePlayActivity with the row's
            // name, path and file name. If the file is not yet in the download folder,
            // DownloadAndPlayTask downloads it first and opens the activity from its
            // onPostExecute, reading the same adapter fields that are set here.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    selectedPath = ringtoneItems.get(position).getPath();
                    selectedFileName = new File(ringtoneItems.get(position).getPath()).getName();
                    // The name is read from the tapped row's own TextView, so it is the
                    // title-cased display name rather than the raw file name.
                    ringtoneName = ((TextView) view.findViewById(R.id.myring_list_name)).getText().toString();
                    ringtonePath = selectedPath;
                    mp3FileName = selectedFileName;
                    for (int i = 0; i < ringtoneItems.size(); i++) {
                        ringtoneItems.get(i).setSelected(false);
                    }
                    notifyDataSetChanged();
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    for (int i = 0; i < ringtoneItems.size(); i++) {
                        ringtoneItems.get(i).setPlaying(false);
                    }

                    progressBar.setVisibility(View.GONE);

                    musicFiles.clear();
                    File directory = new File(Environment.getExternalStorageDirectory().toString() + "/Ring Studio Set Caller Tune/");
                    collectAudioFiles(directory);

                    selectedUrl = ringtoneItems.get(position).getPath();
                    fileName = new File(ringtoneItems.get(position).getPath()).getName();
                    boolean file_exists = false;
                    for (int i = 0; i < musicFiles.size(); i++) {
                        listedFileName = musicFiles.get(i).substring(musicFiles.get(i).lastIndexOf("/") + 1);
                        if (fileName.equals(listedFileName)) {
                            file_exists = true;
                        }
                    }

                    // file_exists decides between downloading first and opening at once. Both
                    // paths put the same three extras, GETMUSICNAME, GETMUSICPATH and GETMUSICMP3.
                    if (!file_exists) {
                        new DownloadAndPlayTask().execute(selectedUrl);
                    } else {
                        Intent intent = new Intent(context, RingtonePlayActivity.class);
                        intent.putExtra("GETMUSICNAME", ringtoneName);
                        intent.putExtra("GETMUSICPATH", ringtonePath);
                        intent.putExtra("GETMUSICMP3", mp3FileName);
                        context.startActivity(intent);
                    }
                }
            });
            return myView;
        }


        /**
         * Downloads one ringtone URL into the download folder under the adapter's fileName and
         * then plays it. onPreExecute releases the shared player on the main thread,
         * doInBackground copies the stream in 1024-byte chunks, and onPostExecute hides the
         * progress bar and hands over to playDownloadedFile, which finds the file through
         * downloadedPath.
         */
        class DownloadRingtoneTask extends AsyncTask<String, String, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                } catch (Exception e) {
                }

            }

            @SuppressLint("WrongThread")
            @Override
            protected String doInBackground(String... strings) {
                try {
                    URL url = new URL(strings[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    InputStream inputStream = new BufferedInputStream(url.openStream());
                    // The target name is the adapter's fileName field as it stands when
                    // doInBackground runs; the click that started the task set it.
                    OutputStream outputStream = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/Ring Studio Set Caller Tune/" + fileName);

                    // Assigned only after the output file opened; any failure sets it back to null.
                    downloadedPath = Environment.getExternalStorageDirectory() + "/Ring Studio Set Caller Tune/" + fileName;
                    byte data[] = new byte[1024];
                    int count;

                    while ((count = inputStream.read(data)) != -1) {
                        outputStream.write(data, 0, count);
                    }

                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();

                } catch (Exception e) {
                    // A download that breaks off is not kept, so it neither counts as downloaded
                    // nor plays.
                    new File(Environment.getExternalStorageDirectory() + "/Ring Studio Set Caller Tune/" + fileName).delete();
                    downloadedPath = null;
                }

                // The result is always null; success or failure is signalled only through
                // downloadedPath.
                return null;
            }

            @Override
            protected void onPostExecute(String s) {



                progressBar.setVisibility(View.GONE);
                playDownloadedFile();
                notifyDataSetChanged();

            }

            @Override
            protected void onProgressUpdate(String... values) {

            }
        }

        /**
         * Performs the same download as DownloadRingtoneTask, but behind a non-cancelable "please
         * wait" dialog, and afterwards opens RingtonePlayActivity instead of previewing.
         */
        class DownloadAndPlayTask extends AsyncTask<String, String, String> {

            @Override
            protected String doInBackground(String... strings) {
                try {
                    URL url = new URL(strings[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    int fileSize = connection.getContentLength();
                    InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
                    OutputStream outputStream = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/Ring Studio Set Caller Tune/" + fileName);

                    downloadedPath = Environment.getExternalStorageDirectory() + "/Ring Studio Set Caller Tune/" + fileName;
                    byte data[] = new byte[1024];
                    long totalData = 0;
                    int count;

                    while ((count = inputStream.read(data)) != -1) {
                        totalData += count;
                        // Percent done is bytes so far times 100, divided by the reported content
                        // length. For example, 51,200 of 204,800 bytes gives 25. totalData is a
                        // long, so the multiplication can't overflow int, and onProgressUpdate
                        // ignores the published values.
                        publishProgress("" + (int) ((totalData * 100) / fileSize));
                        outputStream.write(data, 0, count);
                    }

                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                } catch (Exception e) {
                    new File(Environment.getExternalStorageDirectory() + "/Ring Studio Set Caller Tune/" + fileName).delete();
                    downloadedPath = null;
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                downloadDialog = new ProgressDialog(context);
                downloadDialog.setMessage(" please wait...");
                downloadDialog.setCancelable(false);
                downloadDialog.show();
            }

            @Override
            protected void onProgressUpdate(String... values) {

            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the main thread once doInBackground returns, including after a failed
                // download, which leaves downloadedPath null and opens nothing.
                setCurrentUrl(downloadedPath);

                if (downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (downloadedPath == null) {
                    Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(context, RingtonePlayActivity.class);
                intent.putExtra("GETMUSICNAME", ringtoneName);
                intent.putExtra("GETMUSICPATH", ringtonePath);
                intent.putExtra("GETMUSICMP3", mp3FileName);
                context.startActivity(intent);
            }

        }


    }

    /**
     * Stores url in the static currentUrl and returns it. playDownloadedFile and
     * DownloadAndPlayTask both pass downloadedPath here.
     */
    static String setCurrentUrl(String url) {
        currentUrl = url;
        return currentUrl;
    }


    /**
     * Releases both ads and the player. nativeBannerAd is created unconditionally in onCreate, so
     * it is not null-checked. interstitialAd can already be null after an error, the timeout, or a
     * dismissal.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (interstitialAd!=null){
            interstitialAd.destroy();
            interstitialAd=null;}
        nativeBannerAd.destroy();

        if(ringtoneAdapter  != null) ringtoneAdapter.downloadedPath = null;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

        }
    }


    /**
     * Unregisters the receiver registered in onResume, so the two calls stay paired. It also stops
     * and releases the player, so leaving this screen, including opening RingtonePlayActivity,
     * ends any preview.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(connectivityReceiver);
       if(ringtoneAdapter  != null) ringtoneAdapter.downloadedPath = null;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new ConnectivityReceiver, given this activity, is registered for CONNECTIVITY_ACTION
        // on every resume and removed in onPause.
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Public entry point that loads the screen. When NetworkUtil reports a connection, it shows
     * the content views and calls loadCategories, swallowing any exception thrown there. Otherwise
     * it shows the no-internet background and the retry button. loadCategories checks the network
     * again itself through isNetworkAvailable.
     */
    public void checkNetworkAndLoad() {

        if (NetworkUtil.isConnected(CategoryFragment.this)) {
            contentLayout.setBackground(getResources().getDrawable(R.drawable.mainbg));

            retryButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            try {
                loadCategories();
            } catch (Exception e) {
            }

        } else {
            contentLayout.setBackground(getResources().getDrawable(R.drawable.nointernet));
            retryButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        };
    }


}
