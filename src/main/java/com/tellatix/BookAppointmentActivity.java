/*
 * Lets the user book an appointment with the business user passed in the launching intent. The
 * city list is a shared static list in AppConst: it is seeded with a placeholder, fetched from the
 * server when it holds nothing else, and shown in a spinner whose choice is copied into etCity. On
 * submit, isValid checks the fields in a fixed order before bookAppointment posts them. A
 * successful reply opens a dialog that cannot be dismissed by tapping outside it, and both of its
 * buttons finish the screen with RESULT_OK.
 */
package com.tellatix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.tellatix.Model.AppointmentInfo;
import com.tellatix.Model.ApptResponse;
import com.tellatix.Model.CityInfo;
import com.tellatix.Model.CityResponse;
import com.tellatix.Model.UserInfo;
import com.tellatix.Utils.AppConst;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookAppointmentActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = BookAppointmentActivity.class.getSimpleName();
    private Spinner spCity;
    /**
     * Backed directly by AppConst.cityInfoList, so a spinner position is also an index into that
     * static list, which bookAppointment relies on for city_id.
     */
    private ArrayAdapter<CityInfo> cityAdapter;

    private EditText etName, etEmail, etMobileNumber, etAddress, etCity, etDateTime, etReason;
    private AlertDialog confirmDialog;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Business user read from the "data" extra; its id and category id are sent with the booking,
     * so the extra must be present before a submit.
     */
    private UserInfo memberInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        memberInfo = (UserInfo) getIntent().getSerializableExtra("data");
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        initArrayList();
        findComponent();
        cities();
    }

    /**
     * Seeds the shared list with a "select city" entry of id 0 when it is empty, so position 0
     * holds the placeholder that the spinner listener and isValid treat as no choice.
     */
    private void initArrayList() {
        if (AppConst.cityInfoList.size() == 0) {
            AppConst.cityInfoList.add(new CityInfo(getString(R.string.text_select_city), 0));
        }
        cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, AppConst.cityInfoList);
    }

    private void findComponent() {
        initToolBar(getString(R.string.text_appointment));
        showBannerAds();
        showCustomAds("book_appt");
        etName = (EditText) findViewById(R.id.etName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etMobileNumber = (EditText) findViewById(R.id.etMobileNumber);
        etAddress = (EditText) findViewById(R.id.etAddress);
        etCity = (EditText) findViewById(R.id.etCity);
        etDateTime = (EditText) findViewById(R.id.etDateTime);
        etReason = (EditText) findViewById(R.id.etReason);
        spCity = (Spinner) findViewById(R.id.spCity);
        spCity.setAdapter(cityAdapter);

        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Copies the chosen city label into etCity, the field isValid checks for a city.
                // The placeholder at position 0 leaves it empty, so a city must be picked.
                etCity.setText(i == 0 ? "" : spCity.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The city text field opens the spinner's dropdown in onClick, so the user picks a city
        // through the spinner rather than typing one.
        etCity.setOnClickListener(this);
        etDateTime.setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Checks address, city, mobile, email, date and reason in that order, stopping at the first
     * failure. Only one snackbar shows at a time, and the first failing field in that order is the
     * one reported. The name field is neither checked nor sent.
     */
    private boolean isValid() {
        boolean isValidFlag = false;
        if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_address));
        } else if (TextUtils.isEmpty(etCity.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_enter_city));
        } else if (etMobileNumber.getText().toString().trim().length() != 10) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_mobile_number));
        } else if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_personal_email));
        } else if (TextUtils.isEmpty(etDateTime.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_appointment_date));
        } else if (TextUtils.isEmpty(etReason.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_reason_for_booking));
        } else {
            isValidFlag = true;
        }
        return isValidFlag;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etCity:
                spCity.performClick();
                break;
            case R.id.etDateTime:
                openDatePicker(etDateTime,true,false);
                break;
            case R.id.btnSubmit:
                if (isValid()) {
                    bookAppointment();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests cities only while the list has fewer than 2 entries, that is, only the placeholder.
     * Once loaded, the static list is reused by later visits without a request. When offline it
     * shows a toast and does not retry.
     */
    private void cities() {
        if (AppConst.cityInfoList.size() < 2) {
            if (!AppUtils.isNetworkAvailable(baseActivity)) {
                AppUtils.showToast(baseActivity, baseActivity.getString(R.string.text_no_internet_connection));
            } else {
                AppUtils.showSimpleProgressDialog(baseActivity, true);
                Map<String, String> paramsMap = new HashMap<>();
                Call<CityResponse> call = baseActivity.apiInterface.cities(paramsMap);
                AppLog.LogAPIParam(TAG, String.valueOf(call.request().url()), paramsMap);
                call.enqueue(new Callback<CityResponse>() {
                    @Override
                    public void onResponse(Call<CityResponse> call, Response<CityResponse> response) {
                        AppUtils.removeSimpleProgressDialog();
                        AppLog.Log(TAG, "Url->" + response.raw().request().url());
                        AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                        if (response != null && response.body() != null) {
                            if (response.body().getSuccess()) {
                                if (response.body().getCities() != null) {
                                    // Clearing and then re-adding the placeholder keeps it at
                                    // index 0 and stops a second load from duplicating cities. A
                                    // null city list leaves the current entries untouched.
                                    AppConst.cityInfoList.clear();
                                    AppConst.cityInfoList.add(new CityInfo(getString(R.string.text_select_city), 0));
                                    AppConst.cityInfoList.addAll(response.body().getCities());
                                }
                            } else {
                                AppUtils.showCustomSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CityResponse> call, Throwable t) {
                        AppUtils.removeSimpleProgressDialog();
                        AppLog.Log(TAG, "Response Error->" + t.getMessage());
                    }
                });
            }
        }
    }

    private void bookAppointment() {
        // When offline, the snackbar's action calls this method again, so retries happen only when
        // the user taps it.
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bookAppointment();
                }
            });
        } else {
            AppUtils.showSimpleProgressDialog(baseActivity, true);
            Map<String, String> paramsMap = new HashMap<>();
            // category_id and businessuser_id come from memberInfo, and user_id comes from the
            // stored preferences rather than from the form.
            paramsMap.put("category_id", String.valueOf(memberInfo.getCategoryId()));
            paramsMap.put("user_id", String.valueOf(preferenceHelper.getUserID()));
            paramsMap.put("businessuser_id", String.valueOf(memberInfo.getId()));
            paramsMap.put("email", etEmail.getText().toString().trim());
            paramsMap.put("mobile", etMobileNumber.getText().toString().trim());
            paramsMap.put("address", etAddress.getText().toString().trim());
            paramsMap.put("other_detail", etReason.getText().toString().trim());
            // Sends etDateTime's tag, not its visible text, so the value posted can differ in
            // format from what the user sees.
            paramsMap.put("datetime", etDateTime.getTag().toString().trim());
            // Looks up the city id through the spinner position. isValid has already rejected
            // position 0, because that position leaves etCity empty. For example, position 3 sends
            // the id of cityInfoList.get(3).
            paramsMap.put("city_id", String.valueOf(AppConst.cityInfoList.get(spCity.getSelectedItemPosition()).getId()));
            Call<ApptResponse> call = baseActivity.apiInterface.appointment(paramsMap);
            AppLog.LogAPIParam(TAG, String.valueOf(call.request().url()), paramsMap);
            call.enqueue(new Callback<ApptResponse>() {
                @Override
                public void onResponse(Call<ApptResponse> call, Response<ApptResponse> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                    if (response != null && response.body() != null) {
                        // The server message is toasted whether or not the booking succeeded. Only
                        // a successful reply opens the confirmation dialog.
                        AppUtils.showToast(baseActivity, response.body().getMessage());
                        if (response.body().getSuccess()) {
                            openConfirmDialog(response.body().getAppointment());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApptResponse> call, Throwable t) {
                    AppUtils.removeSimpleProgressDialog();
                    AppUtils.showToast(baseActivity, getString(R.string.msg_request_failed));
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }

    private void openConfirmDialog(final AppointmentInfo appointment) {
        // Skips building a new dialog while one is already showing, so repeated success callbacks
        // do not stack dialogs.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            // Sets the result before the dialog appears, so the caller receives RESULT_OK however
            // the screen is closed afterwards.
            setResult(RESULT_OK);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                    .setTitle(getString(R.string.text_message))
                    .setMessage(getString(R.string.text_appointment_booked))
                    .setPositiveButton(getString(R.string.text_download),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(RESULT_OK);
                                    finish();
                                    // finish only schedules the activity to close, so
                                    // gotoPDFActivity still runs with the booked appointment.
                                    gotoPDFActivity(appointment);
                                }
                            }).setNegativeButton(getString(R.string.text_close),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
            // Not cancelable, so the dialog can only be left through Download or Close, and both
            // finish the activity.
            builder.setCancelable(false);
            confirmDialog = builder.create();
            confirmDialog.show();
        }
    }
}
