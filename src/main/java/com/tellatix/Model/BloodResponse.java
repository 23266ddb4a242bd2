/*
 * Gson maps the reply's three keys onto these fields. A missing users key makes getUsers return
 * null, not an empty list, so check for null as well as getSuccess before using the list.
 */
package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of blood/group/{group}/{city}.
 */
public class BloodResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("users")
    private ArrayList<UserInfo> users;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<UserInfo> getUsers() {
        return users;
    }
}
