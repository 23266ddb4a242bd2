/*
 * One class serves two replies. Gson fills category or sub_categories from whichever key is
 * present and leaves the other list null, so each caller should read only the getter that matches
 * its request.
 */
package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of categories (category) and sub-category/{id} (sub_categories).
 */
public class CategoryResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("category")
    private ArrayList<CategoryInfo> category;
    @SerializedName("sub_categories")
    private ArrayList<CategoryInfo> subCategories;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<CategoryInfo> getCategory() {
        return category;
    }

    public ArrayList<CategoryInfo> getSubCategories() {
        return subCategories;
    }
}
