/*
 * Checks the play screen and the SIM-choice and result screens under Robolectric. The first test
 * starts the local data server, launches RingtonePlayActivity with the three extras it reads,
 * walks play and pause clicks and the caller-tune button that starts SelectedSim, then runs the
 * pause lifecycle step, which must release the player and null its field. The second test clicks
 * each SIM view in turn, then checks that the back views finish SelectedSim and ResultActivity.
 */
package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.TextView;

import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import util.ConfigStrings;

@RunWith(RobolectricTestRunner.class)
public class PlayAndSimScreensTest {

    @Test
    public void playScreenShowsTheNamePlaysAndPausesOpensTheSimChoiceAndReleasesOnPause() throws Exception {
        // Host.serve also gives every media source a 1000 ms duration, so the shadow player
        // accepts the data source set on the first click.
        Host.serve();
        // The extra holds whatever ConfigStrings.decode returns, and the player's data source is
        // later compared against that same string.
        String path = ConfigStrings.decode("ringtones/Alarm/alarm_clock.mp3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingtonePlayActivity.class)
                .putExtra("GETMUSICNAME", "Alarm Clock").putExtra("GETMUSICPATH", path).putExtra("GETMUSICMP3", "alarm_clock.mp3");
        // setup() runs the lifecycle through resume and makes the activity visible, so the views
        // can be clicked right away.
        ActivityController<RingtonePlayActivity> controller = Robolectric.buildActivity(RingtonePlayActivity.class, intent).setup();
        RingtonePlayActivity activity = controller.get();
        assertEquals("Alarm Clock", ((TextView) activity.findViewById(R.id.tvMusicName)).getText().toString());

        // Three clicks test the toggle both ways and that a paused player resumes; the button's
        // icon must follow the state after each click.
        activity.findViewById(R.id.ivPlayPause).performClick();
        assertTrue(activity.player.isPlaying());
        assertEquals(DataSource.toDataSource(activity, Uri.parse(path)), shadowOf(activity.player).getDataSource());
        assertEquals(R.drawable.ic_pause, Host.drawableOf(activity.findViewById(R.id.ivPlayPause)));
        activity.findViewById(R.id.ivPlayPause).performClick();
        assertFalse(activity.player.isPlaying());
        assertEquals(R.drawable.ic_play, Host.drawableOf(activity.findViewById(R.id.ivPlayPause)));
        activity.findViewById(R.id.ivPlayPause).performClick();
        assertTrue(activity.player.isPlaying());

        // getNextStartedActivity removes the intent from the queue; only the target class is
        // checked, not any extras.
        activity.findViewById(R.id.ivCallerTune).performClick();
        assertEquals(SelectedSim.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The player is kept here because the activity nulls its own field on pause; the END state
        // shows the player was released, not just stopped.
        MediaPlayer player = activity.player;
        controller.pause();
        assertNull(activity.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // Only isFinishing is checked, since the controller never runs destroy.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachSimOpensTheResultAndBackClosesEachScreen() {
        SelectedSim sims = Robolectric.buildActivity(SelectedSim.class).setup().get();
        // Each of the eight SIM views must start ResultActivity; popping each intent keeps one
        // click from satisfying the next check.
        int[] ids = {R.id.sim1, R.id.sim2, R.id.sim3, R.id.sim4, R.id.sim5, R.id.sim6, R.id.sim7, R.id.sim8};
        for (int id : ids) {
            sims.findViewById(id).performClick();
            assertEquals(ResultActivity.class.getName(), shadowOf(sims).getNextStartedActivity().getComponent().getClassName());
        }
        sims.findViewById(R.id.tvBack).performClick();
        assertTrue(sims.isFinishing());

        // Built with no intent; the message only has to be non-empty.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        assertTrue(((TextView) result.findViewById(R.id.tvMessage)).getText().length() > 0);
        result.findViewById(R.id.back).performClick();
        assertTrue(result.isFinishing());
    }
}
