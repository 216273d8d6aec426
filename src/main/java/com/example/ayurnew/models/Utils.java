package com.example.ayurnew.models;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.example.ayurnew.activities.Pdf_HomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image files of the capture flow: the camera's output file, the temporary images handed from
 * screen to screen, and compressed copies.
 */
public class Utils {
    private static final int MAX_SIZE = 1024;

    private static File cacheDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        return cacheDir != null ? cacheDir : context.getCacheDir();
    }

    /** The one file that every camera shot is written to. */
    public static File getCameraFilePath(Context context) {
        return new File(cacheDir(context), "camera.jpg");
    }

    /** The file behind a picked image: MediaStore's DATA column, else the Uri's own path. */
    public static String getRealPathFromUri(Uri uri, Context context) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return uri.getPath();
    }

    /**
     * Writes name.jpg into the folder that holds only the temporary images of the capture flow,
     * and gives its absolute path.
     */
    public static String storeImage(Bitmap bitmap, Context context, String name) {
        File directory = new File(Environment.getExternalStorageDirectory(), Pdf_HomeActivity.IMAGE_DIRECTORY);
        directory.mkdirs();
        File file = new File(directory, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /** The image at path, decoded with a sample size to at most about MAX_SIZE, as JPEG bytes. */
    public static byte[] compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, MAX_SIZE, MAX_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    public static Bitmap getBitmap(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The largest power of two that keeps both sides at least as large as requested. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** A compressed copy of the image at path, in the ImageCompressor folder of the cache. */
    public static File getCompressed(Context context, String path) throws IOException {
        File directory = new File(cacheDir(context), "ImageCompressor");
        directory.mkdirs();
        File file = new File(directory, new File(path).getName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(compressImage(path));
        }
        return file;
    }
}
