/*
 * Gson decodes one death-note row, and DeathResponse holds a list of them. Scalars come back raw:
 * id and userId read 0 when absent, and updatedAt is the server's string, not a parsed date.
 */
package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

/**
 * A death note; user and user_by both hold the user who posted it.
 */
public class DeathInfo {
    @SerializedName("id")
    private int id;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("message")
    private String message;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("image")
    private String image;
    @SerializedName("updated_at")
    private String updatedAt;
    /**
     * The nested user objects decode as full UserInfo records, so any UserInfo key missing here
     * leaves that field null or 0.
     */
    @SerializedName("user")
    private UserInfo user;
    @SerializedName("user_by")
    private UserInfo userBy;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getMessage() {
        return message;
    }

    public String getCityName() {
        return cityName;
    }

    public String getImage() {
        return image;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public UserInfo getUser() {
        return user;
    }

    public UserInfo getUserBy() {
        return userBy;
    }
}
