package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

/**
 * A booked appointment; its PDF is at appointment/{id}/pdf/download.
 */
public class AppointmentInfo {
    @SerializedName("id")
    private int id;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("business_name")
    private String businessName;
    @SerializedName("datetime")
    private String datetime;
    @SerializedName("address")
    private String address;
    @SerializedName("other_detail")
    private String otherDetail;
    @SerializedName("city_name")
    private String cityName;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getAddress() {
        return address;
    }

    public String getOtherDetail() {
        return otherDetail;
    }

    public String getCityName() {
        return cityName;
    }
}
