/*
 * Drives RingtoneFavFragmentNew against a real FavoritesHelper database. Each test writes
 * favourite rows (flag 0 for listed, flag 1 for taken off), opens the screen, and checks one area:
 * the listed rows, the shared player, the heart, pull-to-refresh or row taps. Tune URLs are built
 * with ConfigStrings.decode so they carry the configured server prefix. Rows written after the
 * screen opens are checked only after a reopen or a refresh.
 */
package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import database.FavoritesHelper;
import util.ConfigStrings;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /**
     * decode puts the server.url property, or the localhost default, in front of the path, so
     * these are the full URLs the screen plays and the store keys on.
     */
    private final String alarm = ConfigStrings.decode("ringtones/Alarm/alarm_clock.mp3");
    private final String birthday = ConfigStrings.decode("songs/Birthday/happy_birthday.mp3");
    private FavoritesHelper store;
    private RingtoneFavFragmentNew activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Host.serve();
        // Opens favorites.db through the application context; rows written here are the ones the
        // screen lists.
        store = new FavoritesHelper(RuntimeEnvironment.getApplication());
        store.open();
    }

    /**
     * Sets up the activity and idles the main looper so posted work finishes before the list is
     * read; calling it again picks up new store rows.
     */
    private void open() {
        activity = Robolectric.buildActivity(RingtoneFavFragmentNew.class).setup().get();
        list = activity.findViewById(R.id.favList);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nameAt(int position) {
        return ((TextView) Host.row(list, position).findViewById(R.id.myring_list_name)).getText().toString();
    }

    /**
     * moveToFirst fails the test when the path was never stored; otherwise the flag is read by
     * column name.
     */
    private int flagOf(String path) {
        Cursor cursor = store.getByPath(path);
        assertTrue(cursor.moveToFirst());
        return cursor.getInt(cursor.getColumnIndex("flag"));
    }

    /**
     * The noimage view and the swipeRefresh layout are shown in turn and never together.
     */
    private void assertEmptyState(boolean empty) {
        assertEquals(empty ? View.VISIBLE : View.GONE, activity.findViewById(R.id.noimage).getVisibility());
        assertEquals(empty ? View.GONE : View.VISIBLE, activity.findViewById(R.id.swipeRefresh).getVisibility());
    }

    @Test
    public void listsEachFavouriteTitleCasedOrShowsTheEmptyState() {
        open();
        assertEmptyState(true);

        store.insertPath(alarm, 0);
        store.insertPath(birthday, 0);
        // Flag 1 means taken off, so this row must not appear. The two remaining rows are listed
        // in insertion order and title-cased, so alarm_clock.mp3 becomes "Alarm Clock".
        store.insertPath(ConfigStrings.decode("songs/Love/sweet_melody.mp3"), 1);
        open();
        assertEmptyState(false);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Alarm Clock", nameAt(0));
        assertEquals("Happy Birthday", nameAt(1));
    }

    @Test
    public void playStartsTheRowAfter300msThenSwitchesRowsThenStops() {
        store.insertPath(alarm, 0);
        store.insertPath(birthday, 0);
        open();
        // The screen already holds a player before any tap; keeping a reference lets the test
        // check that the player reaches END once it is replaced.
        MediaPlayer replaced = activity.player;
        Host.row(list, 0).findViewById(R.id.myring_list_play).performClick();
        // The start is delayed: right after the click nothing plays, and the new player starts
        // only after 300 ms of main-looper time.
        assertFalse(activity.player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(replaced).getState());
        // The new player's data source is the URL of the tapped row.
        assertEquals(DataSource.toDataSource(activity, Uri.parse(alarm)), shadowOf(activity.player).getDataSource());
        assertEquals(R.drawable.ic_pause, Host.drawableOf(Host.row(list, 0).findViewById(R.id.myring_list_play)));
        // A playing row shows the pause icon and the ringtone_backone background, while a stopped
        // row uses ringtone_back, as the last asserts check.
        assertEquals(R.drawable.ringtone_backone, Host.drawableOf(Host.row(list, 0)));
        // A row scrolled into view is inflated afresh; the playing player stays the shared one.
        list.getAdapter().getView(1, null, list);
        assertTrue(activity.player.isPlaying());

        replaced = activity.player;
        // Tapping another row while one plays replaces the player again, and the previous row's
        // button goes back to play.
        Host.row(list, 1).findViewById(R.id.myring_list_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(replaced).getState());
        assertEquals(DataSource.toDataSource(activity, Uri.parse(birthday)), shadowOf(activity.player).getDataSource());
        assertEquals(R.drawable.ic_pause, Host.drawableOf(Host.row(list, 1).findViewById(R.id.myring_list_play)));
        assertEquals(R.drawable.ic_play, Host.drawableOf(Host.row(list, 0).findViewById(R.id.myring_list_play)));

        // Tapping the playing row stops it at once, with no 300 ms wait, and restores its icon and
        // background.
        Host.row(list, 1).findViewById(R.id.myring_list_play).performClick();
        assertFalse(activity.player.isPlaying());
        assertEquals(R.drawable.ic_play, Host.drawableOf(Host.row(list, 1).findViewById(R.id.myring_list_play)));
        assertEquals(R.drawable.ringtone_back, Host.drawableOf(Host.row(list, 1)));
    }

    @Test
    public void aFavouriteThatCannotBePlayedLeavesItsRowOnPlayAndTheOthersPlayable() {
        store.insertPath(alarm, 0);
        store.insertPath(birthday, 0);
        DataSource missing = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(birthday));
        // The provider returns null for the birthday URL so that its player cannot prepare; every
        // other source gets 1000 ms of media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(missing) ? null : new ShadowMediaPlayer.MediaInfo(1000, 0));
        open();
        // Started while nothing plays, then another row, then switched to from it.
        int[] rows = {1, 0, 1};
        // Expected state after each tap plus 300 ms: row 1 never plays, row 0 plays, and switching
        // from the playing row 0 to row 1 leaves nothing playing.
        boolean[] playing = {false, true, false};
        for (int i = 0; i < rows.length; i++) {
            Host.row(list, rows[i]).findViewById(R.id.myring_list_play).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(playing[i], activity.player.isPlaying());
        }
        // The row that cannot be played stays on the play icon instead of showing pause.
        assertEquals(R.drawable.ic_play, Host.drawableOf(Host.row(list, 1).findViewById(R.id.myring_list_play)));
    }

    @Test
    public void theHeartTakesTheRowOffTheList() {
        store.insertPath(alarm, 0);
        store.insertPath(birthday, 0);
        open();
        // The heart sets the stored flag to 1 and removes the row at once without a reopen; the
        // second heart empties the list and brings back the empty state.
        Host.row(list, 0).findViewById(R.id.myring_list_fav).performClick();
        assertEquals(1, flagOf(alarm));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Happy Birthday", nameAt(0));
        assertEmptyState(false);

        Host.row(list, 0).findViewById(R.id.myring_list_fav).performClick();
        assertEquals(1, flagOf(birthday));
        assertEmptyState(true);
    }

    @Test
    public void pullingToRefreshReloadsFromTheStore() throws Exception {
        store.insertPath(alarm, 0);
        open();
        store.insertPath(birthday, 0);
        // A pull ends in the listener the screen registered, once the layout's spinner animation
        // has been drawn; nothing draws frames here, so the test calls that listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is a private field of SwipeRefreshLayout, so it is read by reflection under
        // that exact name.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefresh))).onRefresh();
        // The refresh picks up the row inserted after open, which appears as the second row.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Happy Birthday", nameAt(1));
    }

    @Test
    public void tappingARowOpensThePlayScreen() {
        store.insertPath(alarm, 0);
        open();
        // Tapping the row itself, not one of its buttons, opens the play screen with the
        // title-cased name, the full URL, and the file name from the URL's last segment.
        Host.row(list, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtonePlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Alarm Clock", intent.getStringExtra("GETMUSICNAME"));
        assertEquals(alarm, intent.getStringExtra("GETMUSICPATH"));
        assertEquals("alarm_clock.mp3", intent.getStringExtra("GETMUSICMP3"));
    }

    @Test
    public void favouritesMarkedInRingtonesAndSongsAreListedHere() throws Exception {
        // Announces connectivity so the Ringtones and Songs screens load their lists from the
        // server.
        Host.announceConnectivity(true);
        for (Class<? extends android.app.Activity> screen : new Class[]{CategoryFragment.class, SongFragment.class}) {
            ListView tunes = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.myring_list);
            // Waits until the list has an adapter and at least one child row before the first row
            // is tapped.
            Host.waitFor(() -> tunes.getAdapter() != null && tunes.getChildCount() > 0);
            // Tapping the heart on the first row of each screen stores that tune with flag 0,
            // which the favourites screen then lists.
            Host.row(tunes, 0).findViewById(R.id.myring_list_fav).performClick();
        }
        open();
        assertEquals(2, list.getAdapter().getCount());
        // Items are the stored URLs, with the ringtone ahead of the song, in the order they were
        // marked.
        assertTrue(((String) list.getAdapter().getItem(0)).contains("/ringtones/Alarm/"));
        assertTrue(((String) list.getAdapter().getItem(1)).contains("/songs/Birthday/"));
    }
}
