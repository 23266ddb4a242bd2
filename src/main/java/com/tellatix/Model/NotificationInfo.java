/*
 * Holds one stored push message, either decoded by Gson or built with the no-arg constructor and
 * setters. Every field is an int or a String, so the whole object passes through Java
 * serialization.
 */
package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A push message as kept in the local notification table; data holds the record's JSON.
 */
public class NotificationInfo implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    /**
     * The JSON key updatedBy fills uploadBy. The two names differ, so keep the annotation as it is
     * when renaming either side.
     */
    @SerializedName("updatedBy")
    private String uploadBy;
    @SerializedName("record_type")
    private String recordType;
    /**
     * The record's JSON is stored as one string, not as an object, so this class never parses it,
     * and reading it means decoding that JSON again.
     */
    @SerializedName("data_object")
    private String data;
    @SerializedName("date_time")
    private String date;

    public NotificationInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUploadBy() {
        return uploadBy;
    }

    public void setUploadBy(String uploadBy) {
        this.uploadBy = uploadBy;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
