// Stand-in for the ad service's SDK (not rebuilt here): there is no service to start.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
