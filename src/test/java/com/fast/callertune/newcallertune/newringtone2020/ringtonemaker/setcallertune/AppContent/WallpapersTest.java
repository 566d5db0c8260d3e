/*
 * Checks WallpaperViewPagerActivity against the local data server: the sorted jpg list in the
 * pager, next and previous moves and their bounds, download, share, the set-wallpaper
 * confirmation, and the offline and failed-request states. open announces connectivity, builds the
 * screen and waits until the menu bar is visible before any test taps. The static wallpaper field
 * of WallpaperManagerShadow is read to see whether a wallpaper was set.
 */
package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import host.WallpaperManagerShadow;

@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {
    /**
     * Set by open or by a test that builds the screen itself.
     */
    private WallpaperViewPagerActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        // Resets server.url each time, since the download test ends pointing it at a dead port.
        Host.serve();
    }

    private void open() throws Exception {
        Host.announceConnectivity(true);
        activity = Robolectric.buildActivity(WallpaperViewPagerActivity.class).setup().get();
        pager = activity.findViewById(R.id.pager);
        // The visible menu bar is the sign that the screen is ready to be tapped.
        Host.waitFor(() -> activity.findViewById(R.id.llmenu).getVisibility() == View.VISIBLE);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Taps next once, so page must be one past the current page.
     */
    private void showPage(int page) throws Exception {
        tap(R.id.ivnext);
        Host.waitFor(() -> pager.getCurrentItem() == page);
    }

    @Test
    public void thePagerHoldsTheJpgWallpapersSortedEachLoadedFromTheServer() throws Exception {
        open();
        // Only jpg names are expected, in sorted order.
        assertEquals(Arrays.asList("beach.jpg", "forest.jpg", "sunset.jpg"), WallpaperViewPagerActivity.wallpaperNames);
        assertEquals(3, pager.getAdapter().getCount());
        // A ViewPager keeps one page on each side by default, so on page 0 two children exist;
        // waits until both show a loaded bitmap.
        Host.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (!(((ImageView) pager.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
            }
            return pager.getChildCount() == 2;
        });
    }

    @Test
    public void nextAndPreviousMoveOnePageAndStayPutAtTheEnds() throws Exception {
        open();
        // taps and pages are parallel: previous on page 0 stays at 0, and the third next on the
        // last page stays at 2.
        int[] taps = {R.id.ivprevious, R.id.ivnext, R.id.ivnext, R.id.ivnext, R.id.ivprevious};
        int[] pages = {0, 1, 2, 2, 1};
        for (int i = 0; i < taps.length; i++) {
            tap(taps[i]);
            Host.settle();
            assertEquals(pages[i], pager.getCurrentItem());
            // The activity's currentPosition must track the pager after each tap.
            assertEquals(pages[i], activity.currentPosition);
        }
    }

    @Test
    public void downloadSavesTheShownWallpaperOnceAsAJpeg() throws Exception {
        open();
        // Page 1 is forest.jpg in sorted order.
        showPage(1);
        File saved = new File(Environment.getExternalStorageDirectory(), "Set Caller Tune Wallpapers/forest.jpg");
        tap(R.id.btnDownload);
        Host.waitFor(() -> "Download successfully".equals(ShadowToast.getTextOfLatestToast()));
        byte[] bytes = Files.readAllBytes(saved.toPath());
        assertTrue(bytes.length > 1024);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved bytes are an encoded JPEG.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);

        // 2048 zero bytes replace the file, so a second save would show up as changed content.
        byte[] earlier = new byte[2048];
        Files.write(saved.toPath(), earlier);
        tap(R.id.btnDownload);
        Host.settle();
        assertEquals("This wallpaper already download...", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(earlier, Files.readAllBytes(saved.toPath()));

        showPage(2);
        // The page is shown before the server goes away, so only the download request itself
        // fails.
        Host.serveNothing();
        tap(R.id.btnDownload);
        Host.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download must leave no sunset.jpg behind.
        assertFalse(new File(saved.getParentFile(), "sunset.jpg").exists());
    }

    @Test
    public void shareWritesTheWallpaperAndOffersItThroughTheFileProvider() throws Exception {
        open();
        // Shares the wallpaper on page 0.
        tap(R.id.btnShare);
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        File shared = new File(Environment.getExternalStorageDirectory(), "Set Wall/.share.jpg");
        assertTrue(shared.length() > 1024);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The content URI must come from the FileProvider whose authority is the package name plus
        // ".provider".
        assertEquals(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", shared),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setWallpaperAsksFirstThenYesSetsItAndNoSetsNothing() throws Exception {
        open();
        tap(R.id.btnSetWall);
        // The confirmation dialog is already the latest dialog right after the click.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want Set this Wallpaper?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        assertTrue(!dialog.isShowing());
        // Choosing No must leave no wallpaper recorded.
        assertNull(WallpaperManagerShadow.wallpaper);

        tap(R.id.btnSetWall);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for any toast, then checks the bitmap and the success text.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(WallpaperManagerShadow.wallpaper.getWidth() > 0);
        assertEquals("Wallpaper set successful...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsTheRetryViewAndAFailedListRequestShowsItsError() throws Exception {
        // Offline and with nothing listening, the screen shows the retry view yet still requests
        // the list, and that failure must surface as a toast.
        Host.announceConnectivity(false);
        Host.serveNothing();
        activity = Robolectric.buildActivity(WallpaperViewPagerActivity.class).setup().get();
        assertEquals(R.drawable.nointernet, Host.drawableOf(activity.findViewById(R.id.ppMain)));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_main).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_retry).getVisibility());
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is the failure message, so a mismatch prints what was shown.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("ConnectException"));
    }
}
