/*
 * Read-only once Gson decodes it. For any key the reply leaves out, id reads 0 and name, image and
 * website read null, so check website for null before opening it.
 */
package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

/**
 * A sponsor banner: its image and the website a tap opens.
 */
public class Sponsor {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    @SerializedName("website")
    private String website;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getWebsite() {
        return website;
    }
}
