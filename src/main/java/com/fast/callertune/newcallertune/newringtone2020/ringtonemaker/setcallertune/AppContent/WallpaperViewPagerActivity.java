/*
 * Shows a swipeable pager of wallpapers whose names come from a JSON list fetched with Volley,
 * starting at the position given in the intent, and lets the user download, share or set the shown
 * one as wallpaper. The shared currentPosition field, kept in step by the page listener, picks the
 * name, and each action rebuilds the full image address from the decoded base plus that name and
 * fetches the image again. Downloads go to a folder on external storage after a name check against
 * files already there, and shares go through a single hidden file. A connectivity receiver is
 * registered in onResume and dropped in onPause, and updateConnectionView swaps between the pager
 * and a no-internet background. Camera and gallery results are also handled, copying or locating
 * the chosen image.
 */
package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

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

public class WallpaperViewPagerActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares it; it is read in onCreate and again when the wallpaper
     * list arrives.
     */
    public static int startPosition;
    public static String packageName;

    private PercentRelativeLayout rootLayout;
    ImagePagerAdapter adapter;
    ViewPager viewPager;
    ImageView previousButton, nextButton;
    private ImageView downloadButton, shareButton, setWallButton;
    private LinearLayout menuLayout;
    private int cameraRequestCode = 23;
    private int galleryRequestCode = 15;
    private ConnectivityReceiver connectivityReceiver;
    RelativeLayout mainLayout;

    private ImageView retryButton;

    Context appContext;
    RecyclerView recyclerView;
    Dialog permissionDialog;
    File savedFile;

    /**
     * Static lists that each loadWallpapers call replaces; pager positions index wallpaperNames
     * after it has been sorted.
     */
    public static ArrayList<String> wallpaperNames;
    public static ArrayList<String> wallpaperUrls;
    /**
     * Refilled on each download tap: it is cleared first, then filled by collectWallpapers.
     */
    public static ArrayList<String> localWallpaperPaths = new ArrayList<>();
    String currentFileName;
    private String matchedFileName;
    /**
     * Index of the shown page. Download, share and set all read this field rather than the pager,
     * so it must follow every page change.
     */
    int currentPosition = 0;
    private ProgressDialog progressDialog;
    Bitmap currentBitmap = null;
    private String currentUrl;
    private Uri shareUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        packageName = getApplicationContext().getPackageName();
        appContext = getApplicationContext();

        setContentView(R.layout.activity_viewpager);

        rootLayout = findViewById(R.id.ppMain);

        retryButton = findViewById(R.id.iv_retry);
        // Only shows a toast; it does not retry loading the list.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(appContext, "Check internet connection", Toast.LENGTH_SHORT).show();
            }
        });


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The request is asynchronous. Its listener runs on the main thread after onCreate
        // returns, so viewPager and menuLayout, which are looked up below, are assigned by the
        // time it sets the adapter.
        loadWallpapers();

        menuLayout = findViewById(R.id.llmenu);
        previousButton = findViewById(R.id.ivprevious);
        nextButton = findViewById(R.id.ivnext);
        downloadButton = findViewById(R.id.btnDownload);
        setWallButton = findViewById(R.id.btnSetWall);
        shareButton = findViewById(R.id.btnShare);

        Intent intent = getIntent();
        startPosition = intent.getIntExtra("position", 0);

        mainLayout = findViewById(R.id.rl_main);
        viewPager = findViewById(R.id.pager);
        // No adapter exists yet, so this has no lasting effect; the position is applied again once
        // the list loads.
        viewPager.setCurrentItem(startPosition);
        currentPosition = startPosition;


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updated for swipes and for button moves alike, because the download, share and
                // set actions read this field.
                currentPosition = position;
                viewPager.setCurrentItem(position);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target may fall outside the list, e.g. page 0 gives -1; ViewPager clamps it
                // to the first or last page.
                viewPager.setCurrentItem(offsetPosition(-1), true);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(offsetPosition(1), true);
            }
        });


        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cleared first because the list is static and would otherwise keep paths from an
                // earlier tap or from another instance.
                localWallpaperPaths.clear();
                boolean isExisted = false;

                collectWallpapers(new File(Environment.getExternalStorageDirectory().toString() + "/Set Caller Tune Wallpapers/"));

                // Stored in a field because DownloadWallpaperTask reads the name from there
                // instead of from the page shown when it runs.
                currentFileName = wallpaperNames.get(currentPosition);

                // Skip the download when a file with the same name is already saved
                for (int i = 0; i < localWallpaperPaths.size(); i++) {

                    // Only the part after the last slash is compared, e.g. ".../Set Caller Tune
                    // Wallpapers/sea.jpg" gives "sea.jpg"; a match anywhere in the list marks the
                    // file as existing.
                    matchedFileName = localWallpaperPaths.get(i).substring(localWallpaperPaths.get(i).lastIndexOf("/") + 1);
                    if (currentFileName.equals(matchedFileName)) {

                        isExisted = true;
                    }

                }
                if (isExisted == false) {
                    try {
                        URL url = new URL(ConfigStrings.decode(ApiUrls.Original_Wallpaper_Url) + wallpaperNames.get(currentPosition));
                        currentBitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());


                    } catch (Exception e) {
                        // Also the refusal of network access on the UI thread; the task below
                        // fetches the image itself.
                        System.out.println(e);
                    }

                    // Starts the fetch-and-save task, which shows a progress dialog while it runs
                    // and a toast when it ends.
                    new DownloadWallpaperTask().execute(String.valueOf(currentBitmap));


                }else {
                    Toast.makeText(appContext, "This wallpaper already download...", Toast.LENGTH_SHORT).show();
                }



            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is fetched and saved off the UI thread, then shared from it.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        try {
                            URL url = new URL(ConfigStrings.decode(ApiUrls.Original_Wallpaper_Url) + wallpaperNames.get(currentPosition));
                            currentBitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());


                        } catch (IOException e) {
                            System.out.println(e);
                            // Nothing is shared rather than an image saved before.
                            return null;
                        }


                        // Writes the bitmap to the fixed share file; the returned path reaches
                        // onPostExecute on the UI thread.
                        return saveShareImage(currentBitmap);
                    }

                    @Override
                    protected void onPostExecute(String path) {
                        // Null only when the fetch threw, in which case no chooser opens.
                        if (path != null) {
                            shareImage(path);
                        }
                    }
                }.execute();
            }
        });

        setWallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmSetWallpaper();

            }
        });

    }

    public void shareImage(String shareImagePath) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The authority string must match the provider declared in the manifest, or
            // FileProvider throws.
            shareUri = FileProvider.getUriForFile(this, "com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.provider", new File(shareImagePath));

        } else {
            shareUri = Uri.fromFile(new File(shareImagePath));
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // Adds the app name and a store link built from the package name as text alongside the
        // image.
        shareIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.app_name)+" Create By : "+"https://play.google.com/store/apps/details?id="+getPackageName());

        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to currentFileName inside the wallpapers folder,
     * then broadcasts a media scan so galleries list the file. mkdirs has no effect when the
     * folder already exists, and write failures are printed rather than rethrown.
     */
    @SuppressLint("WrongConstant")
    private void saveToWallpaperFolder(Bitmap wallpaperToSave) {

        File externalStorage = Environment.getExternalStorageDirectory();
        File wallpapersDir = new File(externalStorage.getAbsolutePath() + "/Set Caller Tune Wallpapers");
        wallpapersDir.mkdirs();
        // The name comes from the server and ends in .jpg, because loadWallpapers kept only those
        // entries, so the JPEG data matches the extension.
        File wallpaperFile = new File(wallpapersDir, currentFileName);
        wallpaperFile.renameTo(wallpaperFile);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(wallpaperFile);
            wallpaperToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // Asks the media scanner to index the new file so it shows up in gallery apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(wallpaperFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Appends to localWallpaperPaths and never clears it. A missing or unreadable folder makes
     * listFiles return null, and then nothing is added.
     */
    private void collectWallpapers(File wallpaperFolder) {
        File[] currentFiles = wallpaperFolder.listFiles();

        if (currentFiles != null) {

            // Order does not affect the name check, which scans the whole list.
            for (int i = currentFiles.length - 1; i >= 0; i--) {

                String filePath = currentFiles[i].toString();
                File f = new File(filePath);

                // Only image files larger than 1 KB count as saved wallpapers
                if (f.length() > 1024) {
                    // The match runs on the whole path string, so a file over 1 KB named, for
                    // example, "a.jpg.bak" counts as well.
                    if (((f.toString().contains(".jpg") || (f.toString().contains(".png")) || (f.toString().contains(".jpeg"))))) {
                        localWallpaperPaths.add(filePath);
                    }
                }
                System.out.println(filePath);

            }
        } else {
            System.out.println("Empty Folder");
        }
    }



    /**
     * Saves the bitmap under one fixed name in the "Set Wall" folder, so each share overwrites the
     * previous image; the leading dot hides the file from many file listings.
     */
    @SuppressLint("WrongConstant")
    private String saveShareImage(Bitmap finalBitmap) {

        File externalStorage = Environment.getExternalStorageDirectory();

        String shareImageName = ".share.jpg";
        File wallpapersDir = new File(externalStorage.getAbsolutePath() + "/Set Wall");
        wallpapersDir.mkdirs();
        File wallpaperFile = new File(wallpapersDir, shareImageName);
        wallpaperFile.renameTo(wallpaperFile);


        FileOutputStream out = null;
        try {
            out = new FileOutputStream(wallpaperFile);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(wallpaperFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

        } catch (Exception e) {
            e.printStackTrace();

        }

        // The path is built from the same parts as the file written above, so shareImage opens
        // that same file.
        return externalStorage.getAbsolutePath() + "/Set Wall/"+shareImageName;
    }

    /**
     * The dialog opens on the UI thread before the fetch and closes afterwards. doInBackground
     * returns the saved file's name, or null when the fetch failed and nothing was saved.
     */
    class DownloadWallpaperTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            try {
                // The wallpaper tapped, even when another page is shown by now.
                URL url = new URL(ConfigStrings.decode(ApiUrls.Original_Wallpaper_Url) + currentFileName);
                currentBitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());

            } catch (IOException e) {
                System.out.println(e);
                return null;
            }
            // decodeStream returns null when the data is not a decodable image; nothing is saved
            // and the toast reports failure.
            if (currentBitmap == null) {
                return null;
            }

            // Saving happens on the background thread, so the disk write does not block the UI.
            saveToWallpaperFolder(currentBitmap);

            return currentFileName;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(WallpaperViewPagerActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String savedFileName) {
            // Checked because the dialog may already be closed, for example by the back key, since
            // it is cancelable.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Toast.makeText(WallpaperViewPagerActivity.this, savedFileName != null ? "Download successfully" : "Download failed", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Offsets from the pager's own current item, not from currentPosition, e.g. item 3 and offset
     * 1 give 4.
     */
    private int offsetPosition(int offset) {
        return viewPager.getCurrentItem() + offset;
    }


    private void loadWallpapers() {

        wallpaperNames = new ArrayList<>();
        wallpaperUrls = new ArrayList<>();

        // The list address is stored encoded and decoded here at request time.
        String url = ConfigStrings.decode(ApiUrls.Wallpaper_List_Url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Expects an object with a "data" array of address strings; a missing
                            // key throws JSONException, and the pager then gets no adapter.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                currentUrl = (String) jsonArray.get(i);
                                // For "a/b/sea.jpg" the name is "sea.jpg" and the extension below
                                // is "jpg".
                                String wallpaperName = currentUrl.substring(currentUrl.lastIndexOf("/") + 1);
                                String extension = currentUrl.substring(currentUrl.lastIndexOf(".") + 1);

                                // The match is case-sensitive and exact, so "JPG" and "jpeg"
                                // entries are dropped.
                                if (extension.equals("jpg")) {
                                    wallpaperNames.add(wallpaperName);
                                    wallpaperUrls.add(currentUrl);
                                    // Sorting after each add leaves the names in alphabetical
                                    // order; pager positions and the intent's position refer to
                                    // that order.
                                    Collections.sort(wallpaperNames);
                                }

                            }

                            // The adapter gets the list object itself, so its page count is the
                            // number of kept names.
                            adapter = new ImagePagerAdapter(WallpaperViewPagerActivity.this, wallpaperNames);
                            viewPager.setAdapter(adapter);

                            viewPager.setCurrentItem(startPosition);
                            currentPosition = startPosition;

                            // The menu is made visible only after a successful parse.
                            menuLayout.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the Volley error message; no retry is scheduled.
                Toast.makeText(WallpaperViewPagerActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        Volley.newRequestQueue(WallpaperViewPagerActivity.this).add(stringRequest);
    }


    /**
     * Asks for confirmation first; only YES fetches the shown image and applies it as wallpaper.
     */
    @SuppressLint("MissingPermission")
    private void confirmSetWallpaper() {

        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);

        confirmBuilder.setMessage("Are you sure you want Set this Wallpaper?");

        confirmBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                final WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperViewPagerActivity.this);
                // Screen metrics are read on the UI thread before the task starts and held in
                // final locals so the anonymous task can use them.
                DisplayMetrics outMetrics = new DisplayMetrics();
                WallpaperViewPagerActivity.this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                final int heightPixels = outMetrics.heightPixels;
                final int widthPixels = outMetrics.widthPixels;

                // The image is fetched and set off the UI thread; the toast follows on it.
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        try {
                            URL url = new URL(ConfigStrings.decode(ApiUrls.Original_Wallpaper_Url) + wallpaperNames.get(currentPosition));
                            wallpaperManager.setBitmap(BitmapFactory.decodeStream(url.openConnection().getInputStream()));
                            // Asks for half the screen size, e.g. 1080x2340 gives 540x1170. The toast
                            // is shown only if setBitmap did not throw.
                            wallpaperManager.suggestDesiredDimensions(widthPixels / 2, heightPixels / 2);
                            return true;
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            return false;
                        }
                    }

                    @Override
                    protected void onPostExecute(Boolean set) {
                        if (set) {
                            Toast.makeText(WallpaperViewPagerActivity.this, "Wallpaper set successful...", Toast.LENGTH_LONG).show();
                        }
                    }
                }.execute();
            }
        });

        confirmBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // NO only closes the dialog.
                dialog.cancel();

            }
        });

        confirmBuilder.show();

    }


    /**
     * Handles request 1, a camera capture written to temp.jpg at the storage root, and request 2,
     * a gallery pick; both are started from onRequestPermissionsResult. Other codes and results
     * other than OK do nothing.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {

                File appFolder = new File(Environment.getExternalStorageDirectory().toString());

                // If no temp.jpg is found, appFolder stays the storage root itself.
                for (File temp : appFolder.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        appFolder = temp;
                        break;
                    }
                }

                try {

                    Bitmap bm;
                    BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
                    bm = BitmapFactory.decodeFile(appFolder.getAbsolutePath(), btmapOptions);
                    recyclerView.setVisibility(View.VISIBLE);

                    String extr = Environment.getExternalStorageDirectory() + File.separator + "Phoenix" + File.separator + "default";
                    // The temp file is deleted only after it has been decoded; the copy goes to a
                    // new file under Phoenix/default, named by the current time in milliseconds,
                    // at JPEG quality 85.
                    appFolder.delete();
                    final String fileName = String.valueOf(System.currentTimeMillis());
                    savedFile = new File(extr, fileName + ".jpg");

                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(savedFile);
                        bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
                        out.flush();
                        out.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String path  = savedFile.getAbsolutePath();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 2) {

                Uri selectedImage = data.getData();
                // The DATA column of the picked content URI is queried to get a file path, and the
                // cursor is closed right after reading it.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                recyclerView.setVisibility(View.VISIBLE);

            }
        }

    }

    @Override
    protected void onPause() {

        super.onPause();

        // Pairs with the registration in onResume, which creates a new receiver each time;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(connectivityReceiver);

    }

    @Override
    @SuppressLint("WrongConstant")
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        // Only the first result is checked, and an empty array counts as denied. A grant starts
        // the camera (result 1) or the gallery (result 2).
        if (requestCode == cameraRequestCode) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to temp.jpg at the storage root, which is where
                // onActivityResult looks for it.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                startActivityForResult(intent, 1);

                permissionDialog.dismiss();


            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == galleryRequestCode) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 2);

                permissionDialog.dismiss();


            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is built each time and given this activity.
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    public void updateConnectionView() {

        // When online, the pager layout shows on white and retry is hidden; when offline, the
        // no-internet drawable replaces the background, the pager is hidden and retry is shown.
        if (NetworkUtil.isConnected(this)) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
            mainLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
        } else {
            rootLayout.setBackground(getResources().getDrawable(R.drawable.nointernet));
            mainLayout.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
        }
    }

}
