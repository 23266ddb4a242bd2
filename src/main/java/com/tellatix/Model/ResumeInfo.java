/*
 * Decodes one resume row whose category and uploader arrive as nested objects, which Gson turns
 * into CategoryInfo and UserInfo. An absent nested key leaves that getter returning null.
 */
package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

/**
 * An uploaded resume with its category and uploader.
 */
public class ResumeInfo {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("resume_url")
    private String resumeUrl;
    @SerializedName("category")
    private CategoryInfo category;
    @SerializedName("user_by")
    private UserInfo userBy;
    /**
     * Kept as the server's raw string; nothing here parses or formats it.
     */
    @SerializedName("updated_at")
    private String updatedAt;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResumeUrl() {
        return resumeUrl;
    }

    public CategoryInfo getCategory() {
        return category;
    }

    public UserInfo getUserBy() {
        return userBy;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
