/*
 * Runs every TuneScreenTest check against the song screen, SongFragment, giving its static player,
 * the song categories and tunes expected from stubs/data, and the folder its downloads are saved
 * to.
 */
package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.app.Activity;
import android.media.MediaPlayer;

public class SongsTest extends TuneScreenTest {
    Class<? extends Activity> screen() { return SongFragment.class; }

    MediaPlayer player() { return SongFragment.mediaPlayer; }

    String[] categories() { return new String[]{"Birthday", "Love"}; }

    String firstFolder() { return "songs/Birthday"; }

    String[] firstNames() { return new String[]{"Happy Birthday", "Party Time"}; }

    String secondName() { return "Sweet Melody"; }

    String downloadFolder() { return "Demo Forge Set Caller Tune"; }
}
