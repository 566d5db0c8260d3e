/*
 * Checks the home screen reached through the launcher. launch asks the package manager for the
 * package's launch intent and builds whichever activity it names, so the tests follow the manifest
 * rather than a fixed class. One test clicks five home views and matches each started intent to
 * its screen; the other checks the three folders the home screen creates on external storage and
 * that back finishes it.
 */
package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Class.forName loads the launcher's component, and asSubclass throws ClassCastException at
     * once if that class is not an Activity.
     */
    private Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
    }

    @Test
    public void launcherStartsHomeAndEachButtonOpensItsScreen() throws Exception {
        Activity home = launch();
        assertTrue(home instanceof StartActivity);
        // buttons and screens are parallel arrays: the view at index i must open the screen at the
        // same index.
        int[] buttons = {R.id.btnRingtone, R.id.btnSong, R.id.ivWallpaper, R.id.ivFav, R.id.ivDownload};
        Class<?>[] screens = {CategoryFragment.class, SongFragment.class, WallpaperViewPagerActivity.class,
                RingtoneFavFragmentNew.class, DownloadHomeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // getNextStartedActivity pops the intent, so each pass sees only the activity its own
            // click started.
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void homeMakesItsFoldersAndBackClosesIt() throws Exception {
        Activity home = launch();
        // isDirectory rather than exists, so a plain file with the folder's name still fails.
        for (String folder : new String[]{"Example Studio Set Caller Tune", "Example Studio Labs Set Caller Tune",
                "Example Studio Set Caller Tune Download"}) {
            assertTrue(folder, new File(Environment.getExternalStorageDirectory(), folder).isDirectory());
        }
        home.findViewById(R.id.back).performClick();
        assertTrue(home.isFinishing());
    }
}
