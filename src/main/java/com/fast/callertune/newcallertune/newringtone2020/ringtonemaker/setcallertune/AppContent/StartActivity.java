/*
 * Acts as a home screen: on creation it makes three folders at the external storage root, then
 * sends taps on five image buttons through one shared onClick that starts the matching screen. The
 * back view has its own listener that calls onBackPressed.
 */
package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

import java.io.File;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * All five views are registered with this activity as their click listener in onCreate.
     */
    private ImageView ringtoneButton, songButton, wallpaperButton, favButton, downloadButton;
    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; an id not listed does nothing, and the back view
        // never arrives here because it has its own listener.
        switch (v.getId()) {
            case R.id.btnRingtone: {
                Intent i = new Intent(StartActivity.this, CategoryFragment.class);
                startActivity(i);
                break;
            }
            case R.id.btnSong: {
                Intent i = new Intent(StartActivity.this, SongFragment.class);
                startActivity(i);
                break;
            }
            case R.id.ivWallpaper: {
                Intent i = new Intent(StartActivity.this, WallpaperViewPagerActivity.class);
                startActivity(i);
                break;
            }
            case R.id.ivFav: {
                Intent i = new Intent(StartActivity.this, RingtoneFavFragmentNew.class);
                startActivity(i);
                break;
            }
            case R.id.ivDownload: {
                Intent i = new Intent(StartActivity.this, DownloadHomeActivity.class);
                startActivity(i);
                break;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // mkdirs creates any missing parent folders and simply returns false when a folder already
        // exists, so running these three calls on every launch does not fail.
        new File(Environment.getExternalStorageDirectory() + File.separator + "Example Studio Set Caller Tune").mkdirs();
        new File(Environment.getExternalStorageDirectory() + File.separator + "Example Studio Labs Set Caller Tune").mkdirs();
        new File(Environment.getExternalStorageDirectory() + File.separator + "Example Studio Set Caller Tune Download").mkdirs();

        ringtoneButton = findViewById(R.id.btnRingtone);
        songButton = findViewById(R.id.btnSong);
        wallpaperButton = findViewById(R.id.ivWallpaper);
        favButton = findViewById(R.id.ivFav);
        downloadButton = findViewById(R.id.ivDownload);

        // Registering this activity for all five buttons funnels their taps into the single switch
        // in onClick.
        ringtoneButton.setOnClickListener(this);
        songButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
