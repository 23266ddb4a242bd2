package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of the endpoints that report only a status, and of about-us, terms/conditions and
 * birth/death/images, which add their own part.
 */
public class ApiStatusInfo {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("about_us")
    private Page aboutUs;
    @SerializedName("terms_conditions")
    private Page termsConditions;
    @SerializedName("birthday_images")
    private ArrayList<String> birthdayImages;
    @SerializedName("death_images")
    private ArrayList<String> deathImages;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Page getAboutUs() {
        return aboutUs;
    }

    public Page getTermsConditions() {
        return termsConditions;
    }

    public ArrayList<String> getBirthdayImages() {
        return birthdayImages;
    }

    public ArrayList<String> getDeathImages() {
        return deathImages;
    }

    /**
     * The about us or terms text (HTML), shown by WebPageActivity.
     */
    public static class Page {
        @SerializedName("description")
        private String description;

        public String getDescription() {
            return description;
        }
    }
}
