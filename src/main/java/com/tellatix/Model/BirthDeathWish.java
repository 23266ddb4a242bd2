package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

/**
 * The payload of a birthday-wish or death-note-wish push.
 */
public class BirthDeathWish {
    @SerializedName("message")
    private String message;
    @SerializedName("user_by")
    private UserInfo userBy;

    public String getMessage() {
        return message;
    }

    public UserInfo getUserBy() {
        return userBy;
    }
}
