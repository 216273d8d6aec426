// Stand-in for the ad service's SDK (not rebuilt here): a type only, nothing creates one.
package com.facebook.ads;

public class NativeAd implements Ad {
    private NativeAd() {
    }
}
