/*
 * One shape covers several replies: user holds the returned record and errors maps each key to its
 * list of messages. Gson leaves user or errors null when the reply omits them.
 */
package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

/**
 * Answer of login, register, update and resume upload.
 */
public class UserResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("user")
    private UserInfo user;
    @SerializedName("errors")
    private Map<String, ArrayList<String>> errors;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public UserInfo getUser() {
        return user;
    }

    public Map<String, ArrayList<String>> getErrors() {
        return errors;
    }
}
