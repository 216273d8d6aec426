package com.example.ayurnew.activities;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ayurnew.helper.Ulti_Addata;

/**
 * Base of the app's screens: a full-screen ad that shows as soon as it has loaded.
 */
public class BaseActivity extends AppCompatActivity {

    public void loadFacebookFullScreenAds(Activity activity) {
        Ulti_Addata.loadFullScreenAd(activity, null);
    }
}
