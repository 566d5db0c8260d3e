/*
 * Shows a screen of eight selectable rows and a back control, and loads a native banner ad into a
 * container while the screen is up. onCreate sets the layout and looks up adContainer before
 * calling loadBannerAd, because the ad loads asynchronously and its listener later inflates the ad
 * layout into that container through showBannerAd. The listener shows the cv_native_ad card when
 * an ad loads and hides it on error. The ad object created in onCreate is destroyed in onDestroy.
 * Tapping any row starts ResultActivity.
 */
package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

import java.util.ArrayList;
import java.util.List;

public class SelectedSim extends AppCompatActivity {
    /**
     * Ad instance created by loadBannerAd; the listener compares callbacks against it, and
     * onDestroy relies on onCreate having assigned it.
     */
    private NativeBannerAd bannerAd;

    /**
     * Host view for the inflated ad layout; it is assigned in onCreate before the load starts,
     * since showBannerAd writes into it.
     */
    private NativeAdLayout adContainer;
    /**
     * Ad layout inflated by showBannerAd, replaced with a fresh one on every call.
     */
    private LinearLayout adView;

    private ImageView backButton;
    private LinearLayout sim1Layout,sim2Layout,sim3Layout,sim4Layout,sim5Layout,sim6Layout,sim7Layout,sim8Layout;

    /**
     * Builds the ad view from the loaded ad's data and binds it so the SDK can track impressions
     * and clicks.
     */
    private void showBannerAd(NativeBannerAd nativeBannerAd) {
        // Unregistering and clearing first lets a repeat call rebind cleanly instead of leaving
        // the ad tied to old views or stacking a second layout in the container.
        nativeBannerAd.unregisterView();
        adContainer.removeAllViews();
        // attachToRoot is false because the next line adds the view itself; passing the container
        // still supplies the right layout params.
        adView = (LinearLayout) LayoutInflater.from(SelectedSim.this).inflate(R.layout.fb_banner_native_ads, adContainer, false);
        adContainer.addView(adView);


        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The choices container is cleared before the options view goes in at index 0, so only one
        // choices icon is shown.
        AdOptionsView adOptionsView = new AdOptionsView(SelectedSim.this, nativeBannerAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        nativeAdSponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The icon view receives the ad icon, and only the title and the call-to-action button
        // react to taps.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Creates the ad from the placement id in string resources, attaches the listener and starts
     * the load; results arrive only through the callbacks.
     */
    private void loadBannerAd() {
        bannerAd = new NativeBannerAd(SelectedSim.this, getString(R.string.fb_banner_native));
        NativeAdListener adListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Hides the whole ad card, so no empty placeholder stays on screen after a failed
                // load.
                Log.e("diversity", "onError: " + adError.getErrorMessage());
                findViewById(R.id.cv_native_ad).setVisibility(View.GONE);


            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("divrsity", "onAdLoaded: " + ad);
                findViewById(R.id.cv_native_ad).setVisibility(View.VISIBLE);
                // The card is already visible, but an ad other than the current bannerAd is not
                // drawn.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                showBannerAd(bannerAd);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        bannerAd.setAdListener(adListener);
        // Asynchronous: showBannerAd runs only later from onAdLoaded, never directly here.
        bannerAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the ad's views and frees it with the screen.
        bannerAd.destroy();
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_sim);
        adContainer = findViewById(R.id.native_banner_ad_container);

        // Runs after adContainer is assigned, because a loaded ad is drawn into it.
        loadBannerAd();

        backButton = findViewById(R.id.tvBack);
        sim1Layout = findViewById(R.id.sim1);
        sim2Layout = findViewById(R.id.sim2);
        sim3Layout = findViewById(R.id.sim3);
        sim4Layout = findViewById(R.id.sim4);
        sim5Layout = findViewById(R.id.sim5);
        sim6Layout = findViewById(R.id.sim6);
        sim7Layout = findViewById(R.id.sim7);
        sim8Layout = findViewById(R.id.sim8);

        // Each of the eight rows starts ResultActivity with a plain intent carrying no extras, and
        // this screen stays on the back stack beneath it.
        sim1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SelectedSim.this, ResultActivity.class);
                startActivity(i);
            }
        });
        sim2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SelectedSim.this, ResultActivity.class);
                startActivity(i);
            }
        });
        sim3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SelectedSim.this, ResultActivity.class);
                startActivity(i);
            }
        });
        sim4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SelectedSim.this, ResultActivity.class);
                startActivity(i);
            }
        });
        sim5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SelectedSim.this, ResultActivity.class);
                startActivity(i);
            }
        });
        sim6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SelectedSim.this, ResultActivity.class);
                startActivity(i);
            }
        });
        sim7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SelectedSim.this, ResultActivity.class);
                startActivity(i);
            }
        });
        sim8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SelectedSim.this, ResultActivity.class);
                startActivity(i);
            }
        });

        // Routes the back control through onBackPressed, which only calls the default behaviour
        // and so finishes this activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
