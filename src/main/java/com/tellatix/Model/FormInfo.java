/*
 * Gson fills id, name and brochure from the same-named keys. There are no setters, so the object
 * is read-only after decoding, and an absent key reads as 0 or null.
 */
package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

/**
 * A downloadable form; brochure is the file's URL.
 */
public class FormInfo {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("brochure")
    private String brochure;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrochure() {
        return brochure;
    }
}
