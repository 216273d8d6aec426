// Stand-in for the ad service's SDK (not rebuilt here): test devices change nothing, no ad fills.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
