package com.example.ayurnew.helper;

/**
 * Keys and values of the ad settings kept through Ulti_Ads.
 */
public class Constant {
    public static final String type_ads = "type_ads";
    public static final String ADS_FB = "ads_fb";
}
