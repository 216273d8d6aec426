// Stand-in for the Android half of OpenCV, whose natives cannot load here: loads the natives that
// the served OpenCV package carries for this machine.
package org.opencv.android;

import android.util.Log;

public class OpenCVLoader {
    private static final String TAG = "OpenCVLoader";

    /** Loads the library into this process; false when it could not be loaded. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "OpenCV natives did not load", e);
            return false;
        }
    }
}
