// Stand-in for the Android half of OpenCV, whose natives cannot load here: the default answer to
// a load status, which only reports a failure.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    private static final String TAG = "OpenCVLoader";

    public BaseLoaderCallback(Context appContext) {
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e(TAG, "OpenCV did not load, status " + status);
        }
    }
}
