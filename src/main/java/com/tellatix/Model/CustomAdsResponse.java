/*
 * Gson decodes the sponsors reply into a success flag, a message and Sponsor rows. getSponsors
 * returns the decoded list itself, and null when the reply has no sponsors key.
 */
package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of sponsors/{page}/{city}.
 */
public class CustomAdsResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("sponsors")
    private ArrayList<Sponsor> sponsors;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Sponsor> getSponsors() {
        return sponsors;
    }
}
