package com.tellatix.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tellatix.Model.UserInfo;

/**
 * The one instance over the app's SharedPreferences. It keeps the application context, as it is
 * also reached from services.
 */
public class PreferenceHelper {

    private static final String PREF_NAME = "tellatix_preferences";
    private static final String USER_ID = "user_id";
    private static final String USER_INFO = "user_info";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String LANGUAGE = "language";

    private static PreferenceHelper preferenceHelper;
    private final Context appContext;
    private final SharedPreferences sharedPreferences;

    private PreferenceHelper(Context appContext) {
        this.appContext = appContext;
        sharedPreferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Made again only when the application itself is a new one (as in each Robolectric test).
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (preferenceHelper == null || preferenceHelper.appContext != appContext) {
            preferenceHelper = new PreferenceHelper(appContext);
        }
        return preferenceHelper;
    }

    /**
     * 0 when nobody is signed in.
     */
    public int getUserID() {
        return sharedPreferences.getInt(USER_ID, 0);
    }

    public void putUserID(int userId) {
        sharedPreferences.edit().putInt(USER_ID, userId).apply();
    }

    /**
     * The stored user, kept as Gson JSON, or null when none is stored.
     */
    public UserInfo getUserInfo() {
        String json = sharedPreferences.getString(USER_INFO, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, UserInfo.class);
    }

    public void putUserInfo(UserInfo userInfo) {
        sharedPreferences.edit().putString(USER_INFO, new Gson().toJson(userInfo)).apply();
    }

    /**
     * The city of the stored user; nothing stores a city of its own. 0 when no user is stored.
     */
    public int getCityId() {
        UserInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.getCityId() : 0;
    }

    /**
     * Never null: "" until a token is stored (putting null removes the stored one).
     */
    public String getDeviceToken() {
        return sharedPreferences.getString(DEVICE_TOKEN, "");
    }

    public void putDeviceToken(String token) {
        sharedPreferences.edit().putString(DEVICE_TOKEN, token).apply();
    }

    /**
     * "en" until a language is stored.
     */
    public String getLanguage() {
        return sharedPreferences.getString(LANGUAGE, AppConst.LanguageCode.ENGLISH);
    }

    public void putLanguage(String language) {
        sharedPreferences.edit().putString(LANGUAGE, language).apply();
    }
}
