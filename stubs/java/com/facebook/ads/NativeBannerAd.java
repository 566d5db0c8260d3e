// Stand-in for the ad service's SDK (not rebuilt). loadAd answers on the main looper, as the
// service would: with a filled test ad, or with an AdError while a test has set failLoads.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeBannerAd implements Ad {
    /** Set only by tests: every load then fails. */
    public static boolean failLoads;
    private NativeAdListener listener;

    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fail = failLoads;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onError(NativeBannerAd.this, new AdError(1001, "No fill"));
                } else {
                    listener.onAdLoaded(NativeBannerAd.this);
                }
            }
        });
    }

    /** Called when the screen ends; the stand-in holds nothing to free. */
    public void destroy() {
    }

    public void unregisterView() {
    }

    public void registerViewForInteraction(View view, AdIconView iconView, List<View> clickableViews) {
    }

    public String getAdvertiserName() {
        return "Test Ad";
    }

    public String getAdSocialContext() {
        return "Test advertiser";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Learn More";
    }
}
