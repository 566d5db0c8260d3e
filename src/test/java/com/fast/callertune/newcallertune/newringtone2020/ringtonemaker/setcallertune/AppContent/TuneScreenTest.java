/*
 * Abstract JUnit base whose tests run once for each subclass, which supplies the screen class, its
 * static player and the data the server should return. setUp points the app at the local data
 * server; open then announces connectivity, builds the screen and waits until the list holds
 * exactly the default category's tune count with rows laid out. The helpers map a display name to
 * its file on the server under Host.DATA and to its downloaded copy on external storage, so tests
 * can compare byte lengths to judge a complete download. The tests cover listing, playing,
 * favourites, opening the play screen, broken downloads, failed list requests and the offline
 * view.
 */
package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import database.FavoritesHelper;
import server.DataServer;
import util.ConfigStrings;

/** The jobs Ringtones (CategoryFragment) and Songs (SongFragment) share, each through its own code. */
@RunWith(RobolectricTestRunner.class)
public abstract class TuneScreenTest {
    /**
     * Activity class the tests build; its layout must contain every R.id view looked up below.
     */
    abstract Class<? extends Activity> screen();

    /**
     * Read again after each action rather than cached, since the screen may create, replace or
     * null its static player.
     */
    abstract MediaPlayer player();

    /** The server's categories, sorted, the default one first. */
    abstract String[] categories();

    /** Server folder of the default category's tunes, and its display names. */
    abstract String firstFolder();

    /**
     * The list test compares these as a set, so order matters only where a test picks index 0 or
     * 1; the array length is the row count open waits for.
     */
    abstract String[] firstNames();

    /**
     * The only tune of categories()[1], expected after switching to that category.
     */
    abstract String secondName();

    /**
     * Folder under external storage where the screen saves downloaded tunes; local builds paths
     * inside it.
     */
    abstract String downloadFolder();

    /**
     * Set by open or by a test that builds the screen itself.
     */
    Activity activity;
    ListView list;

    @Before
    public void setUp() throws Exception {
        // Host.serve reuses one server across tests but always resets server.url, which undoes
        // serveNothing or serveBreakingTunes left over from an earlier test.
        Host.serve();
    }

    private void open() throws Exception {
        // The connectivity broadcast is sticky and sent before the screen is built, so the
        // screen's receiver gets it as soon as it registers.
        Host.announceConnectivity(true);
        activity = Robolectric.buildActivity(screen()).setup().get();
        list = activity.findViewById(R.id.myring_list);
        // Checking the child count as well as the adapter ensures rows are laid out before
        // Host.row reads them.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == firstNames().length && list.getChildCount() > 0);
    }

    private String nameOf(View row) {
        return ((TextView) row.findViewById(R.id.myring_list_name)).getText().toString();
    }

