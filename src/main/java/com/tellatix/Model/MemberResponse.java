/*
 * Gson decodes the members reply into full UserInfo rows under the members key. A reply without
 * that key leaves getMembers null, and a reply without success makes getSuccess false.
 */
package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of sub-category/{id}/members/{city}.
 */
public class MemberResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("members")
    private ArrayList<UserInfo> members;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<UserInfo> getMembers() {
        return members;
    }
}
