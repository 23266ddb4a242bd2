/*
 * Signs a user in with email and password, and collects a mobile OTP in a dialog when the
 * account's mobile number is not yet verified. Button clicks lead either to isValid and then
 * login, or to the registration and forgot-password screens opened through BaseActivity. login
 * posts the email, password and device token. A successful reply with a verified mobile stores the
 * user in preferenceHelper, copies the saved city id into AppConst.selectedCityID and opens the
 * main screen. Otherwise openOTPVerificationDialog leads to verifyOtp, which on success performs
 * the same three steps with the user from the login reply.
 */
package com.tellatix;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.tellatix.Model.ApiStatusInfo;
import com.tellatix.Model.UserInfo;
import com.tellatix.Model.UserResponse;
import com.tellatix.Utils.AppConst;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * TAG for the class and log information
     */
    private static final String TAG = LoginActivity.class.getSimpleName();

    private EditText etEmail;
    private EditText etPassword;
    private ImageView ivLogo;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Kept as a field for two reasons: it prevents a second OTP dialog from opening while one is
     * showing, and it lets verifyOtp dismiss the dialog after success.
     */
    private AlertDialog otpVerificationDialog;

    // region lifecycle method

    /**
     * Override method of Activity
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        ivLogo = findViewById(R.id.ivLogo);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);

        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.btnRegister).setOnClickListener(this);
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);

        showBannerAds();
    }

    /**
     * Override method of OnClickEvent
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnLogin:
                if (isValid()) {
                    login();
                }
                break;

            case R.id.btnRegister:
                gotoRegisterActivity();
                break;

            case R.id.tvForgotPassword:
                gotoForgotActivity();
                break;
        }
    }

    /**
     * Builds a dialog only when none exists or the previous one is hidden. A second call while one
     * is showing does nothing, so the first userInfo and userId stay in use. The dialog is not
     * cancelable, and in this activity it is dismissed only after a successful verifyOtp.
     */
    private void openOTPVerificationDialog(final UserInfo userInfo, final int userId) {
        if (otpVerificationDialog == null || !otpVerificationDialog.isShowing()) {

            final View confirmDialog = LayoutInflater.from(this).inflate(R.layout.dialog_otp_confirm, null);

            final Button btnConfirm = confirmDialog.findViewById(R.id.btnConfirm);
            final EditText etMobileOTP = confirmDialog.findViewById(R.id.etMobileOTP);
            final EditText etEmailOTP = confirmDialog.findViewById(R.id.etEmailOTP);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(confirmDialog);
            builder.setCancelable(false);

            otpVerificationDialog = builder.create();
            otpVerificationDialog.show();

            //ClickEvent of confirm button
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otpMobile = etMobileOTP.getText().toString().trim();
                    String otpEmail = etEmailOTP.getText().toString().trim();

                    // Only the mobile code is required and sent. An empty code shows a toast and
                    // leaves the dialog open for another try.
                    if (TextUtils.isEmpty(otpMobile)) {
                        AppUtils.showToast(baseActivity, baseActivity.getString(R.string.msg_valid_enter_mobile_otp));

                    } else {
                        verifyOtp(userInfo, userId, otpMobile);
                    }
                }
            });
        }
    }

    /**
     * Method used to check the valid or invalid information
     */
    private boolean isValid() {

        boolean valid = false;

        if (TextUtils.isEmpty(etEmail.getText().toString())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_personal_email));

        } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_personal_email));

        } else if (etPassword.getText().toString().trim().length() < 6) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_password));

        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Method used to calling the login webservices
     */
    private void login() {
        // When offline, the snackbar action calls login again, which repeats the network check
        // before sending.
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });
        } else {

            AppUtils.showSimpleProgressDialog(baseActivity, true);

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("email", etEmail.getText().toString().trim());
            paramsMap.put("password", etPassword.getText().toString().trim());
            // The device token saved in preferences travels with the credentials.
            paramsMap.put("token", preferenceHelper.getDeviceToken());

            final Call<UserResponse> userInfoCall = baseActivity.apiInterface.login(paramsMap);
            // Log a copy of the parameters with the password masked
            Map<String, String> logParamsMap = new HashMap<>(paramsMap);
            logParamsMap.put("password", "***");
            AppLog.LogAPIParam(TAG, String.valueOf(userInfoCall.request().url()), logParamsMap);

            userInfoCall.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));

                    // The server message is toasted for both successful and unsuccessful replies
                    // that have a body.
                    if (response != null && response.body() != null) {

                        // display the toast message
                        AppUtils.showToast(baseActivity, response.body().getMessage());

                        if (response.body().getSuccess()) {

                            // A missing user or verification status throws inside this block. The
                            // exception is printed and nothing else happens, with the progress
                            // dialog already removed.
                            try {
                                // The comparison ignores case, so "Verified" and "VERIFIED" both
                                // skip the OTP step.
                                if (response.body().getUser().getIsMobileVerified().equalsIgnoreCase("verified")) {

                                    // The user id and info are saved, and the city id is copied
                                    // into AppConst, before gotoMainActivity so the next screen
                                    // can read them.
                                    preferenceHelper.putUserID(response.body().getUser().getId());
                                    preferenceHelper.putUserInfo(response.body().getUser());

                                    AppConst.selectedCityID = preferenceHelper.getCityId();

                                    gotoMainActivity();
                                } else {
                                    openOTPVerificationDialog(response.body().getUser(), response.body().getUser().getId());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            // Every message from every key is joined, each preceded by a newline,
                            // in the map's key order. For example, {email:[a], password:[b, c]}
                            // becomes "\na\nb\nc". The snackbar is shown only when the trimmed
                            // text is non-empty.
                            if (response.body().getErrors() != null) {
                                StringBuilder stringBuilder = new StringBuilder();
                                for (String key : response.body().getErrors().keySet()) {
                                    ArrayList<String> error = response.body().getErrors().get(key);
                                    for (String message : error) {
                                        stringBuilder.append("\n" + message);
                                    }
                                }
                                if (!TextUtils.isEmpty(stringBuilder.toString().trim())) {
                                    //display the snack bar
                                    AppUtils.showCustomSimpleSnackBar(coordinatorLayout, stringBuilder.toString());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    AppUtils.removeSimpleProgressDialog();
                    // A transport failure only removes the dialog and logs. Nothing is shown to
                    // the user.
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }

    /**
     * Method used to verify the OTP
     *
     * @param userInfo
     */
    private void verifyOtp(final UserInfo userInfo, final int userId, final String otp) {
        // Unlike login, being offline offers no retry action; the OTP dialog stays open, so the
        // user can press confirm again.
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showToast(baseActivity, baseActivity.getString(R.string.text_no_internet_connection));
        } else {
            // Show progress bar on activity panel
            AppUtils.showSimpleProgressDialog(baseActivity, true);

            final Map<String, String> paramsMap = new HashMap<>();
            // The user id is sent as its decimal text, and the mobile number comes from the user
            // returned by the login reply.
            paramsMap.put("user_id", String.valueOf(userId));
            paramsMap.put("mobile", userInfo.getMobile());
            paramsMap.put("otp", otp);

            final Call<ApiStatusInfo> apiStatusInfoCall = baseActivity.apiInterface.verityNumber(paramsMap);
            AppLog.LogAPIParam(TAG, String.valueOf(apiStatusInfoCall.request().url()), paramsMap);

            apiStatusInfoCall.enqueue(new Callback<ApiStatusInfo>() {
                @Override
                public void onResponse(Call<ApiStatusInfo> call, Response<ApiStatusInfo> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));

                    if (response != null && response.body() != null) {
                        AppUtils.showToast(baseActivity, response.body().getMessage());

                        if (response.body().getSuccess()) {
                            // The dialog is non-null here because verifyOtp is reached only from
                            // its confirm button. An unsuccessful reply leaves it open so another
                            // code can be entered.
                            otpVerificationDialog.dismiss();

                            // The stored user is the one from the login reply, not anything
                            // returned by this request.
                            preferenceHelper.putUserID(userInfo.getId());
                            preferenceHelper.putUserInfo(userInfo);

                            AppConst.selectedCityID = preferenceHelper.getCityId();

                            gotoMainActivity();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiStatusInfo> call, Throwable t) {
                    // A transport failure keeps the OTP dialog open and only logs.
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }
}
