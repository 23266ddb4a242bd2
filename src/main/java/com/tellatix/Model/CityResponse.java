/*
 * Gson builds each CityInfo in the list from its id and name keys. An absent cities key makes
 * getCities return null, and an absent success key makes getSuccess return false.
 */
package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of cities.
 */
public class CityResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("cities")
    private ArrayList<CityInfo> cities;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<CityInfo> getCities() {
        return cities;
    }
}
