/*
 * Lets a user request a password reset by email. A click on the button runs isValid, which
 * requires a non-empty field that matches the platform email pattern; only then does
 * forgotPassword send the trimmed address through the shared apiInterface. The request runs
 * asynchronously. The progress dialog opened before enqueue is removed in both callbacks, and a
 * successful reply clears the field and closes the screen.
 */
package com.tellatix;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.tellatix.Model.ApiStatusInfo;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag for the logs and class name
     */
    private static final String TAG = ForgotPasswordActivity.class.getSimpleName();

    /**
     * Bound in findComponent, which onCreate runs; isValid and forgotPassword read it, so they
     * depend on onCreate having completed.
     */
    private EditText etEmail;
    private CoordinatorLayout coordinatorLayout;

    // region life cycle method

    /**
     * Override method of Activity
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        findViewById(R.id.btnForgotPassword).setOnClickListener(this);

        // findComponent binds etEmail. Clicks are only delivered after onCreate returns, so the
        // listener attached above never sees an unbound field.
        findComponent();
    }

    // endregion

    /**
     * Override method of Activity
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Method used to find the component
     */
    private void findComponent() {
        etEmail = findViewById(R.id.etEmail);

        initToolBar(getString(R.string.text_forgot_password));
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

            case R.id.btnForgotPassword:
                if (isValid()) {
                    forgotPassword();
                }
                break;
        }
    }

    /**
     * Method used to check the valid or invalid information
     */
    private boolean isValid() {

        boolean valid = false;

        // The raw text is tested, so a value of only spaces passes this check and is then rejected
        // by the pattern check below with the valid-email message.
        if (TextUtils.isEmpty(etEmail.getText().toString())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_personal_email));

        } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_personal_email));

        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Method is used to call the forgot password webservices
     */
    private void forgotPassword() {
        // When offline, the snackbar action calls forgotPassword again, which repeats the network
        // check rather than sending immediately.
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forgotPassword();
                }
            });

        } else {
            //Show the progress bar on panel of activity
            AppUtils.showSimpleProgressDialog(baseActivity, true);

            // The trimmed email is the only value passed to the service.
            final Call<ApiStatusInfo> apiStatusInfoCall = baseActivity.apiInterface.forgotPassword(etEmail.getText().toString().trim());
            AppLog.LogAPIParam(TAG, String.valueOf(apiStatusInfoCall.request().url()));

            apiStatusInfoCall.enqueue(new Callback<ApiStatusInfo>() {
                @Override
                public void onResponse(Call<ApiStatusInfo> call, Response<ApiStatusInfo> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));

                    // Retrofit leaves body() null for non-success HTTP statuses. In that case only
                    // the dialog removal above takes effect and no message is shown.
                    if (response != null && response.body() != null) {
                        //Display the toast message
                        AppUtils.showToast(baseActivity, response.body().getMessage());

                        // The server message is toasted whether or not the request succeeded. Only
                        // a successful reply clears the field and finishes the activity.
                        if (response.body().getSuccess()) {
                            etEmail.setText("");
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiStatusInfo> call, Throwable t) {
                    AppUtils.removeSimpleProgressDialog();
                    // Reached for transport problems such as no connection or an unparsable reply.
                    // Server-side rejections arrive in onResponse instead.
                    AppUtils.showToast(baseActivity, getString(R.string.msg_request_failed));
                    //Display error log
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }

}
