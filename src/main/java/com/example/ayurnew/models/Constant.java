package com.example.ayurnew.models;

/**
 * Ad placements of the screens' banners.
 */
public class Constant {
    public static final String fb_banner_id = "banner_placement";
}
