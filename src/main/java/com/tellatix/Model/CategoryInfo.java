package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A category or sub-category with its 0/1 flags; toString gives the name shown by the
 * category spinners.
 */
public class CategoryInfo implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    @SerializedName("has_data")
    private int hasData;
    @SerializedName("is_karkirdi")
    private int isKarkirdi;
    @SerializedName("is_register_category")
    private int isRegisterCategory;
    @SerializedName("allow_resume_upload")
    private int allowResumeUpload;
    // Set on the device only, from a business-user-registration push.
    @SerializedName("city_id")
    public int cityId;

    public CategoryInfo() {
    }

    // Placeholder and "Other" spinner rows: the empty id keeps getId().equals(...) safe.
    public CategoryInfo(String name) {
        this.name = name;
        this.id = "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public int getHasData() {
        return hasData;
    }

    public void setHasData(int hasData) {
        this.hasData = hasData;
    }

    public int getIsKarkirdi() {
        return isKarkirdi;
    }

    public int getIsRegisterCategory() {
        return isRegisterCategory;
    }

    public int getAllowResumeUpload() {
        return allowResumeUpload;
    }

    @Override
    public String toString() {
        return name;
    }
}
