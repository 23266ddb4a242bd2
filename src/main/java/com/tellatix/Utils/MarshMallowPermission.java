/*
 * Answers whether the app already holds the write or the read external-storage permission. Each
 * check asks ContextCompat against the activity given at construction and never requests anything,
 * so a false result leaves the request to the caller.
 */
package com.tellatix.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Checks the runtime storage permissions. It only checks; BaseActivity makes the request.
 */
public class MarshMallowPermission {

    private Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted; the read permission is checked on its own
     * below.
     */
    public boolean checkPermissionForExternalStorage() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForReadExternalStorage() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
