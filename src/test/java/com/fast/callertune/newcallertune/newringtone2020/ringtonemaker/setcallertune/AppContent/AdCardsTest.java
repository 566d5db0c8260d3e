/*
 * Opens four screens in turn and checks the native ad card under both load outcomes, which are
 * switched by the static NativeBannerAd.failLoads flag. A filled ad must show the card with the
 * ad's texts; a failed load must hide it. In both cases any "Loading Ads.." progress dialog must
 * not be left showing. Shown dialogs are reset before each screen, so the dialog search sees only
 * that screen's dialogs.
 */
package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.NativeBannerAd;
import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The native ad card of Ringtones, Songs, Favourites and SIM choice, and their interstitial's wait dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdCardsTest {
    /**
     * A generic array cannot be created directly, so a raw array is used and the unchecked warning
     * is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends Activity>[] SCREENS = new Class[]{
            CategoryFragment.class, SongFragment.class, RingtoneFavFragmentNew.class, SelectedSim.class};

    /**
     * The flag is static and would outlive the test, so it is cleared after each test to stop the
     * failing mode reaching the next one.
     */
    @After
    public void fillAgain() {
        NativeBannerAd.failLoads = false;
    }

    private Activity open(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Idling the main looper runs the posted callbacks, so the ad outcome has reached the
        // views before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The "Loading Ads.." dialog a screen showed, if it has an interstitial. */
    private Dialog adWait() {
        // Checks every dialog shown since the last reset and matches on the message as well as the
        // type, so only the ad wait dialog is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && "Loading Ads..".equals(shadowOf((ProgressDialog) dialog).getMessage().toString())) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aFilledAdShowsTheCardBoundToTheAd() {
        // A new ad object supplies the expected title, social context, sponsored label and call to
        // action for each screen's card.
        NativeBannerAd ad = new NativeBannerAd(null, null);
        for (Class<? extends Activity> screen : SCREENS) {
            ShadowDialog.reset();
            Activity activity = open(screen);
            assertEquals(screen.getSimpleName(), View.VISIBLE, activity.findViewById(R.id.cv_native_ad).getVisibility());
            assertEquals(ad.getAdvertiserName(), text(activity, R.id.native_ad_title));
            assertEquals(ad.getAdSocialContext(), text(activity, R.id.native_ad_social_context));
            assertEquals(ad.getSponsoredTranslation(), text(activity, R.id.native_ad_sponsored_label));
            assertEquals(ad.getAdCallToAction(), text(activity, R.id.native_ad_call_to_action));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.native_ad_call_to_action).getVisibility());
            // Either outcome passes, no wait dialog at all or one that has been dismissed.
            assertTrue(adWait() == null || !adWait().isShowing());
        }
    }

    @Test
    public void aFailedLoadHidesTheCardAndDismissesTheWait() {
        NativeBannerAd.failLoads = true;
        for (Class<? extends Activity> screen : SCREENS) {
            ShadowDialog.reset();
            Activity activity = open(screen);
            assertEquals(screen.getSimpleName(), View.GONE, activity.findViewById(R.id.cv_native_ad).getVisibility());
            // Every screen except SelectedSim must have shown the wait dialog, and the next line
            // requires that it was dismissed after the failed load.
            assertEquals(screen != SelectedSim.class, adWait() != null);
            assertFalse(adWait() != null && adWait().isShowing());
        }
    }
}
