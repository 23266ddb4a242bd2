/*
 * Gson fills this from the birthdays reply. A key missing from the JSON leaves its field at the
 * default, so success reads false and the list is null rather than empty.
 */
package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of birthdays: the users whose birthday is today.
 */
public class BirthResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("birthday_users")
    private ArrayList<UserInfo> birthdayUsers;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<UserInfo> getBirthdayUsers() {
        return birthdayUsers;
    }
}
