// Stand-in for the ad service's SDK (not rebuilt here): the reason a load failed.
package com.facebook.ads;

public class AdError {
    AdError() {
    }
}
