/*
 * Base screen that the app's activities extend. onCreate creates the preference store, a Retrofit
 * API interface and the permission helper, and applies the saved language before any layout is
 * inflated. Subclasses call its helpers to build the toolbar, open other screens, fill text fields
 * from date and time pickers, post wishes to the server and load banner and sponsor ads. Retrofit
 * calls are enqueued, and their callbacks update views or start screens through baseActivity.
 * Files are kept in the app directory: downloadPDF opens a saved copy or runs DownloadFile, which
 * then passes the file to openFile.
 */
package com.tellatix;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.tellatix.Components.FixedHoloDatePickerDialog;
import com.tellatix.Model.ApiStatusInfo;
import com.tellatix.Model.AppointmentInfo;
import com.tellatix.Model.CategoryInfo;
import com.tellatix.Model.CustomAdsResponse;
import com.tellatix.Model.DeathInfo;
import com.tellatix.Model.FormInfo;
import com.tellatix.Model.NotificationInfo;
import com.tellatix.Model.ResumeInfo;
import com.tellatix.Model.Sponsor;
import com.tellatix.Model.UserInfo;
import com.tellatix.Retrofit.ApiClient;
import com.tellatix.Retrofit.ApiInterface;
import com.tellatix.Utils.AppConst;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.FileDownloader;
import com.tellatix.Utils.FileUtils;
import com.tellatix.Utils.GlideApp;
import com.tellatix.Utils.MarshMallowPermission;
import com.tellatix.Utils.PreferenceHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity {
    /**
     * Log tag for the API request and response lines written by the callbacks below.
     */
    private static final String TAG = BaseActivity.class.getName();
    /**
     * Static, so it is replaced each time any subclass runs onCreate and always wraps the activity
     * created most recently; downloadPDF reads it for the storage permission checks.
     */
    public static MarshMallowPermission marshMallowPermission;
    public PreferenceHelper preferenceHelper;
    public ApiInterface apiInterface;
    /**
     * Holds this activity so anonymous Retrofit callbacks and click listeners can pass it as a
     * Context and reach its fields without writing BaseActivity.this.
     */
    protected BaseActivity baseActivity;
    protected ActionBar actionBar;
    protected Toolbar toolbar;
    protected TextView tvTitle, tvRightMenu;
    /**
     * Kept between calls so openDatePicker can refuse to open a second picker while one is on
     * screen, for example after a double tap.
     */
    protected FixedHoloDatePickerDialog datePickerDialog;
    protected TimePickerDialog timePickerDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because the API helpers below use baseActivity.apiInterface and
        // baseActivity.preferenceHelper rather than the fields directly.
        baseActivity = this;
        preferenceHelper = PreferenceHelper.getInstance(this);
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Replaces the static helper with one bound to this activity, so later permission checks
        // run against the screen now on top.
        marshMallowPermission = new MarshMallowPermission(this);
        // The saved language is applied as changeLanguage does, before the screen inflates.
        Configuration config = new Configuration();
        config.setLocale(new Locale(preferenceHelper.getLanguage()));
        Locale.setDefault(config.locale);
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    public void hideSoftKeyboard(EditText editText) {
        // A null field is ignored; otherwise the field's window token tells the input method which
        // window's keyboard to close.
        if (editText != null) {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

    }

    /**
     * Looks views up in the current layout, so call it after setContentView with a layout holding
     * R.id.toolbar and R.id.tvTitle. The title view always shows the app name, the default action
     * bar title is hidden, and the navigation arrow runs onBackPressed.
     */
    public void initToolBar(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Same layout precondition as initToolBar; it shows the toolbar's right-hand text view with
     * the given label and click handler, and it can be called before or after initToolBar.
     */
    public void initRightMenu(String title, View.OnClickListener onClickListener) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvRightMenu = (TextView) toolbar.findViewById(R.id.tvRightMenu);
        tvRightMenu.setVisibility(View.VISIBLE);
        tvRightMenu.setText(title);
        tvRightMenu.setOnClickListener(onClickListener);
    }

    protected void gotoLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // The current screen is finished, so Back from the login screen does not return to it.
        finish();
    }

    protected void gotoRegisterActivity() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        finish();
    }

    public void gotoForgotActivity() {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * NEW_TASK together with CLEAR_TASK drops every activity in the task and starts MainActivity
     * as the only one, so Back from the main screen leaves the app instead of reaching login or
     * registration.
     */
    protected void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void gotoProfileActivity() {
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
    }

    public void gotoBirthWishActivity() {
        Intent intent = new Intent(this, BirthWishActivity.class);
        startActivity(intent);
    }

    public void gotoDeathRIPActivity() {
        Intent intent = new Intent(this, DeathRIPActivity.class);
        startActivity(intent);
    }

    public void gotoNotificationActivity() {
        Intent intent = new Intent(this, NotificationActivity.class);
        startActivity(intent);
    }

    public void gotoLanguageActivity() {
        Intent intent = new Intent(this, LanguageActivity.class);
        startActivity(intent);
    }

    /**
     * Request code 1 is shared by every screen here that is opened for a result, so an
     * onActivityResult handler cannot tell them apart by the code alone.
     */
    public void gotoSubCategoryActivity(CategoryInfo data) {
        Intent intent = new Intent(this, SubCategoryActivity.class);
        intent.putExtra("data", data);
        startActivityForResult(intent, 1);
    }

    public void gotoMemberListActivity(CategoryInfo data) {
        Intent intent = new Intent(this, MemberListActivity.class);
        intent.putExtra("data", data);
        startActivityForResult(intent, 1);
    }

    public void gotoMemberDetailActivity(UserInfo data) {
        Intent intent = new Intent(this, MemberDetailActivity.class);
        intent.putExtra("data", data);
        startActivityForResult(intent, 1);
    }

    public void gotoBookAppointmentActivity(UserInfo data) {
        Intent intent = new Intent(this, BookAppointmentActivity.class);
        intent.putExtra("data", data);
        startActivityForResult(intent, 1);
    }

    public void gotoBloodActivity() {
        Intent intent = new Intent(this, BloodGroupActivity.class);
        startActivity(intent);
    }

    public void gotoSubCategoryAllActivity() {
        Intent intent = new Intent(this, SubCategoryAllActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * The push flag travels under the "push" key next to the category under "data", so the list
     * screen can tell a notification launch from normal browsing.
     */
    public void gotoBusinessListActivity(CategoryInfo data, Boolean isFromPush) {
        Intent intent = new Intent(this, BusinessListActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("push", isFromPush);
        startActivityForResult(intent, 1);
    }

    public void gotoFormDownloadActivity() {
        Intent intent = new Intent(this, FormDownloadActivity.class);
        startActivity(intent);
    }

    public void gotoResumeDownloadActivity(CategoryInfo data) {
        Intent intent = new Intent(this, ResumeDownloadActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    public void gotoAppointmentHistoryActivity() {
        Intent intent = new Intent(this, AppointmentHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the server path from the appointment id and a local name of the form
     * categoryName_id_userId; for category "Dental", id 12 and user 7 the file is Dental_12_7.pdf,
     * and downloadPDF reuses that file once it exists.
     */
    public void gotoPDFActivity(AppointmentInfo result) {
        downloadPDF("http://app.example/api/appointment/" + result.getId() + "/pdf/download", result.getCategoryName() + "_" + result.getId() + "_" + result.getUserId(), ".pdf");
    }

    public void gotoSearchActivity() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivityForResult(intent, 1);
    }

    public void gotoSlideActivity(ArrayList<String> data) {
        Intent intent = new Intent(this, AdsDetailActivity.class);
        intent.putStringArrayListExtra("data", data);
        startActivityForResult(intent, 1);
    }

    /**
     * true fetches the about text and false the terms and conditions; each path fetches the text
     * from the server, and a screen opens only once a successful response holds the needed
     * section.
     */
    public void gotoWebPageActivity(Boolean isAbout) {
        if (isAbout) {
            Call<ApiStatusInfo> aboutUs = baseActivity.apiInterface.aboutUs();
            AppLog.LogAPIParam(TAG, String.valueOf(aboutUs.request().url()));
            aboutUs.enqueue(new Callback<ApiStatusInfo>() {
                @Override
                public void onResponse(Call<ApiStatusInfo> call, Response<ApiStatusInfo> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                    // A body whose success flag is true but without the section opens nothing; a
                    // body whose success flag is false shows the server's message as a toast.
                    if (response != null && response.body() != null) {
                        if (response.body().getSuccess()) {
                            if (response.body().getAboutUs() != null) {
                                Intent intent = new Intent(baseActivity, WebPageActivity.class);
                                // Only the description text is passed, under the "data" key, so
                                // WebPageActivity renders it without calling the API itself.
                                intent.putExtra("data", response.body().getAboutUs().getDescription());
                                startActivity(intent);
                            }
                        } else {
                            AppUtils.showToast(baseActivity, response.body().getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiStatusInfo> call, Throwable t) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        } else {
            // The terms branch mirrors the about branch above, reading getTermsConditions instead
            // of getAboutUs.
            Call<ApiStatusInfo> termsCondition = baseActivity.apiInterface.termsCondition();
            AppLog.LogAPIParam(TAG, String.valueOf(termsCondition.request().url()));
            termsCondition.enqueue(new Callback<ApiStatusInfo>() {
                @Override
                public void onResponse(Call<ApiStatusInfo> call, Response<ApiStatusInfo> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                    if (response != null && response.body() != null) {
                        if (response.body().getSuccess()) {
                            if (response.body().getTermsConditions() != null) {
                                Intent intent = new Intent(baseActivity, WebPageActivity.class);
                                intent.putExtra("data", response.body().getTermsConditions().getDescription());
                                startActivity(intent);
                            }
                        } else {
                            AppUtils.showToast(baseActivity, response.body().getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiStatusInfo> call, Throwable t) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }

    }


    /**
     * Tries the store's app link first; if no installed app can handle it, the
     * ActivityNotFoundException leads to the store's web page, which a browser can open.
     */
    public void rateApp() {
        try {
            Uri marketUri = Uri.parse(AppConst.PLAY_STORE_LINK + getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);
        }
    }

    public void shareApp() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // The share text is "Download", then the app name, then the link constant with the package
        // name added to its end, so the link always points at the installed package.
        intent.putExtra(Intent.EXTRA_TEXT, "Download " + getString(R.string.app_name) + AppConst.GOOGLE_APP_LINK + getApplicationContext().getPackageName());
        intent.setType("text/plain");
        try {
            // The chooser makes the user pick a target each time; if the device has no app that
            // can share, the exception is caught and nothing happens.
            startActivity(Intent.createChooser(intent, "Share App via..."));
        } catch (android.content.ActivityNotFoundException e) {
        }
    }

    public void feedbackApp() {
        Uri uri = Uri.parse("mailto:contact@app.example");
        // ACTION_SENDTO with a mailto URI matches only email apps, and with none installed the
        // catch below shows a toast instead of crashing.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for  " + getString(R.string.app_name));
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "There are no email app installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the system details page for this package so the user can grant a denied permission by
     * hand; the caller gets onActivityResult with the given code on return.
     */
    protected void gotoAppSetting(int REQUEST_PERMISSION_SETTING) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
    }

    /**
     * isBirth allows dates up to now; otherwise the earliest allowed date is tomorrow. isTime
     * chains into the time picker on the same Calendar, and the result is written to the field's
     * tag and to its visible text.
     */
    protected void openDatePicker(final EditText edittext, final Boolean isTime, final Boolean isBirth) {
        // A new picker is built only if none exists or the last one has been closed.
        if (datePickerDialog == null || !datePickerDialog.isShowing()) {
            // An English locale keeps the calendar Gregorian whatever language the app is set to.
            final Calendar calendar = Calendar.getInstance(new Locale("en"));
            if (!isBirth) {
                // Moves the start one day ahead: at 14:30 on day D the dialog opens on day D+1 at
                // 14:30.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Only year, month and day are replaced, so the time of day stays as it was
                    // when the picker opened until openTimePicker overwrites it.
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    if (isTime) {
                        openTimePicker(edittext, calendar);
                    } else {
                        // The tag holds the formatSimpleDate form and the text the display form,
                        // so callers can read the tag separately from what the user sees.
                        edittext.setTag(AppUtils.formatSimpleDate(calendar.getTime()));
                        edittext.setText(AppUtils.formatDisplayDate(calendar.getTime()));
                    }
                }
            };
            datePickerDialog = new FixedHoloDatePickerDialog(this, dateSetListener,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // A transparent window background lets the dialog's own theme draw the frame.
            datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (isBirth) {
                // For birth dates the limit is the moment the picker opened, so days after today
                // cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            } else {
                // The minimum is tomorrow's midnight: the picker's calendar view throws when the
                // minimum lies later in the day than the date it shows.
                datePickerDialog.getDatePicker().setMinDate(new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).getTimeInMillis());
            }
            datePickerDialog.show();
        }
    }

    /**
     * Receives the Calendar whose date the date picker just set, and like openDatePicker does
     * nothing while an earlier time picker is still showing.
     */
    private void openTimePicker(final EditText edittext, final Calendar calendar) {
        if (timePickerDialog == null || !timePickerDialog.isShowing()) {
            TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    // Seconds are cleared so the stored value is exactly the chosen hour and
                    // minute, for example 09:05:00 instead of 09:05 plus whatever seconds the
                    // calendar held.
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.SECOND, 0);
                    // The tag holds the formatFullDate form with date and time, the text the
                    // display form.
                    edittext.setTag(AppUtils.formatFullDate(calendar.getTime()));
                    edittext.setText(AppUtils.formatDisplayFullDate(calendar.getTime()));
                }
            };
            // The final true selects a 24-hour clock, and the dialog opens at the hour and minute
            // the calendar already holds.
            timePickerDialog = new TimePickerDialog(this, R.style.CustomDateDialogTheme, timeSetListener,
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            timePickerDialog.show();
        }
    }


    /**
     * Applies the locale at once, then saves the code so onCreate reapplies it in every activity
     * created later, including those after a restart.
     */
    public void changeLanguage(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        // setLocale exists only from Jelly Bean MR1; older versions set the public locale field
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        preferenceHelper.putLanguage(lang);
        // CLEAR_TOP with SINGLE_TOP returns to a SplashActivity already in the stack, or starts a
        // new one, and the app starts again from the splash screen.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Needs an AdView with id R.id.adView in the current layout; the view is hidden while the
     * request loads, and this method never shows it again.
     */
    public void showBannerAds() {
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Same as the other overload but for an AdView the caller passes in, useful when the layout
     * has more than one banner.
     */
    public void showBannerAds(AdView mAdView) {
        mAdView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Asks the server for sponsors of the given page in the city held by AppConst.selectedCityID
     * and shows the first one in the layout's R.id.ivAd view.
     */
    public void showCustomAds(final String pageId) {
        try {
            final ImageView ivAds = (ImageView) findViewById(R.id.ivAd);
            Call<CustomAdsResponse> getCustomAds = baseActivity.apiInterface.getCustomAds(pageId, AppConst.selectedCityID);
            AppLog.LogAPIParam(TAG, String.valueOf(getCustomAds.request().url()));
            getCustomAds.enqueue(new Callback<CustomAdsResponse>() {
                @Override
                public void onResponse(Call<CustomAdsResponse> call, final Response<CustomAdsResponse> response) {
                    // No progress dialog is opened here, so this removal has effect only if
                    // another call has one open.
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                    if (response != null && response.body() != null) {
                        if (response.body().getSuccess()) {
                            // Only the first sponsor is used; a successful response with no
                            // sponsors leaves the image view as it was.
                            if (response.body().getSponsors() != null && response.body().getSponsors().size() >= 1) {
                                ivAds.setVisibility(View.VISIBLE);
                                GlideApp.with(baseActivity).load(response.body().getSponsors().get(0).getImage()).into(ivAds);
                                ivAds.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The click listener reads the captured response, and a
                                        // sponsor with an empty or null website makes the image do
                                        // nothing when tapped.
                                        if (!TextUtils.isEmpty(response.body().getSponsors().get(0).getWebsite())) {
                                            Uri websiteUri = Uri.parse(response.body().getSponsors().get(0).getWebsite());
                                            Intent websiteIntent = new Intent(Intent.ACTION_VIEW, websiteUri);
                                            startActivity(websiteIntent);
                                        }

                                    }
                                });
                            }
                        } else {
                            ivAds.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CustomAdsResponse> call, Throwable t) {
                    // On a network failure the ad slot is hidden, and the page id is logged to
                    // show which screen's request failed.
                    ivAds.setVisibility(View.GONE);
                    AppLog.Log(TAG, "Response Error-> " + pageId + "--" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the single-argument version, but draws into the ImageView passed in, so one
     * screen can show ads for several page ids.
     */
    public void showCustomAds(final ImageView ivAds, final String pageId) {
        try {
            Call<CustomAdsResponse> getCustomAds = baseActivity.apiInterface.getCustomAds(pageId, AppConst.selectedCityID);
            AppLog.LogAPIParam(TAG, String.valueOf(getCustomAds.request().url()));
            getCustomAds.enqueue(new Callback<CustomAdsResponse>() {
                @Override
                public void onResponse(Call<CustomAdsResponse> call, final Response<CustomAdsResponse> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                    if (response != null && response.body() != null) {
                        if (response.body().getSuccess()) {
                            if (response.body().getSponsors() != null && response.body().getSponsors().size() >= 1) {
                                ivAds.setVisibility(View.VISIBLE);
                                GlideApp.with(baseActivity).load(response.body().getSponsors().get(0).getImage()).into(ivAds);
                                ivAds.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(response.body().getSponsors().get(0).getWebsite())) {
                                            Uri websiteUri = Uri.parse(response.body().getSponsors().get(0).getWebsite());
                                            Intent websiteIntent = new Intent(Intent.ACTION_VIEW, websiteUri);
                                            startActivity(websiteIntent);
                                        }

                                    }
                                });
                            }
                        } else {
                            ivAds.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CustomAdsResponse> call, Throwable t) {
                    ivAds.setVisibility(View.GONE);
                    AppLog.Log(TAG, "Response Error-> " + pageId + "--" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads in the background, with progress shown on the activity. Arguments must come in the
     * order url, name, extension, as downloadPDF passes them, and the task opens the file once it
     * exists.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        String fileUrl = "";
        String fileName = "", extension = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showSimpleProgressDialog(BaseActivity.this, false);
        }

        @Override
        protected Void doInBackground(String... strings) {
            fileUrl = strings[0];
            fileName = strings[1];
            extension = strings[2];
           // An empty file is created first under name plus extension in the app directory, and
           // FileDownloader then writes the downloaded bytes into it.
           try {
                String fileNameStr = fileName + extension;
                File file = new File(FileUtils.getAppPath(BaseActivity.this), fileNameStr);
                file.createNewFile();
                FileDownloader.downloadFile(fileUrl, file);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppUtils.removeSimpleProgressDialog();
            String fileNameStr = fileName + extension;
            File file = new File(FileUtils.getAppPath(BaseActivity.this), fileNameStr);
            // The path is rebuilt from the saved name and extension, and the file is opened only
            // if it exists.
            if (file.exists()) {
                Uri uri = null;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(getApplicationContext(),
                            getApplicationContext().getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                openFile(file, uri);
            }
        }
    }

    /**
     * On M and later, if either storage permission is missing, it only requests both with code
     * 1001 and returns, so the caller must call again once the user grants them.
     */
    public void downloadPDF(String url, final String name, final String extension) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!marshMallowPermission.checkPermissionForExternalStorage() || !marshMallowPermission.checkPermissionForReadExternalStorage())) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        } else {
            String fileNameStr = name + extension;
            final File file = new File(FileUtils.getAppPath(this), fileNameStr);
            // A file saved earlier under the same name is opened straight away with no new
            // download, so gotoPDFActivity for the same appointment downloads it only once.
            if (file.exists()) {
                Uri uri = null;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(getApplicationContext(),
                            getApplicationContext().getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                openFile(file, uri);
            } else {
                AppLog.Log("FILE_URL", url);
                // Arguments go in the order DownloadFile.doInBackground reads them: url, then
                // name, then extension.
                new DownloadFile().execute(url, name, extension);
            }
        }
    }

    /**
     * Picks the MIME type from the extension alone: exactly ".pdf" gets application/pdf with read
     * permission granted, and anything else is opened as an image; a null URI does nothing.
     */
    private void openFile(Uri uri, String extension) {
        if (uri != null) {
            if (extension.equals(".pdf")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/pdf");
                    startActivity(intent);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    AppUtils.showToast(this, "No Viewer Installed. Please Download");
                }
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "image/*");
                    startActivity(intent);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    AppUtils.showToast(this, "No Viewer Installed. Please Download");
                }
            }
        }
    }

    private void openFile(File file, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // ".doc" is also a substring of ".docx", and in the same way ".ppt" and ".xls" cover
            // the longer forms, so each second test here never decides the result.
            if (file.toString().contains(".doc") || file.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType(uri, "application/msword");
            } else if (file.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(uri, "application/pdf");
            } else if (file.toString().contains(".ppt") || file.toString().contains(
                    ".pptx")) {
                // Powerpoint file
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (file.toString().contains(".xls") || file.toString().contains(
                    ".xlsx")) {
                // Excel file
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (file.toString().contains(".zip") || file.toString().contains(
                    ".rar")) {
                // ZIP or RAR archive
                intent.setDataAndType(uri, file.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
            } else if (file.toString().contains(".rtf")) {
                // RTF file
                intent.setDataAndType(uri, "application/rtf");
            } else if (file.toString().contains(".wav") || file.toString().contains(
                    ".mp3")) {
                // WAV audio file
                intent.setDataAndType(uri, "audio/x-wav");
            } else if (file.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if (file.toString().contains(".jpg") || file.toString().contains(
                    ".jpeg") || file.toString().contains(".png")) {
                // JPG file
                intent.setDataAndType(uri, "image/jpeg");
            } else if (file.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if (file.toString().contains(".3gp") || file.toString().contains(
                    ".mpg") || file.toString().contains(".mpeg") || file.toString().contains(
                    ".mpe") || file.toString().contains(".mp4") || file.toString().contains(
                    ".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {
                // Unknown type: let the user choose from all installed applications
                intent.setDataAndType(uri, "*/*");
            }
            // NEW_TASK opens the viewer in its own task, and the read grant added above lets it
            // read a content URI from this app's FileProvider.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(this, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike feedbackApp, the mail body starts with the signed-in user's ID from preferences, so
     * messages can be matched to an account.
     */
    public void contactAdmin() {
        Uri uri = Uri.parse("mailto:contact@app.example");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "User ID:" + preferenceHelper.getUserID() + "\n");
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "There are no email app installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When offline, it shows a snackbar whose action runs this method again with the same
     * arguments, so the user can retry once connected.
     */
    public void wishBirthDate(final CoordinatorLayout coordinatorLayout, final int userToId) {
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wishBirthDate(coordinatorLayout, userToId);
                }
            });
        } else {
            AppUtils.showSimpleProgressDialog(baseActivity, true);
            Map<String, String> paramsMap = new HashMap<>();
            // user_by is the signed-in user from preferences and user_to the person being wished;
            // both are sent as strings.
            paramsMap.put("user_by", String.valueOf(baseActivity.preferenceHelper.getUserID()));
            paramsMap.put("user_to", String.valueOf(userToId));
            Call<ApiStatusInfo> wishBirthdays = baseActivity.apiInterface.wishBirthdays(paramsMap);
            AppLog.LogAPIParam(TAG, String.valueOf(wishBirthdays.request().url()), paramsMap);
            wishBirthdays.enqueue(new Callback<ApiStatusInfo>() {
                @Override
                public void onResponse(Call<ApiStatusInfo> call, Response<ApiStatusInfo> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                    if (response != null && response.body() != null) {
                        // The server's message is shown whatever the success flag says, so the
                        // user sees its confirmation or its reason for refusing.
                        AppUtils.showToast(baseActivity, response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<ApiStatusInfo> call, Throwable t) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }

    /**
     * Same flow as wishBirthDate, with an extra type_id holding the death note being answered.
     */
    public void wishDeath(final CoordinatorLayout coordinatorLayout, final int userToId, final int deathNoteId) {
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wishDeath(coordinatorLayout, userToId, deathNoteId);
                }
            });
        } else {
            AppUtils.showSimpleProgressDialog(baseActivity, true);
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("user_by", String.valueOf(baseActivity.preferenceHelper.getUserID()));
            paramsMap.put("user_to", String.valueOf(userToId));
            paramsMap.put("type_id", String.valueOf(deathNoteId));
            Call<ApiStatusInfo> wishDeath = baseActivity.apiInterface.wishDeath(paramsMap);
            AppLog.LogAPIParam(TAG, String.valueOf(wishDeath.request().url()), paramsMap);
            wishDeath.enqueue(new Callback<ApiStatusInfo>() {
                @Override
                public void onResponse(Call<ApiStatusInfo> call, Response<ApiStatusInfo> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                    if (response != null && response.body() != null) {
                        AppUtils.showToast(baseActivity, response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<ApiStatusInfo> call, Throwable t) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }

    /**
     * Routes a tapped notification by its record type string. Death notes and birthdays open their
     * list screens, wishes open the notification list, resumes open the resume screen with the
     * parsed category, business registrations open the member's detail screen, sponsor, category
     * and user do nothing, and any other type opens the notification list.
     */
    protected void handleNotification(NotificationInfo data) {
        switch (data.getRecordType()) {
            case "death-note":
                DeathInfo deathInfo = new Gson().fromJson(data.getData(), DeathInfo.class);
                gotoDeathRIPActivity();
                break;

            case "birthday":
                UserInfo userInfo = new Gson().fromJson(data.getData(), UserInfo.class);
                gotoBirthWishActivity();
                break;

            case "death-note-wish":
                gotoNotificationActivity();
                break;

            case "birthday-wish":
                gotoNotificationActivity();
                break;

            case "sponsor":
                break;

            case "category":
                break;

            case "brochure":
                FormInfo formInfo = new Gson().fromJson(data.getData(), FormInfo.class);
                gotoFormDownloadActivity();
                break;

            case "resume":
                // The data field holds JSON, which Gson parses so that the resume's category can
                // be passed on to the download screen.
                ResumeInfo resumeInfo = new Gson().fromJson(data.getData(), ResumeInfo.class);
                gotoResumeDownloadActivity(resumeInfo.getCategory());
                break;

            case "user":
                break;

            case "business-user-registration":
                // The JSON holds the registered business user, and that user object is what opens
                // MemberDetailActivity.
                UserInfo businessUserInfo = new Gson().fromJson(data.getData(), UserInfo.class);
                CategoryInfo categoryInfo = new CategoryInfo();
                categoryInfo.setId(businessUserInfo.getCategoryId());
                categoryInfo.cityId = businessUserInfo.getCityId();
                gotoMemberDetailActivity(businessUserInfo);
                break;

            default:
                // An unknown type still opens somewhere, the notification list, so the tap is
                // never simply dropped.
                gotoNotificationActivity();
                break;

        }
    }
}
