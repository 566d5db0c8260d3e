/*
 * Writes files of chosen sizes into the two download folders under external storage, then opens
 * DownloadHomeActivity. It checks which files are listed, their display names, the intent a row
 * tap starts, and the empty state. The mix of sizes and extensions tests both the 1024-byte bound
 * and the .mp3 filter.
 */
package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Creates the folder when needed and fills the file with size zero bytes, since only its
     * length and name matter to the screen.
     */
    private File file(String folder, String name, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + folder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    @Test
    public void listsTheDownloadedTunesOfBothFoldersAndARowOpensThePlayScreen() throws Exception {
        file("Ring Studio Set Caller Tune", "alarm_clock.mp3", 2000);
        // A file of exactly 1024 bytes falls on the excluded side of the strict bound, and
        // notes.txt fails the extension check, which leaves two rows.
        file("Ring Studio Set Caller Tune", "broken.mp3", 1024);
        file("Ring Studio Set Caller Tune", "notes.txt", 2000);
        File song = file("Demo Forge Set Caller Tune", "happy_birthday.mp3", 3000);
        DownloadHomeActivity activity = Robolectric.buildActivity(DownloadHomeActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.downloadList);
        assertEquals(2, list.getAdapter().getCount());
        // The adapter item is the display name with the extension removed and underscores turned
        // into spaces; row 1 comes from the second folder.
        assertEquals("alarm clock", list.getAdapter().getItem(0));
        assertEquals("happy birthday", ((TextView) Host.row(list, 1)).getText().toString());

        // performItemClick fires the list's item listener just as a touch on row 1 would.
        list.performItemClick(Host.row(list, 1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtonePlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("happy birthday", intent.getStringExtra("GETMUSICNAME"));
        assertEquals(song.getPath(), intent.getStringExtra("GETMUSICPATH"));
        assertEquals("happy_birthday.mp3", intent.getStringExtra("GETMUSICMP3"));
    }

    @Test
    public void showsTheEmptyStateWhenNothingWasDownloaded() throws Exception {
        // The only file is 100 bytes, below the bound, so the list is hidden and the empty view is
        // shown.
        file("Demo Forge Set Caller Tune", "tiny.mp3", 100);
        DownloadHomeActivity activity = Robolectric.buildActivity(DownloadHomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.downloadList).getVisibility());
    }
}
