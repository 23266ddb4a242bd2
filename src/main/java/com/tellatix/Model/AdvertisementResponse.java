package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of advertisements/{city}: ads, birthdays and death notes of a city.
 */
public class AdvertisementResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("advertisements")
    private ArrayList<AdsInfo> advertisements;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<AdsInfo> getAdvertisements() {
        return advertisements;
    }
}
