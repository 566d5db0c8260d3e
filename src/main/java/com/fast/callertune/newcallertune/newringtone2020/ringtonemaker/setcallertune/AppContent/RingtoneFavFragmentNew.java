/*
 * Shows the ringtone paths that a FavoritesHelper store holds with flag 0 in a swipe-to-refresh
 * list, previews them through one shared MediaPlayer, and opens RingtonePlayActivity when a row is
 * tapped, while loading a Facebook interstitial and a native banner ad. onCreate starts both ads,
 * opens the store and calls refreshList, which rebuilds favPaths and a new RingtoneAdapter;
 * onResume binds a fresh adapter again. The adapter's play listener chooses between start, switch
 * and stop; start and switch post a runnable 300 ms later that releases the shared player and
 * creates a new one for the row. The favourite button changes a row's flag in the store and
 * reloads the list.
 */
package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import database.FavoritesHelper;

public class RingtoneFavFragmentNew extends AppCompatActivity {
    /**
     * Shared by the activity and every adapter listener. The play runnables replace it with a new
     * instance, so code must read it through this field rather than keep its own reference.
     * Lifecycle hooks pause it, and onDestroy releases it.
     */
    public MediaPlayer player;
    private ImageView backButton;
    private String selectedPath;
    /**
     * Paths the rows display. refreshList replaces this list with the store's flag-0 paths, and
     * the favourite button also removes entries from it in place.
     */
    ArrayList<String> favPaths;
    private ListView favList;
    RingtoneAdapter adapter;
    /**
     * Reopened by each refreshList call, which closes the previous helper before creating a new
     * one.
     */
    private FavoritesHelper favStore;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout emptyView;
    /**
     * Static, so every instance of this activity shares one list. A card tap clears it and refills
     * it from a folder scan.
     */
    public static ArrayList<String> audioFiles = new ArrayList<>();
    /**
     * Set to null on timeout, error or dismissal. onAdLoaded and onDestroy both test for null
     * before using it.
     */
    private InterstitialAd interstitialAd;
    private ProgressDialog loadingDialog;

    // inflate_banner_ads
    private LinearLayout nativeAdView;
    private NativeAdLayout nativeAdContainer;
    private NativeBannerAd nativeBannerAd;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first and finishes the activity. The player is only paused
        // here, and onDestroy releases it later.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fav_fragment);

        // show fb interstitial add
        loadInterstitialAd();

        // inflate_banner_ads
        // find the native add view
        nativeAdContainer = findViewById(R.id.native_banner_ad_container);
        // The container must be looked up before loading, because showNativeAd, which the load
        // callback reaches, clears and fills it.
        loadNativeAd();
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        favList = findViewById(R.id.favList);
        emptyView = findViewById(R.id.noimage);
        swipeRefresh = findViewById(R.id.swipeRefresh);

        favPaths = new ArrayList<>();

        // Opened here, then closed and replaced by refreshList before the list is first read.
        favStore = new FavoritesHelper(this);
        favStore.open();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swiping pauses any preview first, because refreshList binds a new adapter whose
                // rows start with no selection.
                if (player != null && player.isPlaying()) {
                    player.pause();
                }

