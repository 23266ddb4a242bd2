/*
 * Gson reads the list from the death_info_list key, so renaming that annotation breaks decoding,
 * while the Java field name can change freely.
 */
package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of death/notes.
 */
public class DeathResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("death_info_list")
    private ArrayList<DeathInfo> deathInfoList;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<DeathInfo> getDeathInfoList() {
        return deathInfoList;
    }
}
