/*
 * Lets the user switch the app language between the codes "en" and "gu" stored by
 * preferenceHelper. findComponent checks the radio button that matches the stored code. The button
 * click calls BaseActivity's changeLanguage only when the checked button differs from the stored
 * language.
 */
package com.tellatix;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tellatix.Utils.AppUtils;

public class LanguageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag for the logs and activity name
     */
    private static final String TAG = LanguageActivity.class.getSimpleName();

    private Button btnChangeLanguage;
    private CoordinatorLayout coordinatorLayout;
    private RadioButton rbEnglish, rbGujarati;
    private RadioGroup radioGroup;

    // region lifecycle method

    /**
     * Override method of activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        findComponent();
    }

    // endregion

    /**
     * Method used to find the component
     */
    private void findComponent() {
        initToolBar(getString(R.string.text_language));
        showBannerAds();
        showCustomAds("language");

        findViewById(R.id.btnChangeLanguage).setOnClickListener(this);

        rbEnglish = (RadioButton) findViewById(R.id.rbEnglish);
        rbGujarati = (RadioButton) findViewById(R.id.rbGujarati);

        radioGroup = new RadioGroup(this);

        // Any stored value other than "gu", including null, preselects English.
        if (TextUtils.equals(preferenceHelper.getLanguage(), "gu")) {
            rbGujarati.setChecked(true);
        } else {
            rbEnglish.setChecked(true);
        }
    }

    /**
     * Override method of activity
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Override of onClickEvent
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnChangeLanguage:
                // Only the exact transitions "gu" to English and "en" to Gujarati call
                // changeLanguage. For example, a stored "gu" with English checked calls
                // changeLanguage("en"). Choosing the current language, or Gujarati while the
                // stored value is neither code, shows the already-changed snackbar.
                if (rbEnglish.isChecked() && TextUtils.equals(preferenceHelper.getLanguage(), "gu")) {
                    changeLanguage("en");

                } else if (rbGujarati.isChecked() && TextUtils.equals(preferenceHelper.getLanguage(), "en")) {
                    changeLanguage("gu");

                } else {
                    AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.text_already_change));
                }
                break;
        }
    }
}
