/*
 * An activity that fetches song categories and each category's songs with Volley, shows them as a
 * horizontal strip and a list, and plays, downloads or opens a song in RingtonePlayActivity.
 * loadContentIfOnline calls loadCategories, whose response fills the strip and then calls
 * loadSongs("Birthday"); a category tap calls loadSongs again. SongAdapter and its download tasks
 * share one static MediaPlayer and static row state with the activity. A song counts as local when
 * a file with the same name sits in the download folder. onCreate must create the lists before any
 * load, and pause, back and destroy release the player.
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
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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

import com.bumptech.glide.request.RequestOptions;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import receiver.ConnectivityReceiver;

import util.ConfigStrings;
import util.NetworkUtil;

public class SongFragment extends AppCompatActivity {

    /**
     * Rows of the current category. Created empty in onCreate and cleared in place by loadSongs,
     * so after an adapter is built this same object is also SongAdapter.songItems.
     */
    public static ArrayList<RingtoneItem> songItems;
    /**
     * Path of the row whose card was last tapped; set in the card click handler and passed on as
     * the GETMUSICPATH extra.
     */
    static String selectedSongPath;
    /**
     * The one player for the whole screen. Each play, download or lifecycle stop releases it and
     * then sets it to null or replaces it.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Category entries from the server, kept sorted. The same list object is handed to
     * CategoryAdapter, so clearing it here also empties the strip's data.
     */
    public static ArrayList<String> categoryNames;
    /**
     * Name of the last tapped category, which is the file name of its image minus ".png".
     */
    public static String currentCategory;
    /**
     * Adapter currently on the list, replaced on every song response; the lifecycle methods reach
     * through it to clear savedPath.
     */
    public static SongAdapter songAdapter;
    ListView listView;
    RecyclerView recyclerView;

    private NativeAdLayout adContainer;
    LinearLayout mainLayout;
    /**
     * Paths of local mp3 files found by scanMp3Files. The scan only appends, so callers clear the
     * list before each scan.
     */
    public static ArrayList<String> localSongPaths = new ArrayList<>();
    String categoryPath;
    private PercentRelativeLayout rootLayout;
    private ImageView retryImage;
    private TextView titleText;
    private ImageView backButton;
    /**
     * Index of the row whose play was last started. prepareNormal and its listeners use it to flag
     * that row after a download, so it must be set before the download task runs.
     */
    private static int currentPosition;
    /**
     * Path that prepareNormal plays from; it is written only through setCurrentPath.
     */
    private static String currentSongPath;

    private LinearLayout nativeAdView;
    private NativeBannerAd bannerAd;
    private InterstitialAd interstitialAd;
    private ProgressDialog loadingDialog;
    private ProgressDialog adLoadingDialog;
    private CategoryAdapter categoryAdapter;
    private ConnectivityReceiver networkReceiver;


    /**
     * Binds a loaded native banner into adContainer. The ad is first unregistered from any earlier
     * view and the container is emptied, so repeated loads don't stack layouts. The layout is
     * inflated without attaching and then added once, and the options view goes first in its
     * holder. Only the title and the call-to-action button are registered as clickable; the icon
     * view is passed separately.
     */
    private void showNativeAd(NativeBannerAd nativeBannerAd) {
        nativeBannerAd.unregisterView();
        adContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        nativeAdView = (LinearLayout) inflater.inflate(R.layout.fb_banner_native_ads, adContainer, false);
        adContainer.addView(nativeAdView);

        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);

        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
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
     * Loads the songs of one category. Online, it shows the list, empties the old rows and
     * requests the song list URL with the title appended, e.g. "Birthday"; the response fills
     * songItems and installs a new SongAdapter. Offline, it shows the no-internet background and
     * the retry image instead. Every path closes the loading dialog from loadCategories, so that
     * dialog must already exist before this runs.
     */
    private void loadSongs(final String title) {
        if (isNetworkAvailable()) {
            rootLayout.setBackground(getResources().getDrawable(R.drawable.mainbg));
            retryImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            // The list is cleared in place so the static SongAdapter.songItems, which points at
            // the same object, empties as well, and the adapter is told.
            if (songItems != null) {
                songItems.clear();
                if (songAdapter != null) songAdapter.notifyDataSetChanged();
            }

            // The base address is decoded at run time by ConfigStrings, and the category title is
            // appended as it is.
            String fullURL = ConfigStrings.decode(ApiUrls.SONG_LIST_URL) + title;

            StringRequest stringRequest = new StringRequest(Request.Method.GET, fullURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    // Each entry of the data array is taken as a path string, and
                                    // the new row starts neither playing nor loading.
                                    songItems.add(new RingtoneItem((String) jsonArray.get(i), false, false));
                                    // The list is reshuffled after every add, so the rows end up
                                    // in random order rather than server order.
                                    Collections.shuffle(songItems);

                                }

                                // The adapter this list held until now closes its store.
                                if (listView.getAdapter() != null) ((SongAdapter) listView.getAdapter()).favoritesDb.close();
                                // Each response builds a fresh adapter, which opens its own
                                // favorites store and takes over the static SongAdapter.songItems.
                                songAdapter = new SongAdapter(songItems, SongFragment.this);
                                listView.setAdapter(songAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // On success, the dialog shown by loadCategories closes here, because
                            // loadCategories hands over to this method instead of closing it.
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError networkError) {
                    // A failed request only closes the dialog. The old rows were already cleared,
                    // so the list stays empty.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });

            Volley.newRequestQueue(this).add(stringRequest);

        } else {
            // Offline, any open loading dialog is closed before the no-internet state is shown.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            rootLayout.setBackground(getResources().getDrawable(R.drawable.nointernet));
            retryImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the path that prepareNormal will play and hands it back. A null clears it, which
     * prepareNormal treats as nothing to play.
     */
    static String setCurrentPath(String savedPath) {
        currentSongPath = savedPath;
        return savedPath;
    }

    /**
     * Appends to localSongPaths every file in the folder that is larger than 1024 bytes and whose
     * path contains ".mp3" anywhere, walking from the last entry to the first. Subfolders are not
     * entered. When listFiles returns null, as for a missing folder, nothing is added. Each path
     * is printed to standard output.
     */
    private static void scanMp3Files(File folder) {
        File[] files = folder.listFiles();

        if (files != null) {
            for (int i = files.length - 1; i >= 0; i--) {
                String path = files[i].toString();

                File file = new File(path);
                // Files of 1024 bytes or less are skipped, so an empty or stub file with the right
                // name does not count as downloaded.
                if (file.length() > 1024 && file.toString().contains(".mp3")) {
                    localSongPaths.add(path);
                }
                System.out.println(path);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }

    /**
     * Capitalises the first letter of each run of letters and lowercases the rest of the run;
     * digits and other characters are left as they are. For "happy birthday 2u", the runs "happy",
     * "birthday" and "u" give "Happy Birthday 2U".
     */
    private static String toTitleCase(String string) {
        StringBuffer stringBuffer = new StringBuffer();
        Pattern pattern = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(string);

        while (matcher.find()) {
            matcher.appendReplacement(stringBuffer, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        }

        return matcher.appendTail(stringBuffer).toString();
    }


    /**
     * Shows a blocking loading dialog and requests the category list. The response fills
     * categoryNames, sets up the strip and then calls loadSongs("Birthday"), which closes the
     * dialog. Offline, it shows the no-internet state without opening any dialog.
     */
    private void loadCategories() {

        if (isNetworkAvailable()) {
            // Show loading dialog
            loadingDialog = new ProgressDialog(this, R.style.MYDIALOG);
            loadingDialog.setMessage("Loading Data...");
            loadingDialog.show();
            // setCancelable still takes effect after show(). Back cannot close the dialog; only
            // the answer to a request, or the offline branch, does.
            loadingDialog.setCancelable(false);

            // UI updates
            rootLayout.setBackground(getResources().getDrawable(R.drawable.mainbg));
            retryImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            if (categoryNames != null) {
                categoryNames.clear();
            }

            // The category list address is kept encoded in the code and decoded by ConfigStrings
            // at run time.
            String fullUrl = ConfigStrings.decode("0D8D47B532CCFE9C851D288E5F4AA306F4A2B3BF36670B9F1A1486E6DD170D737FE2B6199C978D83FA9F840A360590966475D83BC5CD3B4B9BAFD88565947E03");

            StringRequest stringRequest = new StringRequest(
                    Request.Method.GET,
                    fullUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // categoryPath keeps only the last entry read. Each entry is
                                    // an image path whose file name, minus ".png", becomes the
                                    // category name.
                                    categoryPath = (String) jsonArray.get(i);
                                    categoryNames.add(categoryPath);
                                    // Sorting after every add leaves the list in alphabetical
                                    // order once the loop ends.
                                    Collections.sort(categoryNames);
                                }

                                // Setup RecyclerView
                                recyclerView.setHasFixedSize(true);
                                // One span laid out horizontally gives a single scrolling row of
                                // categories.
                                recyclerView.setLayoutManager(new GridLayoutManager(SongFragment.this, 1, GridLayoutManager.HORIZONTAL, false));
                                categoryAdapter = new CategoryAdapter(categoryNames, SongFragment.this);
                                recyclerView.setAdapter(categoryAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // This runs even when parsing failed, so a song list request always
                            // follows a category response; it is also what closes the loading
                            // dialog.
                            loadSongs("Birthday");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError networkError) {
                            // A failed category request closes the dialog without loading any
                            // songs.
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
            );

            // Queue the request
            Volley.newRequestQueue(this).add(stringRequest);

        } else {
            rootLayout.setBackground(getResources().getDrawable(R.drawable.nointernet));
            retryImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * Backs the song list. Each row shows a title made from the file name, a favourite toggle read
     * from FavoritesHelper, play and pause buttons and a loading bar, all driven by the playing
     * and loading flags of RingtoneItem. Play uses the local copy if one exists; otherwise
     * DownloadSongTask fetches the file and prepareNormal plays it. Tapping the card opens
     * RingtonePlayActivity, downloading first with DownloadAndPlayTask when needed.
     */
    static class SongAdapter extends BaseAdapter {

        /**
         * Static, so the adapter constructed last decides which list every adapter instance reads.
         */
        public static List<RingtoneItem> songItems;

        /**
         * Opened in the constructor; loadSongs closes it when this adapter is replaced.
         */
        FavoritesHelper favoritesDb;
        private Cursor favCursor;
        /**
         * These view fields are overwritten by every getView call. Outside getView they refer to
         * the most recently built row, which is not necessarily the row a click came from.
         */
        private ImageView favButton;
        public ImageView playButton;
        public ImageView pauseButton;
        ProgressBar progressBar;
        public LinearLayout cardLayout;
        /**
         * Destination of the last successful download. The download tasks set it, prepareNormal
         * consumes and resets it, and the activity's lifecycle methods clear it.
         */
        private String savedPath;
        private String songSourcePath;
        private String songFileName;
        String selectedFileName;
        String listedFileName;
        public Context context;
        ImageView detailButton;
        private ProgressDialog waitDialog;
        private String displayName;
        String intentName;
        String intentPath;
        String intentFileName;
        TextView nameText;

        /**
         * Opens the favorites store first, since getView queries it for every row. The given list
         * replaces the static songItems for all instances.
         */
        public SongAdapter(List<RingtoneItem> songItems, Context context) {
            favoritesDb = new FavoritesHelper(context);
            favoritesDb.open();

            SongAdapter.songItems = songItems;
            this.context = context;
        }

        /**
         * Plays the file just downloaded by DownloadSongTask. It copies savedPath into
         * currentSongPath, releases the old player, builds a new one from that path and clears
         * savedPath. The prepared listener flags row currentPosition as playing and starts
         * playback; the completion listener clears that row's flags and shows the play button
         * again.
         */
        public void prepareNormal() {
            notifyDataSetChanged();


            setCurrentPath(savedPath);
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (Exception e) {

            }
            mediaPlayer = new MediaPlayer();
            try {
                // If create throws, mediaPlayer stays the unprepared player from the line above,
                // and the check below still stops on a null path. A null result means the file
                // could not be opened.
                mediaPlayer = MediaPlayer.create(context, Uri.parse(currentSongPath));
            } catch (Exception ignored) {

            }
            // Cleared so that the same download is played only once.
            savedPath = null;
            // Nothing to play when the download failed or the file can't be decoded: the row shows
            // play again.
            if (currentSongPath == null || mediaPlayer == null) {
                songItems.get(SongFragment.currentPosition).setPlaying(false);
                songItems.get(SongFragment.currentPosition).setLoading(false);
                return;
            }

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {


                    try {
                        // The flags are set before start, so the redraw shows the pause button on
                        // this row.
                        songItems.get(SongFragment.currentPosition).setPlaying(true);
                        songItems.get(SongFragment.currentPosition).setLoading(false);
                        notifyDataSetChanged();
                        mediaPlayer.start();
                    } catch (Exception ignored) {

                    }

                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Only the row at currentPosition is reset; then the row views are rebuilt
                    // from the flags.
                    songItems.get(SongFragment.currentPosition).setPlaying(false);
                    songItems.get(currentPosition).setLoading(false);
                    notifyDataSetChanged();
                    mediaPlayer.pause();

                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                }
            });

        }

        @Override
        public int getCount() {
            // songItems is the static list, so the count follows whichever adapter was built last.
            return songItems.size();
        }

        @Override
        public Object getItem(int i) {
            return songItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are positions, so they change whenever the list is shuffled or reloaded.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is not reused, so each
            // call binds all listeners again on fresh views.
            View v = LayoutInflater.from(context).inflate(R.layout.single_item_music, null, true);
            nameText = v.findViewById(R.id.myring_list_name);
            playButton = v.findViewById(R.id.myring_list_play);
            pauseButton = v.findViewById(R.id.myring_list_pause);
            progressBar = v.findViewById(R.id.myring_list_progress);
            favButton = v.findViewById(R.id.myring_list_fav);
            detailButton = v.findViewById(R.id.btn_click_detail);
            cardLayout = v.findViewById(R.id.ringtone_rel_card);

            try {
                // The title comes from the file name: "happy_birthday.mp3" becomes "happy
                // birthday" and then "Happy Birthday". A failure leaves the layout's default text.
                displayName = toTitleCase(new File(songItems.get(i).getPath()).getName().replace(".mp3", "").replace("_", " "));


                nameText.setText(displayName);
                nameText.setSelected(true);
            } catch (Exception ignored) {
            }


            try {
                // Looks up the favorites row for this path. An exception leaves favCursor holding
                // whatever the previous getView call stored.
                favCursor = favoritesDb.getByPath(songItems.get(i).getPath());
            } catch (Exception ignored) {
            }

            // Flag 0 shows the unlike icon and flag 1 the like icon; a path with no stored row
            // also shows the like icon. Any other flag value leaves the icon from the layout.
            if (favCursor != null && favCursor.moveToFirst()) {
                // The flag column is read as text and parsed, so it must hold a decimal integer.
                int flag = Integer.parseInt(favCursor.getString(favCursor.getColumnIndex("flag")));
                if (flag == 0) {
                    favButton.setImageResource(R.drawable.ic_unlike);
                } else if (flag == 1) {
                    favButton.setImageResource(R.drawable.ic_like);
                }
            } else {
                favButton.setImageResource(R.drawable.ic_like);

            }
            favCursor.close();
            // Toggles the stored flag: 0 becomes 1 with the like icon, 1 becomes 0 with the unlike
            // icon, and a path with no row is inserted with 0 and shows unlike. For example, a
            // fresh song shows like, one tap stores 0 and shows unlike, and a second tap stores 1
            // and shows like again.
            favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Cursor cursor = favoritesDb.getByPath(songItems.get(i).getPath());
                    if (cursor != null && cursor.moveToFirst()) {
                        int flag = Integer.parseInt(cursor.getString(cursor.getColumnIndex("flag")));
                        if (flag == 0) {
                            favoritesDb.updateFlag(songItems.get(i).getPath(), 1);
                            favButton.setImageResource(R.drawable.ic_like);
                        } else if (flag == 1) {
                            favoritesDb.updateFlag(songItems.get(i).getPath(), 0);
                            favButton.setImageResource(R.drawable.ic_unlike);
                        }
                    } else {
                        favoritesDb.insertPath(songItems.get(i).getPath(), 0);
                        favButton.setImageResource(R.drawable.ic_unlike);
                    }
                    cursor.close();
                    notifyDataSetChanged();


                }
            });
            // Pause clears every row's playing flag and pauses the player without releasing it;
            // the next play releases it. Loading flags are left as they are.
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < songItems.size(); i++) {
                        songItems.get(i).setPlaying(false);
                    }
                    notifyDataSetChanged();


                    if (mediaPlayer != null) {

                        mediaPlayer.pause();
                    }
                }
            });
            // The playing flag decides whether play or pause is shown and which card background is
            // used.
            if (songItems.get(i).playing) {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                cardLayout.setBackground(context.getResources().getDrawable(R.drawable.ringtone_backone));
            } else {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                cardLayout.setBackground(context.getResources().getDrawable(R.drawable.ringtone_back));
            }
            if (songItems.get(i).loading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // Starts playback of this row. All rows are unflagged, this one is flagged playing,
            // every loading flag is cleared and the old player is released. Then the download
            // folder is rescanned to choose between a local copy and a download.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    for (int j = 0; j < songItems.size(); j++) {
                        songItems.get(j).setPlaying(false);
                    }

                    songItems.get(i).setPlaying(true);


                    for (int l = 0; l < songItems.size(); l++) {
                        songItems.get(l).setLoading(false);
                    }
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    } catch (Exception e) {

                    }

                    localSongPaths.clear();
                    File home = new File(Environment.getExternalStorageDirectory().toString() + "/Demo Forge Set Caller Tune/");
                    scanMp3Files(home);
                    songSourcePath = songItems.get(i).getPath();
                    songFileName = new File(songItems.get(i).getPath()).getName();
                    boolean songExist = false;
                    int songIndex = 0;
                    // Matching is by bare file name. If several local paths match, songIndex ends
                    // at the last one.
                    for (int k = 0; k < localSongPaths.size(); k++) {

                        listedFileName = localSongPaths.get(k).substring(localSongPaths.get(k).lastIndexOf("/") + 1);
                        if (songFileName.equals(listedFileName)) {
                            songExist = true;
                            songIndex = k;
                        }

                    }
                    // Set before either branch, so prepareNormal and the download's listeners flag
                    // the right row.
                    currentPosition = i;

                    // Not on disk: the row shows its loading bar and DownloadSongTask copies the
                    // file. Its onPreExecute releases the player, and prepareNormal builds the
                    // next one.
                    if (songExist == false) {


                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.release();
                        songItems.get(i).setLoading(true);
                        new DownloadSongTask().execute(songSourcePath);
                    } else {
                        // On disk: the local copy is played directly. create returns null when the
                        // file can't be opened, and then the row is reset.
                        mediaPlayer = MediaPlayer.create(context, Uri.parse(localSongPaths.get(songIndex)));
                        if (mediaPlayer == null) {
                            songItems.get(i).setPlaying(false);
                            notifyDataSetChanged();
                            return;
                        }
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                try {
                                    mediaPlayer.start();
                                } catch (Exception ignored) {

                                }

                            }
                        });


                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Completion clears every row's playing and loading flags, not
                                // just this row's, and then redraws.
                                for (int i = 0; i < songItems.size(); i++) {
                                    songItems.get(i).setPlaying(false);
                                }
                                songItems.get(i).setPlaying(false);


                                for (int i = 0; i < songItems.size(); i++) {
                                    songItems.get(i).setLoading(false);
                                }
                                notifyDataSetChanged();
                                mediaPlayer.pause();
                                playButton.setVisibility(View.VISIBLE);
                                pauseButton.setVisibility(View.GONE);
                            }
                        });
                    }
                    // Redraws so the row shows pause and, when downloading, the loading bar.
                    notifyDataSetChanged();

                }
            });
            // Opens the detail screen for this row. It stores the title shown in the row, the
            // source path and the file name for the intent, stops any playing row, pauses the
            // player and clears the loading flags, then rescans the download folder. A local copy
            // opens RingtonePlayActivity at once; otherwise DownloadAndPlayTask downloads the file
            // first and opens the screen afterwards.
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedSongPath = songItems.get(i).getPath();
                    selectedFileName = new File(songItems.get(i).getPath()).getName();
                    // The title is read from the row's own name view, which must sit inside the
                    // card layout for findViewById on v to find it.
                    intentName = ((TextView) v.findViewById(R.id.myring_list_name)).getText().toString();
                    // The extra carries the source path from the server list, not the local file
                    // path.
                    intentPath = selectedSongPath;
                    intentFileName = selectedFileName;
                    for (int j = 0; j < songItems.size(); j++) {
                        songItems.get(j).setPlaying(false);
                    }
                    notifyDataSetChanged();


                    if (mediaPlayer != null) {

                        mediaPlayer.pause();
                    }

                    for (int l = 0; l < songItems.size(); l++) {
                        songItems.get(l).setLoading(false);
                    }

                    progressBar.setVisibility(View.GONE);
                    localSongPaths.clear();
                    File home = new File(Environment.getExternalStorageDirectory().toString() + "/Demo Forge Set Caller Tune/");
                    scanMp3Files(home);
                    songSourcePath = songItems.get(i).getPath();
                    songFileName = new File(songItems.get(i).getPath()).getName();
                    boolean songExist = false;
                    for (int k = 0; k < localSongPaths.size(); k++) {

                        listedFileName = localSongPaths.get(k).substring(localSongPaths.get(k).lastIndexOf("/") + 1);
                        if (songFileName.equals(listedFileName)) {
                            songExist = true;


                        }

                    }
                    if (songExist == false) {
                        new DownloadAndPlayTask().execute(songSourcePath);
                    } else {
                        Intent intent = new Intent(context, RingtonePlayActivity.class);
                        intent.putExtra("GETMUSICNAME", intentName);
                        intent.putExtra("GETMUSICPATH", intentPath);
                        intent.putExtra("GETMUSICMP3", intentFileName);
                        context.startActivity(intent);
                    }

                }
            });


            return v;
        }

        /**
         * Copies the song into the download folder under its own file name in 1 KB chunks. Every
         * exception is swallowed, so onPostExecute and prepareNormal run whether or not the copy
         * worked; a failed copy leaves no file and no savedPath.
         */
        class DownloadSongTask extends AsyncTask<String, String, String> {

            /**
             * doInBackground runs off the main thread. savedPath, written here, is read on the
             * main thread after onPostExecute calls prepareNormal.
             */
            @SuppressLint("WrongThread")
            @Override
            protected String doInBackground(String... strings) {
                try {
                    URL url = new URL(strings[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    InputStream input = new BufferedInputStream(url.openStream());

                    // songFileName is the adapter field set by the play click just before execute,
                    // so the file keeps the server's file name.
                    String path = (Environment.getExternalStorageDirectory().toString() + "/Demo Forge Set Caller Tune/" + songFileName);
                    OutputStream output = new FileOutputStream(path);
                    savedPath = (Environment.getExternalStorageDirectory() + "/Demo Forge Set Caller Tune/" + songFileName);
                    byte data[] = new byte[1024];


                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }


                    output.flush();
                    output.close();
                    input.close();

                } catch (Exception ignored) {
                    // A download that breaks off is not kept, so it neither counts as downloaded
                    // nor plays.
                    new File(Environment.getExternalStorageDirectory() + "/Demo Forge Set Caller Tune/" + songFileName).delete();
                    savedPath = null;
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
            }

            @Override
            protected void onPostExecute(String s) {

                // Hides the bar on the most recently bound row. The redraw after prepareNormal
                // rebuilds every row from its loading flag.
                progressBar.setVisibility(View.GONE);
                prepareNormal();
                notifyDataSetChanged();

            }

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
        }

        class DownloadAndPlayTask extends AsyncTask<String, String, String> {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    URL url = new URL(strings[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    int fileLength = connection.getContentLength();

                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    String path = (Environment.getExternalStorageDirectory().toString() + "/Demo Forge Set Caller Tune/" + songFileName);
                    OutputStream output = new FileOutputStream(path);
                    savedPath = (Environment.getExternalStorageDirectory() + "/Demo Forge Set Caller Tune/" + songFileName);
                    byte data[] = new byte[1024];
                    long total = 0;

                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // With a reported length of 0, the long division throws
                        // ArithmeticException, and the catch below deletes the file, so such a
                        // download always counts as failed.
                        publishProgress("" + (int) ((total * 100) / fileLength));
                        output.write(data, 0, count);
                    }


                    output.flush();
                    output.close();
                    input.close();

                } catch (Exception ignored) {
                    // A broken copy is deleted so the next rescan does not treat it as downloaded,
                    // and savedPath is cleared so onPostExecute shows the failure toast.
                    new File(Environment.getExternalStorageDirectory() + "/Demo Forge Set Caller Tune/" + songFileName).delete();
                    savedPath = null;
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
            }

            /**
             * The activity opens after the wait dialog closes, unless the copy threw.
             */
            @Override
            protected void onPostExecute(String s) {
                // Records the downloaded path, or null after a failure, as the current song path.
                setCurrentPath(savedPath);


                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                if (savedPath == null) {
                    Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, RingtonePlayActivity.class);
                intent.putExtra("GETMUSICNAME", intentName);
                intent.putExtra("GETMUSICPATH", intentPath);
                intent.putExtra("GETMUSICMP3", intentFileName);
                context.startActivity(intent);


            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                waitDialog = new ProgressDialog(context);
                waitDialog.setMessage(" please wait...");
                waitDialog.setCancelable(false);
                waitDialog.show();
            }
        }
    }

    /**
     * Feeds the horizontal category strip from the category image paths. The row at
     * selectedPosition gets the pressed border colour and the others white; a tap moves the
     * selection, pauses playback and reloads the songs for that category. It is an inner class
     * because it calls the activity's getResources, loadSongs and categoryAdapter.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        private List<String> imagePaths;
        public Context context;
        /**
         * Starts at 0, so the first category in sorted order is highlighted before any tap.
         */
        int selectedPosition = 0;

        public CategoryAdapter( List<String> imagePaths,Context context) {

            this.imagePaths = imagePaths;
            this.context = context;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.single_songlist, parent, false);
            return new CategoryViewHolder(itemView);
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            CircleImageView iconImage;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tvCatName);
                iconImage = itemView.findViewById(R.id.rlMain);
            }
        }
        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {

            if (selectedPosition == position) {
                holder.iconImage.setBorderColor(getResources().getColor(R.color.press));
            } else {
                holder.iconImage.setBorderColor(getResources().getColor(R.color.white));
            }

            // The category name is the image file name without ".png": a path ending in
            // "Birthday.png" gives "Birthday", which is then sent as the category title.
            final String fileName = new File(imagePaths.get(position)).getName().replace(".png", "");
            holder.nameText.setText(fileName);

            // Glide shows the nocat image until the category image has loaded.
            Glide.with(SongFragment.this)
                    .load(imagePaths.get(position))
                    .apply(RequestOptions.placeholderOf(R.drawable.nocat))
                    .into(holder.iconImage);


            holder.iconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pauses the current song so it does not keep playing over the new list.
                    categoryAdapter.notifyDataSetChanged();
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    // Stores the tap and redraws, so the border moves to the new row.
                    selectedPosition = position;
                    notifyDataSetChanged();


                    currentCategory = fileName;
                    // Loads the new list. The one-second dialog below is closed by the Handler
                    // whether or not the request has finished.
                    loadSongs(currentCategory);
                    final ProgressDialog waitDialog = new ProgressDialog(context, R.style.MYDIALOG);
                    waitDialog.setMessage("Loading...");
                    waitDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                        }
                    }, 1000);
                    waitDialog.setCancelable(false);


                }
            });
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }
    }

    /**
     * super.onBackPressed finishes the screen first. Then any pending download path is dropped,
     * and the player is stopped and released.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (songAdapter != null) {
            songAdapter.savedPath = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Sets up the views and ads and creates the empty category and song lists, which
     * loadCategories and loadSongs add to and so need before any load. It also makes the download
     * folder and a second folder on external storage. The retry image only shows a toast; content
     * loading is started by loadContentIfOnline.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_category);

        loadInterstitialAd();


        // adContainer must be found before the banner loads, because showNativeAd adds the ad
        // layout to it.
        adContainer = findViewById(R.id.native_banner_ad_container);
        loadNativeBannerAd();

        rootLayout = findViewById(R.id.ppMain);
        retryImage = findViewById(R.id.iv_retry);
        listView = findViewById(R.id.myring_list);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mainLayout = findViewById(R.id.llMainOne);
        titleText = findViewById(R.id.tvTitle);
        titleText.setText("Songs");
        recyclerView = findViewById(R.id.listView);
        categoryNames = new ArrayList<String>();

        songItems = new ArrayList<RingtoneItem>();


        new File(Environment.getExternalStorageDirectory() + File.separator + "Demo Forge Set Caller Tune").mkdirs();

        new File(Environment.getExternalStorageDirectory() + File.separator + "Demo Forge Studio Set Caller Tune").mkdirs();

        retryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(SongFragment.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Frees both ads, then drops any pending download path and releases the player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // bannerAd is always created in onCreate, so it is destroyed without a null check.
        bannerAd.destroy();

        if (songAdapter != null) {
            songAdapter.savedPath = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Unregisters the receiver registered in onResume, so the two calls must stay paired. It also
     * stops playback whenever the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
        if (songAdapter != null) {
            songAdapter.savedPath = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override

    protected void onResume() {
        super.onResume();
        // A new receiver is registered on each resume and listens for connectivity changes.
        networkReceiver = new ConnectivityReceiver(this);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Requests the native banner. On error the ad card is hidden. On load the card is shown and,
     * if the loaded ad is still the current bannerAd, it is bound by showNativeAd.
     */
    private void loadNativeBannerAd() {

        bannerAd = new NativeBannerAd(this, getString(R.string.fb_banner_native));
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("diversity", "onError: " + adError.getErrorMessage());
                findViewById(R.id.cv_native_ad).setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("divrsity", "onAdLoaded: " + ad);
                findViewById(R.id.cv_native_ad).setVisibility(View.VISIBLE);
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                showNativeAd(bannerAd);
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

        bannerAd.loadAd();
    }

    /**
     * Shows a blocking "Loading Ads.." dialog and requests an interstitial, which is shown as soon
     * as it loads. After 5000 ms a still-open dialog is closed and interstitialAd is cleared, so
     * onAdLoaded, which checks interstitialAd for null, no longer shows an ad that arrives late.
     */
    private void loadInterstitialAd() {
        adLoadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        adLoadingDialog.setMessage("Loading Ads..");
        adLoadingDialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adLoadingDialog.isShowing()) {
                    adLoadingDialog.dismiss();
                    interstitialAd = null;
                }
            }
        }, 5000);
        // Called after show, it still takes effect: back cannot close the dialog, only a load, an
        // error or the timeout.
        adLoadingDialog.setCancelable(false);

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd = null;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr","onError:n "+ adError.getErrorCode()+" "+adError.getErrorMessage());
                interstitialAd = null;
                // An error closes the dialog early, before the 5000 ms timeout.
                adLoadingDialog.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Checks the field, not the given ad, so an ad cleared by the timeout is never
                // shown.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    adLoadingDialog.dismiss();
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();

    }

    /**
     * A network that is still connecting counts as available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Entry point for loading content. Online, it shows the content views and calls
     * loadCategories, swallowing any exception it throws; offline, it shows the no-internet
     * background and the retry image. Connectivity is checked with NetworkUtil here and again with
     * isNetworkAvailable inside loadCategories.
     */
    public void loadContentIfOnline() {
        if (NetworkUtil.isConnected(this)) {
            rootLayout.setBackground(getResources().getDrawable(R.drawable.mainbg));
            retryImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            try {
                loadCategories();

            } catch (Exception ignored) {

            }
        } else {
            // Show the "no internet" background and retry image

            rootLayout.setBackground(getResources().getDrawable(R.drawable.nointernet));
            retryImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }


}
