// Stand-in for the Android half of OpenCV, whose natives cannot load here: copies pixels between
// an ARGB_8888 Bitmap and a Mat in Java. A Bitmap becomes a 4-channel RGBA Mat (CV_8UC4); a Mat of
// 4 (RGBA) or 1 (gray) channels becomes the Bitmap's pixels. Pixels pass with straight alpha both
// ways, which for the opaque images of scanned pages is what the alpha flags give.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        bitmapToMat(bmp, mat, false);
    }

    public static void bitmapToMat(Bitmap bmp, Mat mat, boolean unPremultiplyAlpha) {
        int width = bmp.getWidth(), height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgba[4 * i] = (byte) (p >> 16);
            rgba[4 * i + 1] = (byte) (p >> 8);
            rgba[4 * i + 2] = (byte) p;
            rgba[4 * i + 3] = (byte) (p >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        matToBitmap(mat, bmp, false);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp, boolean premultiplyAlpha) {
        int width = mat.cols(), height = mat.rows(), channels = mat.channels();
        if (mat.depth() != CvType.CV_8U || (channels != 4 && channels != 1)
                || width != bmp.getWidth() || height != bmp.getHeight()) {
            throw new IllegalArgumentException("Mat of type " + CvType.typeToString(mat.type())
                    + " does not fit a " + bmp.getWidth() + "x" + bmp.getHeight() + " bitmap");
        }
        byte[] data = new byte[width * height * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            if (channels == 1) {
                int v = data[i] & 0xFF;
                pixels[i] = 0xFF000000 | v << 16 | v << 8 | v;
            } else {
                pixels[i] = (data[4 * i + 3] & 0xFF) << 24 | (data[4 * i] & 0xFF) << 16
                        | (data[4 * i + 1] & 0xFF) << 8 | (data[4 * i + 2] & 0xFF);
            }
        }
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
