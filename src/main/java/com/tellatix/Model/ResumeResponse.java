/*
 * Gson reads success, message and the resumes list of ResumeInfo rows. A missing resumes key makes
 * getResumes return null rather than an empty list, and a missing success makes getSuccess false.
 */
package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of resumes.
 */
public class ResumeResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("resumes")
    private ArrayList<ResumeInfo> resumes;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<ResumeInfo> getResumes() {
        return resumes;
    }
}
