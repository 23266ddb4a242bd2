package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One item of the ads feed or of the search results, told apart by record_type.
 */
public class AdsInfo {
    @SerializedName("id")
    private int id;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("record_type")
    private String recordType;
    @SerializedName("name")
    private String name;
    @SerializedName("sur_name")
    private String surname;
    @SerializedName("message")
    private String message;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("image")
    private String image;
    @SerializedName("images")
    private ArrayList<String> images;
    @SerializedName("birth_image")
    private String birthImage;
    @SerializedName("user_by")
    private UserInfo userBy;
    @SerializedName("business")
    private String business;
    @SerializedName("business_address")
    private String businessAddress;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("email")
    private String email;
    @SerializedName("website")
    private String website;
    @SerializedName("has_data")
    private int hasData;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getRecordType() {
        return recordType;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getMessage() {
        return message;
    }

    public String getCityName() {
        return cityName;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getBirthImage() {
        return birthImage;
    }

    public UserInfo getUserBy() {
        return userBy;
    }

    public String getBusiness() {
        return business;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public int getHasData() {
        return hasData;
    }
}
