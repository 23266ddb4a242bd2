/*
 * The form list arrives under form_download and decodes into FormInfo rows. When that key is
 * missing, getFormDownload returns null, so test it as well as getSuccess.
 */
package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of forms.
 */
public class FormResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("form_download")
    private ArrayList<FormInfo> formDownload;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<FormInfo> getFormDownload() {
        return formDownload;
    }
}
