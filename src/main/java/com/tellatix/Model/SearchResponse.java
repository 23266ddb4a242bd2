/*
 * Search results arrive under search_list as AdsInfo rows. Gson leaves the list null when that key
 * is absent and success false when it is missing.
 */
package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of search.
 */
public class SearchResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("search_list")
    private ArrayList<AdsInfo> searchList;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<AdsInfo> getSearchList() {
        return searchList;
    }
}
