package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

/**
 * A city; toString gives the name shown by the city spinners.
 */
public class CityInfo {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public CityInfo(String name, int id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
