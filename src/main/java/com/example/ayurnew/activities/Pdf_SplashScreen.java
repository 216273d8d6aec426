/*
 * Splash screen that shows a full-screen interstitial ad as soon as it loads, then opens
 * Pdf_Startactivity. fbfull initializes the ads library, registers a test device and loads the ad
 * with a listener. That listener moves on when the ad is dismissed, or 2.5 seconds after a load
 * error. The ad is held in a static field that onDestroy releases.
 */
package com.example.ayurnew.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ayurnew.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class Pdf_SplashScreen extends AppCompatActivity {
    private static final String TAG = "SplashScreen";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar so the splash layout fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pd_activity_splash);
        fbfull(Pdf_SplashScreen.this);
    }

    /**
     * Static so the listener callbacks and onDestroy reach the same ad object.
     */
    public static InterstitialAd facebookFullscren;
    public void fbfull(Activity activity) {
        Log.d(TAG, "scrLoadFacebookFullScreenAds: ");
        AudienceNetworkAds.initialize(activity);
        facebookFullscren = new InterstitialAd(activity, activity.getResources().getString(R.string.facebook_fullscreen_id));
        // Device id read from resources, so ads on that device are served as test ads.
        AdSettings.addTestDevice(activity.getResources().getString(R.string.fb_test_id));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG, "onInterstitialDisplayed: ");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "facebook Interstitial ad dismissed.");
                // The splash is finished after starting the next screen, so Back does not return
                // to it.
                startActivity(new Intent(Pdf_SplashScreen.this, Pdf_Startactivity.class));
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "onError: ");

                // On a load error the splash stays visible for 2500 ms before moving on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Pdf_SplashScreen.this, Pdf_Startactivity.class));
                        finish();
                    }
                }, 2500);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The loaded ad is shown; the screen moves on from onInterstitialDismissed or
                // onError.
                Log.d(TAG, "onAdLoaded: ");
                facebookFullscren.show();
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
        // Loading is asynchronous; the listener above receives the outcome later on the main
        // thread.
        facebookFullscren.loadAd(facebookFullscren.buildLoadAdConfig().withAdListener(listener).build());
    }

    @Override
    public void onDestroy() {
        // The static field would keep the ad and this activity alive.
        if (facebookFullscren != null) {
            facebookFullscren.destroy();
            facebookFullscren = null;
        }
        super.onDestroy();
    }

}
