/*
 * Runs every TuneScreenTest check against the ringtone screen, CategoryFragment, giving its static
 * player, the ringtone categories and tunes expected from stubs/data, and the folder its downloads
 * are saved to.
 */
package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.app.Activity;
import android.media.MediaPlayer;

public class RingtonesTest extends TuneScreenTest {
    Class<? extends Activity> screen() { return CategoryFragment.class; }

    MediaPlayer player() { return CategoryFragment.mediaPlayer; }

    String[] categories() { return new String[]{"Alarm", "Funny"}; }

    String firstFolder() { return "ringtones/Alarm"; }

    String[] firstNames() { return new String[]{"Alarm Clock", "Morning Bell"}; }

    String secondName() { return "Cartoon Laugh"; }

    String downloadFolder() { return "Ring Studio Set Caller Tune"; }
}
