package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of appointment (appointment) and appointments/{userId} (appointments).
 */
public class ApptResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("appointment")
    private AppointmentInfo appointment;
    @SerializedName("appointments")
    private ArrayList<AppointmentInfo> appointments;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public AppointmentInfo getAppointment() {
        return appointment;
    }

    public ArrayList<AppointmentInfo> getAppointments() {
        return appointments;
    }
}
