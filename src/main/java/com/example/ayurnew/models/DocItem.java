package com.example.ayurnew.models;

import android.graphics.Bitmap;

/**
 * A saved document on the home list: its folder name and its thumbnail, if it has one.
 */
public class DocItem {
    private final String name;
    private final Bitmap bitmap;

    public DocItem(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