                refreshList();
            }
        });

        // This assigns adapter. onBackPressed, onPause and onDestroy call it without a null check.
        refreshList();

        if (favPaths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Capitalises each run of letters. CASE_INSENSITIVE lets [a-z] match capitals, so "tUNE one" becomes
     * "Tune One". Digits and symbols pass through unchanged, and the replacement holds only
     * letters, so $ and \ never appear in it.
     */
    private String formatTitle(String title) {
        StringBuffer sb = new StringBuffer();
        // Group 1 is the first letter of a run and group 2 is the rest. appendReplacement copies
        // the unmatched text before each run and appendTail adds whatever follows the last one, so
        // "ring-2 tone" becomes "Ring-2 Tone".
        Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(title);
        while (m.find()) {
            m.appendReplacement(sb, m.group(1).toUpperCase()
                    + m.group(2).toLowerCase());
        }
        return m.appendTail(sb).toString();
    }

    // inflate_banner_ads
    private void showNativeAd(NativeBannerAd nativeBannerAd) {
        // Detaches views bound by an earlier load, and removeAllViews drops the old inflation, so
        // a second onAdLoaded leaves only one banner in the container.
        nativeBannerAd.unregisterView();
        nativeAdContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false so the container supplies layout params, then added
        // explicitly on the next line.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.fb_banner_native_ads, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);

        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        // The ad choices view is inserted at index 0 of its own container after that container is
        // emptied.
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Only the title and the call-to-action button are registered as clickable. The icon view
        // is passed separately as the ad's icon.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(
                nativeAdView, nativeAdIconView, clickableViews);
    }

    private void loadNativeAd() {
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_banner_native));


        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("diversity","onError: "+adError.getErrorMessage());

                // On failure the whole ad card is hidden, so no empty slot remains on screen.
                CardView cv_native_ad = findViewById(R.id.cv_native_ad);
                cv_native_ad.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("divrsity","onAdLoaded: "+ad);
                CardView cv_native_ad = findViewById(R.id.cv_native_ad);
                // The card is shown before the identity check. A callback for any ad other than
                // the current nativeBannerAd stops there without binding views.
                cv_native_ad.setVisibility(View.VISIBLE);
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
        });

        // Loading is asynchronous, and results arrive only through the listener set above.
        nativeBannerAd.loadAd();
    }

    /**
     * Binds each path to a row with a title, play button, favourite button and progress bar. It
     * owns selectedPosition, the one row whose spinner can show and whose icon turns to pause
     * while the shared player plays.
     */
    public class RingtoneAdapter extends ArrayAdapter<String> {
        Context context;
        /**
         * The same list object as the outer favPaths when refreshList or onResume creates the
         * adapter. getView reads favPaths, and the play runnables read this field.
         */
        ArrayList<String> paths;
        LayoutInflater inflater;
        private String currentFileName;
        private String selectedFileName;
        private String matchedName;
        private String currentPath;
        /**
         * -1 matches no row, so no spinner shows until a play tap sets a position.
         */
        int selectedPosition = -1;
        /**
         * Outer activity, used by the play listener classes below to reach the shared player.
         */
        final RingtoneFavFragmentNew fragment;
        public RingtoneAdapter(Context context, int resourceId, final ArrayList<String> paths) {

            super(context, resourceId, paths);

            this.context = context;
            this.paths = paths;
            inflater = LayoutInflater.from(context);
            this.fragment = RingtoneFavFragmentNew.this;

        }

        /**
         * Appends to the static audioFiles each entry of outputDir larger than 1024 bytes whose
         * path contains ".mp3", walking listFiles from last to first. A 2048-byte song.mp3 is
         * added and a 512-byte one is not. listFiles returns null when the path is not a readable
         * directory, and then only a message is printed.
         */
        private void scanMp3Files(File outputDir) {


            File[] files = outputDir.listFiles();

            if (files != null) {
                for (int i = files.length - 1; i >= 0; i--) {

                    String path = "" + files[i];


                    File file = new File(path);


                    if (file.length() > 1024 && file.toString().contains(".mp3")) {

                        audioFiles.add(path);
                    }

                    System.out.println(path);

                }

            } else {
                System.out.println("Empty Folder");
            }
        }

        /**
         * Cached on each row view with setTag, so a recycled row reuses these references instead
         * of calling findViewById again.
         */
        class ViewHolder {
            TextView titleView;
            ImageView pauseButton;
            ImageView playButton;
            ImageView favButton;
            ProgressBar progressBar;
            LinearLayout cardLayout;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Each bind replaces the process VM policy with one built from an empty builder, which
            // enables no detections.
            StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(vmPolicy);
            View v;
            final ViewHolder holder;

            // A null view means a new row, which is inflated with its views looked up once.
            // Otherwise the holder is taken from the recycled view's tag.
            if (view == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.single_item_music, null);
                // getView calls player.isPlaying() without a null check, so a non-null player must
                // exist. The first inflated row creates an idle one; later rows keep the shared
                // player, which may be playing.
                if (player == null) {
                    player = new MediaPlayer();
                }

                holder.cardLayout = v.findViewById(R.id.ringtone_rel_card);
                holder.titleView = v.findViewById(R.id.myring_list_name);
                holder.playButton = v.findViewById(R.id.myring_list_play);
                holder.pauseButton = v.findViewById(R.id.myring_list_pause);
                holder.favButton = v.findViewById(R.id.myring_list_fav);
                // The unlike icon is set only when a row is first inflated; later binds do not set
                // it again.
                holder.favButton.setImageResource(R.drawable.ic_unlike);
                holder.progressBar = v.findViewById(R.id.myring_list_progress);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                v = view;
            }


            // The title comes from the file name: "/x/my_ring_tone.mp3" loses ".mp3", turns
            // underscores into spaces to give "my ring tone", and formatTitle makes it "My Ring
            // Tone".
            final String title = formatTitle(new File(favPaths.get(position)).getName().replace(".mp3", "").replace("_", " "));
            holder.titleView.setText(title);
            holder.titleView.setSelected(true);


            // A play tap calls notifyDataSetChanged, which rebinds every row. This shows the
            // spinner only on the selected row until a play runnable or prepared listener hides
            // it.
            if (position == selectedPosition) {
                holder.progressBar.setVisibility(View.VISIBLE);


            } else {

                holder.progressBar.setVisibility(View.GONE);
            }

            // Icons and backgrounds are reset only while audio plays: the selected row gets the
            // pause icon and highlight, and every other row gets the play icon and plain
            // background.
            if (player.isPlaying()) {
                if (position == selectedPosition) {
                    holder.playButton.setImageResource(R.drawable.ic_pause);
                    holder.cardLayout.setBackground(getResources().getDrawable(R.drawable.ringtone_backone));

                } else {
                    holder.playButton.setImageResource(R.drawable.ic_play);
                    holder.cardLayout.setBackground(getResources().getDrawable(R.drawable.ringtone_back));
                }
            }

            // Each bind creates a new listener that captures this row's position and holder.
            holder.playButton.setOnClickListener(new PlayToggleListener(this, position, holder));


            holder.favButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // After stop the player needs preparing before it can play again. The next
                    // play tap's runnable releases it and creates a new one.
                    if (player != null && player.isPlaying()) {

                        player.stop();

                        RingtoneAdapter.this.notifyDataSetChanged();

                    }

                    // Looks up the stored row for this path. The "flag" column is read as text and
                    // parsed to an int.
                    Cursor data = favStore.getByPath(favPaths.get(position));
                    if (data != null) {
                        if (data.moveToFirst()) {
                            int flag = Integer.parseInt(data.getString(data.getColumnIndex("flag")));

                            holder.playButton.setImageResource(R.drawable.ic_pause);
                            holder.cardLayout.setBackground(getResources().getDrawable(R.drawable.ringtone_backone));

                            // refreshList lists only flag-0 paths, so setting flag 1 drops this
                            // path from the list. It is removed locally, and refreshList then
                            // reloads the store and binds a new adapter.
                            if (flag == 0) {


                                favStore.updateFlag(favPaths.get(position), 1);
                                favPaths.remove(position);

                                refreshList();

                                if (favPaths.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    swipeRefresh.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    swipeRefresh.setVisibility(View.VISIBLE);
                                }

                                RingtoneAdapter.this.notifyDataSetChanged();

                            } else if (flag == 1) {
                                // Flag 1 is set back to 0 here, but the list is not reloaded, so
                                // the change shows on the next refresh.
                                favStore.updateFlag(favPaths.get(position), 0);

                            }

                        } else {
                            // With no stored row for the path, it is inserted with flag 0.
                            favStore.insertPath(favPaths.get(position), 0);

                        }

                    } else {
                        favStore.insertPath(favPaths.get(position), 0);

                    }

                    data.close();


                }
            });


            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A card tap opens the player screen for this row. selectedPath and
                    // selectedFileName carry the row's path and file name into the intent extras.
                    selectedPath = favPaths.get(position);
                    selectedFileName = new File(favPaths.get(position)).getName();

                    RingtoneAdapter.this.notifyDataSetChanged();

                    // The preview is paused before the new screen starts, so it does not keep
                    // playing under that screen.
                    if (player != null) {
                        player.pause();

                    }
                    holder.progressBar.setVisibility(View.GONE);
                    holder.playButton.setImageResource(R.drawable.ic_play);
                    holder.cardLayout.setBackground(getResources().getDrawable(R.drawable.ringtone_backone));
                    Intent intent = new Intent(RingtoneFavFragmentNew.this, RingtonePlayActivity.class);
                    // The extras are the formatted title, the full path and the bare file name.
                    intent.putExtra("GETMUSICNAME", title);
                    intent.putExtra("GETMUSICPATH", selectedPath);
                    intent.putExtra("GETMUSICMP3", selectedFileName);
                    startActivity(intent);
                    /*check if the name of audio file of one folder is similar to other folder */

                    audioFiles.clear();
                    // audioFiles was cleared just before, so repeated taps do not pile up entries.
                    // The folder read sits under the external storage root.
                    scanMp3Files(new File(Environment.getExternalStorageDirectory() + "/" + "Demo Works Set Caller Tune/"));
                    currentPath = paths.get(position);
                    currentFileName = new File(paths.get(position)).getName();

                    for (int y = 0; y < audioFiles.size(); y++) {
                        matchedName = audioFiles.get(y).substring(audioFiles.get(y).lastIndexOf("/") + 1);

                        currentFileName.equals(matchedName);
                    }


                }
            });


            return v;
        }

        /**
         * Picks one of three actions from the player state and selectedPosition. If nothing plays,
         * the row is selected and started. If another row plays, the selection moves and playback
         * switches. If this row plays, the player is stopped. For example, with row 2 playing, a
         * tap on row 5 sets selectedPosition to 5, rebinds to show row 5's spinner, and 300 ms
         * later SwitchPlayRunnable starts row 5.
         */
        class PlayToggleListener implements View.OnClickListener {
            final RingtoneFavFragmentNew.RingtoneAdapter adapter;
            final RingtoneFavFragmentNew.RingtoneAdapter.ViewHolder holder;
            final int position;

            PlayToggleListener(final RingtoneFavFragmentNew.RingtoneAdapter adapter, final int position, final RingtoneFavFragmentNew.RingtoneAdapter.ViewHolder holder) {
                this.adapter = adapter;
                this.position = position;
                this.holder = holder;
            }

            @Override
            public void onClick(final View view) {
                if (!this.adapter.fragment.player.isPlaying()) {
                    this.adapter.selectedPosition = position;
                    this.adapter.notifyDataSetChanged();
                    // The 300 ms delay lets the rebind show the spinner first. The prepared
                    // listener goes on the player that is current at the time of the tap.
                    new Handler().postDelayed(new StartPlayRunnable(this), 300);
                    this.adapter.fragment.player.setOnPreparedListener(new StartPlayPreparedListener(this));
                    return;
                }
                if (position != this.adapter.selectedPosition) {
                    this.adapter.selectedPosition = position;
                    this.adapter.notifyDataSetChanged();
                    new Handler().postDelayed(new SwitchPlayRunnable(this), 300);
                    return;
                }
                this.adapter.selectedPosition = position;
                // After stop(), the player cannot restart without preparing. The play runnables release it and
                // create a new one.
                this.adapter.fragment.player.stop();
                holder.playButton.setImageResource(R.drawable.ic_play);
                holder.cardLayout.setBackground(this.adapter.fragment.getResources().getDrawable(R.drawable.ringtone_back));
                // This completion listener is set on the player that was just stopped.
                this.adapter.fragment.player.setOnCompletionListener(new StopCompletionListener(this));
            }

            /**
             * Hides the row's spinner when the player it is attached to reports that it is
             * prepared.
             */
            class StartPlayPreparedListener implements MediaPlayer.OnPreparedListener {
                final PlayToggleListener toggleListener;

                StartPlayPreparedListener(final PlayToggleListener toggleListener) {
                    this.toggleListener = toggleListener;
                }

                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    toggleListener.holder.progressBar.setVisibility(View.GONE);
                }
            }

            /**
             * Runs 300 ms after a play tap. It releases the old player, creates one for the row's path and
             * starts it, then switches the row to the pause icon and highlighted background.
             */
            class StartPlayRunnable implements Runnable {
                final PlayToggleListener toggleListener;

                StartPlayRunnable(final PlayToggleListener toggleListener) {
                    this.toggleListener = toggleListener;
                }

                @Override
                public void run() {
                    this.toggleListener.adapter.fragment.player.release();
                    // MediaPlayer.create returns an already prepared player, or null on failure,
                    // so start can follow directly when it succeeds.
                    toggleListener.adapter.fragment.player = MediaPlayer.create(toggleListener.adapter.fragment, Uri.parse(toggleListener.adapter.paths.get(toggleListener.position)));
                    if (toggleListener.adapter.fragment.player == null) {
                        // The file can't be played: an idle player keeps the shared field usable and the row shows play.
                        toggleListener.adapter.fragment.player = new MediaPlayer();
                        toggleListener.holder.progressBar.setVisibility(View.GONE);
                        toggleListener.holder.playButton.setImageResource(R.drawable.ic_play);
                        toggleListener.holder.cardLayout.setBackground(toggleListener.adapter.fragment.getResources().getDrawable(R.drawable.ringtone_back));
                        return;
                    }
                    this.toggleListener.adapter.fragment.player.start();
                    toggleListener.holder.progressBar.setVisibility(View.GONE);
                    toggleListener.holder.playButton.setImageResource(R.drawable.ic_pause);
                    toggleListener.holder.cardLayout.setBackground(toggleListener.adapter.fragment.getResources().getDrawable(R.drawable.ringtone_backone));
                    // When the clip ends, the row returns to its play icon and plain background.
                    this.toggleListener.adapter.fragment.player.setOnCompletionListener(new StartPlayCompletionListener(this));
                }

                /**
                 * Pauses the player and resets the row that was bound when the tap happened, using
                 * the holder captured then.
                 */
                class StartPlayCompletionListener implements MediaPlayer.OnCompletionListener {
                    final StartPlayRunnable runnable;

                    StartPlayCompletionListener(final StartPlayRunnable runnable) {
                        this.runnable = runnable;
                    }

                    @Override
                    public void onCompletion(final MediaPlayer mediaPlayer) {
                        runnable.toggleListener.adapter.fragment.player.pause();
                        runnable.toggleListener.holder.progressBar.setVisibility(View.GONE);
                        runnable.toggleListener.holder.playButton.setImageResource(R.drawable.ic_play);
                        runnable.toggleListener.holder.cardLayout.setBackground(runnable.toggleListener.adapter.context.getResources().getDrawable(R.drawable.ringtone_back));
                    }
                }
            }

            /**
             * Resets the row to its play state if the stopped player reports completion.
             */
            class StopCompletionListener implements MediaPlayer.OnCompletionListener {
                final PlayToggleListener toggleListener;

                StopCompletionListener(final PlayToggleListener toggleListener) {
                    this.toggleListener = toggleListener;
                }

                @Override
                public void onCompletion(final MediaPlayer mediaPlayer) {
                    toggleListener.adapter.fragment.player.pause();
                    toggleListener.holder.progressBar.setVisibility(View.GONE);
                    toggleListener.holder.playButton.setImageResource(R.drawable.ic_play);
                    toggleListener.holder.cardLayout.setBackground(toggleListener.adapter.context.getResources().getDrawable(R.drawable.ringtone_back));
                }
            }

            /**
             * Used when another row was playing. release() stops the old audio and frees its player before a
             * new player is created and started for the tapped row.
             */
            class SwitchPlayRunnable implements Runnable {
                final PlayToggleListener toggleListener;

                SwitchPlayRunnable(final PlayToggleListener toggleListener) {
                    this.toggleListener = toggleListener;
                }

                @Override
                public void run() {
                    this.toggleListener.adapter.fragment.player.release();
                    toggleListener.adapter.fragment.player = MediaPlayer.create(toggleListener.adapter.fragment, Uri.parse(toggleListener.adapter.paths.get(toggleListener.position)));
                    if (toggleListener.adapter.fragment.player == null) {
                        // The file can't be played: an idle player keeps the shared field usable and the row shows play.
                        toggleListener.adapter.fragment.player = new MediaPlayer();
                        toggleListener.holder.progressBar.setVisibility(View.GONE);
                        toggleListener.holder.playButton.setImageResource(R.drawable.ic_play);
                        toggleListener.holder.cardLayout.setBackground(toggleListener.adapter.fragment.getResources().getDrawable(R.drawable.ringtone_back));
                        return;
                    }
                    this.toggleListener.adapter.fragment.player.start();
                    toggleListener.holder.progressBar.setVisibility(View.GONE);
                    toggleListener.holder.playButton.setImageResource(R.drawable.ic_pause);
                    toggleListener.holder.cardLayout.setBackground(toggleListener.adapter.fragment.getResources().getDrawable(R.drawable.ringtone_backone));
                    this.toggleListener.adapter.fragment.player.setOnCompletionListener(new SwitchCompletionListener(this));
                    // This prepared listener is set after start, on a player that create has
                    // already prepared.
                    this.toggleListener.adapter.fragment.player.setOnPreparedListener(new SwitchPreparedListener(this));
                }

                class SwitchCompletionListener implements MediaPlayer.OnCompletionListener {
                    final SwitchPlayRunnable runnable;

                    SwitchCompletionListener(final SwitchPlayRunnable runnable) {
                        this.runnable = runnable;
                    }

                    @Override
                    public void onCompletion(final MediaPlayer mediaPlayer) {
                        runnable.toggleListener.adapter.fragment.player.pause();
                        runnable.toggleListener.holder.progressBar.setVisibility(View.GONE);
                        runnable.toggleListener.holder.playButton.setImageResource(R.drawable.ic_play);
                        runnable.toggleListener.holder.cardLayout.setBackground(runnable.toggleListener.adapter.context.getResources().getDrawable(R.drawable.ringtone_back));
                    }
                }

                /**
                 * Hides the spinner on the row captured at tap time when its player reports
                 * prepared.
                 */
                class SwitchPreparedListener implements MediaPlayer.OnPreparedListener {
                    final SwitchPlayRunnable runnable;

                    SwitchPreparedListener(final SwitchPlayRunnable runnable) {
                        this.runnable = runnable;
                    }

                    @Override
                    public void onPrepared(final MediaPlayer mediaPlayer) {
                        runnable.toggleListener.holder.progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    /**
     * Destroys the ads and releases the preview player. adapter is non-null here because
     * refreshList sets it during onCreate.
     */
    public void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // No null check here, because loadNativeAd in onCreate always assigns this field.
        nativeBannerAd.destroy();
        if (player != null) {
            player.release();
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Pauses the preview when the activity leaves the foreground, then rebinds the rows so their
     * icons follow the player state.
     */
    public void onPause() {
        super.onPause();
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        adapter.notifyDataSetChanged();

    }
    /**
     * Each resume binds a new adapter over the current favPaths, including the first resume after
     * onCreate, so selectedPosition starts again at -1.
     */
    @Override
    protected void onResume() {
        super.onResume();

            adapter = new RingtoneAdapter(RingtoneFavFragmentNew.this, R.layout.single_item_music, favPaths);
            favList.setAdapter(adapter);
        adapter.notifyDataSetChanged();


    }
    /**
     * Reloads the flag-0 paths from a newly opened store, closing the one before, and rebinds the
     * list. The swipe spinner is set and cleared within this same call. It also switches between
     * the list and the empty placeholder.
     */
    private void refreshList() {
        swipeRefresh.setRefreshing(true);
        favStore.close();
        favStore = new FavoritesHelper(this);
        favStore.open();
        // Only paths stored with flag 0 are listed; the favourite button moves a path between
        // flags 0 and 1.
        favPaths = favStore.getPathsByFlag(0);

        adapter = new RingtoneAdapter(this, R.layout.single_item_music, favPaths);
        favList.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);

        if (favPaths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a non-cancelable dialog while an interstitial loads, shows the ad as soon as it loads,
     * and gives up after five seconds.
     */
    private void loadInterstitialAd() {
        loadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        loadingDialog.setMessage("Loading Ads..");
        loadingDialog.show();

        //auto dismiss dialog after 5 sec
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the ad loads after 3 s, onAdLoaded has already dismissed the dialog and this
                // does nothing. At 5 s with the dialog still up, it is dismissed and the field is
                // cleared, so a load at 6 s finds null and shows nothing.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    interstitialAd = null;
                }
            }
        }, 5000); // 5 seconds
        loadingDialog.setCancelable(false);

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // With the field null after dismissal, onDestroy skips destroying this ad.
                interstitialAd = null;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                interstitialAd = null;
                // On failure the dialog closes at once instead of waiting for the five-second
                // timeout.
                loadingDialog.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The field is null after a timeout or an error, so a late load is never shown.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    return;
                }
                loadingDialog.dismiss();
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }


}