    /**
     * Walks adapter positions, but Host.row returns the child at position minus first visible, so
     * only rows currently on screen can be found; a missing name throws here instead of returning
     * null.
     */
    private View rowNamed(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = Host.row(list, i);
            if (nameOf(row).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The tune file a display name stands for: "Alarm Clock" is alarm_clock.mp3. */
    private String fileOf(String name) {
        // Lowercases, then replaces each space with an underscore: "Morning Bell" gives
        // "morning_bell.mp3"; other characters are kept as they are.
        return name.toLowerCase().replace(' ', '_') + ".mp3";
    }

    private File local(String name) {
        // For "Happy Birthday" in SongsTest this is the external storage directory, then
        // downloadFolder(), then happy_birthday.mp3.
        return new File(Environment.getExternalStorageDirectory() + "/" + downloadFolder(), fileOf(name));
    }

    private File served(String name) {
        // Resolves only tunes of the default category, since the path is built from firstFolder().
        return new File(Host.DATA, firstFolder() + "/" + fileOf(name));
    }

    @Test
    public void listsTheCategoriesAndTheDefaultCategorysTunesThenAnotherCategory() throws Exception {
        open();
        RecyclerView strip = activity.findViewById(R.id.listView);
        // The strip gets one view per category, so this waits until all of them are bound.
        Host.waitFor(() -> strip.getChildCount() == categories().length);
        String[] shown = new String[strip.getChildCount()];
        for (int i = 0; i < shown.length; i++) {
            // Read in view order, so the comparison also checks the sort and that the default
            // category comes first.
            shown[i] = ((TextView) strip.getChildAt(i).findViewById(R.id.tvCatName)).getText().toString();
        }
        assertArrayEquals(categories(), shown);
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(nameOf(Host.row(list, i)));
        }
        assertEquals(new HashSet<>(Arrays.asList(firstNames())), names);

        // Index 1 is the second category in the expected order.
        strip.getChildAt(1).findViewById(R.id.rlMain).performClick();
        // A frame before the new category's tunes arrive drops the emptied list's rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        // Measuring and laying out with the list's current size runs one layout pass without
        // running the looper, which could let the new tunes arrive before the empty state is
        // checked.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(0, list.getChildCount());
        // The second category holds exactly one tune, so one adapter item and one row.
        Host.waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertEquals(secondName(), nameOf(Host.row(list, 0)));
    }

    @Test
    public void playDownloadsTheTuneAndStartsIt() throws Exception {
        open();
        String name = firstNames()[0];
        rowNamed(name).findViewById(R.id.myring_list_play).performClick();
        // The download and start happen on background work; waitFor keeps running the main looper
        // until the player plays.
        Host.waitFor(() -> player() != null && player().isPlaying());
        // Equal byte length shows the whole served file was written.
        assertEquals(served(name).length(), local(name).length());
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(local(name).getPath())),
                shadowOf(player()).getDataSource());
        // While the tune plays, the row shows its pause view.
        assertEquals(View.VISIBLE, rowNamed(name).findViewById(R.id.myring_list_pause).getVisibility());
    }

    @Test
    public void playOnADownloadedTunePlaysTheLocalCopyWithoutFetchingIt() throws Exception {
        // The second tune, prepared on disk before the screen opens.
        String name = firstNames()[1];
        // 2000 bytes all set to 7 differ from the served file, so any re-download would change
        // them; the final byte comparison proves the copy was left untouched.
        byte[] copy = new byte[2000];
        Arrays.fill(copy, (byte) 7);
        local(name).getParentFile().mkdirs();
        Files.write(local(name).toPath(), copy);
        open();
        rowNamed(name).findViewById(R.id.myring_list_play).performClick();
        Host.waitFor(() -> player() != null && player().isPlaying());
        // Gives a late download time to overwrite the copy before the checks.
        Host.settle();
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(local(name).getPath())),
                shadowOf(player()).getDataSource());
        assertArrayEquals(copy, Files.readAllBytes(local(name).toPath()));
    }

    @Test
    public void heartTogglesTheFavouriteFlagAndIcon() throws Exception {
        open();
        String name = firstNames()[0];
        // Opens the app's favourites database directly to read the flag the click writes.
        FavoritesHelper store = new FavoritesHelper(activity);
        store.open();
        // The key is built with the same ConfigStrings.decode call the row's path comes from.
        String path = ConfigStrings.decode(firstFolder() + "/" + fileOf(name));
        assertEquals(0, store.getByPath(path).getCount());
        // Before any click there is no record; the first click must create it with flag 0 and the
        // unlike icon, the second set 1 and the like icon, the third return to 0 and unlike.
        int[][] expected = {{0, R.drawable.ic_unlike}, {1, R.drawable.ic_like}, {0, R.drawable.ic_unlike}};
        for (int[] flagAndIcon : expected) {
            // The row is looked up again on each pass, so the icon is read from the current
            // layout.
            rowNamed(name).findViewById(R.id.myring_list_fav).performClick();
            Cursor cursor = store.getByPath(path);
            assertTrue(cursor.moveToFirst());
            assertEquals(flagAndIcon[0], cursor.getInt(cursor.getColumnIndex("flag")));
            assertEquals(flagAndIcon[1], Host.drawableOf(rowNamed(name).findViewById(R.id.myring_list_fav)));
        }
    }

    @Test
    public void tappingARowDownloadsTheTuneThenOpensThePlayScreen() throws Exception {
        open();
        View row = Host.row(list, 0);
        String name = nameOf(row);
        // Captured before the click so the path extra can be compared with the adapter's item.
        RingtoneItem item = (RingtoneItem) list.getAdapter().getItem(0);
        row.performClick();
        // peek leaves the intent queued; the next line pops it.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtonePlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.getStringExtra("GETMUSICNAME"));
        assertEquals(item.getPath(), intent.getStringExtra("GETMUSICPATH"));
        // The mp3 extra must equal the local file's name, as fileOf builds it.
        assertEquals(local(name).getName(), intent.getStringExtra("GETMUSICMP3"));
        // The play screen opens only after the download finished in full.
        assertEquals(served(name).length(), local(name).length());
    }

    /**
     * The play view being visible again means the row has left its loading or playing state.
     */
    private boolean playShown(String name) {
        return rowNamed(name).findViewById(R.id.myring_list_play).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aTuneThatBreaksOffOrCannotBeDecodedIsNeitherKeptNorPlayedNorOpened() throws Exception {
        // Listings are rewritten to point at the breaking server, and each tune is cut after half
        // of its bytes.
        Host.serveBreakingTunes();
        open();
        String name = firstNames()[0];
        rowNamed(name).findViewById(R.id.myring_list_play).performClick();
        // Waits for the row to give up and show its play view again.
        Host.waitFor(() -> playShown(name));
        assertFalse(local(name).exists());
        // The player may never have been created, so null also passes.
        assertTrue(player() == null || !player().isPlaying());
        // Tapping the row retries the download; it must fail with a toast and start no activity.
        rowNamed(name).performClick();
        Host.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(local(name).exists());

        // Back to the full server, but the loaded list still holds the breaking server's URLs, so
        // the category is reloaded below.
        Host.serve();
        // The provider returns no media info only for the local copy, so the shadow player cannot
        // decode just that file while other sources still play.
        DataSource undecodable = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(local(name).getPath()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(undecodable) ? null : new ShadowMediaPlayer.MediaInfo(1000, 0));
        RecyclerView strip = activity.findViewById(R.id.listView);
        // Re-selecting the default category fetches its tunes again.
        strip.getChildAt(0).findViewById(R.id.rlMain).performClick();
        // Waits until the first item's path starts with the current server.url, which shows the
        // list came from the full server.
        Host.waitFor(() -> list.getAdapter().getCount() > 0 && ((RingtoneItem) list.getAdapter().getItem(0)).getPath().startsWith(System.getProperty("server.url")));
        // Downloaded first, then played from the local copy.
        for (int time = 0; time < 2; time++) {
            // On both passes the download must be complete and kept, the play view must return,
            // and nothing may be playing.
            rowNamed(name).findViewById(R.id.myring_list_play).performClick();
            Host.waitFor(() -> local(name).length() == served(name).length() && playShown(name));
            assertTrue(player() == null || !player().isPlaying());
        }
    }

    /** The screen's "Loading Data..." dialog, once it is closed. */
    private boolean loadingClosed() {
        // Only the latest dialog is inspected; if another dialog opened after loading, this stays
        // false until waitFor times out.
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof ProgressDialog && !latest.isShowing()
                && "Loading Data...".equals(shadowOf((ProgressDialog) latest).getMessage().toString());
    }

    @Test
    public void aListRequestThatFailsOrIsNoListClosesTheLoadingDialog() throws Exception {
        // Nothing listens on that port, so the list request fails with a connection error.
        Host.serveNothing();
        Host.announceConnectivity(true);
        // No reference is kept; only the loading dialog matters here.
        Robolectric.buildActivity(screen()).setup();
        Host.waitFor(this::loadingClosed);

        // The categories are served, their tunes are missing, then not a list.
        File root = Files.createTempDirectory("data").toFile();
        // Skips only the top-level entry holding firstFolder: with "ringtones/Alarm" the
        // "ringtones" entry is left out, so the default tunes are absent.
        for (File entry : Host.DATA.listFiles()) {
            if (!firstFolder().startsWith(entry.getName() + "/")) {
                Files.createSymbolicLink(new File(root, entry.getName()).toPath(), entry.getAbsoluteFile().toPath());
            }
        }
        // A second server over the new root; server.url now points at it.
        System.setProperty("server.url", "http://127.0.0.1:" + DataServer.start(root, 0).getAddress().getPort() + "/");
        // The tunes listing path under the new root, later written as a plain file.
        File tunes = new File(root, firstFolder());
        // Pass 0 finds the tunes listing missing; pass 1 finds it holding text that is not a list;
        // each time the dialog must close.
        for (int answer = 0; answer < 2; answer++) {
            Robolectric.buildActivity(screen()).setup();
            Host.waitFor(this::loadingClosed);
            // The parent folder was not linked, so it has to be created before the write.
            tunes.getParentFile().mkdirs();
            Files.write(tunes.toPath(), "not a list".getBytes());
        }
    }

    @Test
    public void withoutANetworkShowsTheRetryViewAndHidesTheLists() throws Exception {
        // Clears the active network before the screen is built, so it starts offline.
        Host.announceConnectivity(false);
        activity = Robolectric.buildActivity(screen()).setup().get();
        // settle, not waitFor, since nothing is expected to change.
        Host.settle();
        assertEquals(R.drawable.nointernet, Host.drawableOf(activity.findViewById(R.id.ppMain)));
        assertEquals(View.GONE, activity.findViewById(R.id.llMainOne).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listView).getVisibility());
        View retry = activity.findViewById(R.id.iv_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Retrying while still offline must only show the toast.
        retry.performClick();
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
