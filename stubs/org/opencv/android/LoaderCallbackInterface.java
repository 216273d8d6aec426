// Stand-in for the Android half of OpenCV, whose natives cannot load here: how a screen hears
// that the library is ready.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;

    void onManagerConnected(int status);
}
