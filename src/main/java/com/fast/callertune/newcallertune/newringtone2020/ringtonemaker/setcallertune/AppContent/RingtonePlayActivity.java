/*
 * Plays one tune named by the launching intent, using a single MediaPlayer that each tap toggles
 * between start and pause while the icon is switched to match. The player is created on the first
 * play from the GETMUSICPATH extra and is released whenever the screen pauses. The next tap after
 * that builds a new player. The caller-tune view opens the SIM choice screen.
 */
package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

/**
 * Play screen for one tune, opened with the extras GETMUSICNAME (shown) and GETMUSICPATH (played).
 * The caller-tune view opens the SIM choice.
 */
public class RingtonePlayActivity extends AppCompatActivity {
    /**
     * This is null until the first play and becomes null again after onPause.
     */
    MediaPlayer player;
    private ImageView playPauseButton;
    private String musicPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_play);

        musicPath = getIntent().getStringExtra("GETMUSICPATH");
        ((TextView) findViewById(R.id.tvMusicName)).setText(getIntent().getStringExtra("GETMUSICNAME"));

        playPauseButton = findViewById(R.id.ivPlayPause);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        findViewById(R.id.ivCallerTune).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RingtonePlayActivity.this, SelectedSim.class));
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void togglePlay() {
        // Pausing keeps the player, so the next tap resumes from the same position.
        if (player != null && player.isPlaying()) {
            player.pause();
            playPauseButton.setImageResource(R.drawable.ic_play);
            return;
        }
        if (player == null) {
            // MediaPlayer.create returns null when the path cannot be prepared; the tap then does
            // nothing and the icon stays on play.
            player = MediaPlayer.create(this, Uri.parse(musicPath));
        }
        if (player != null) {
            player.start();
            playPauseButton.setImageResource(R.drawable.ic_pause);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released and cleared on every pause, and the icon is reset to play because
        // the next tap starts a fresh player from the beginning.
        if (player != null) {
            player.release();
            player = null;
            playPauseButton.setImageResource(R.drawable.ic_play);
        }
    }
}
