package com.example.ayurnew.helper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.example.ayurnew.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Full-screen ads between screens, of the type stored under Constant.type_ads.
 */
public class Ulti_Addata {
    private static final String TAG = "Ulti_Addata";

    /**
     * With Audience Network ads the next screen opens once the ad is dismissed or fails to load;
     * with any other type it opens at once.
     */
    public static void ShowIntertialads(final Activity activity, final Class<?> next) {
        Ulti_Ads ulti_ads = new Ulti_Ads(activity);
        if (Constant.ADS_FB.equals(ulti_ads.get_STRING(Constant.type_ads))) {
            loadFullScreenAd(activity, () -> activity.startActivity(new Intent(activity, next)));
        } else {
            activity.startActivity(new Intent(activity, next));
        }
    }

    /**
     * Loads an interstitial and shows it as soon as it has loaded. afterAd, when given, runs once
     * the ad is dismissed or could not be loaded.
     */
    public static void loadFullScreenAd(Activity activity, final Runnable afterAd) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity, activity.getResources().getString(R.string.facebook_fullscreen_id));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG, "onInterstitialDisplayed: ");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (afterAd != null)
                    afterAd.run();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "onError: ");
                if (afterAd != null)
                    afterAd.run();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "onAdClicked: ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "onLoggingImpression: ");
            }
        };
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
    }
}
