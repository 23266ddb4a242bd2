/*
 * Shows the signed-in user's stored profile in the registration layout, read-only at first, and
 * lets the user switch to edit mode and send the changes to the server as one multipart request.
 * On creation it restores any pending camera target and locks the email and mobile fields. It then
 * chains two network loads: first the city list, skipped when the shared list already holds
 * entries beyond its placeholder, then the category list, whose completion fills the form from the
 * stored user record. Hidden spinners back the read-only text fields for blood group, marital
 * status, city and category, and each selection is mirrored into its field. Profile and ID-proof
 * pictures come from the camera or gallery behind a runtime permission flow and pass through a
 * crop step, while a PDF resume comes from a document chooser. The chosen files wait in fields
 * until the update call attaches them.
 */
package com.tellatix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellatix.Model.CategoryInfo;
import com.tellatix.Model.CategoryResponse;
import com.tellatix.Model.CityInfo;
import com.tellatix.Model.CityResponse;
import com.tellatix.Model.UserInfo;
import com.tellatix.Model.UserResponse;
import com.tellatix.Retrofit.ApiClient;
import com.tellatix.Utils.AppConst;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.FilePath;
import com.tellatix.Utils.GlideApp;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener for the picture, document, resume and picker fields, and as the
 * item-selected listener for all four spinners; both callbacks dispatch on the view id.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Log tag passed to each AppLog call on this screen.
     */
    private static final String TAG = ProfileActivity.class.getSimpleName();
    /**
     * Anchor view for every validation and server-message snackbar shown here.
     */
    private CoordinatorLayout coordinatorLayout;
    private CircleImageView ivUser;
    private ImageView ivDoc;
    private EditText etName, etFatherName, etMotherName, etEmail, etMobileNumber, etAddress,
            etPassword, etBirthDate, etAnniversaryDate, etMaleFamily, etFemaleFamily,
            etTotalFamily, etBloodGroup, etMaritalStatus, etCity, etCategory;
    private Spinner spBloodGroup, spMaritalStatus, spCity, spCategory;
    private LinearLayout llAnniversary, llPassword;
    /**
     * Tells the image pipeline which slot the next picture fills: true for the profile photo,
     * false for the ID proof. It is set before the chooser opens, read in getFileAndSetImage after
     * the camera, gallery or crop returns, and saved across recreation.
     */
    private Boolean isImage = false;
    /**
     * fileImage is the camera's output file. fileImageImage and fileImageDocument are the files
     * sent as "image" and "id_proof" and stay null until a new picture is picked in this session.
     */
    private File fileImage, fileImageImage, fileImageDocument;
    /**
     * The picture currently moving through the pipeline: first the camera target or gallery pick,
     * then the crop output that replaces it.
     */
    private Uri uriImage;
    private AlertDialog permissionDialog, permissionNotifyDialog;
    /**
     * isCropImage is never reassigned here, so every camera or gallery result goes through the
     * crop screen. isFirstBlood makes onItemSelected ignore the first blood-group spinner
     * callback.
     */
    private Boolean isCropImage = true, isFirstBlood = true;
    private RadioGroup rgGender;
    private RadioButton rbMale, rbFemale;
    /**
     * Profile read from preferences in onCreate; setUserData fills the form from it and updateUser
     * takes the user id from it.
     */
    private UserInfo userInfo;
    private TextView tvDoc;
    private EditText etSurName, etWife, etPGrandFather, etPGrandMother, etPGrandFatherCity,
            etMGrandFatherSurname, etMGrandFather, etMGrandMother, etMGrandFatherCity,
            etMGrandFatherAddress, etMGrandFatherBusiness, etBusinessName, etBusinessNumber,
            etBusinessAddress, etOtherCategory;
    /**
     * Backed by the shared static AppConst.cityInfoList, so a refreshed city list only appears
     * after notifyDataSetChanged.
     */
    private ArrayAdapter<CityInfo> cityAdapter;
    /**
     * Backed by subCategories; the adapter holds the same list object, so the list is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayAdapter<CategoryInfo> categoryAdapter;
    /**
     * Once loaded it holds a placeholder at index 0, then the registration categories, then an
     * "other" entry at the last index. The last-index rule is what isValid, onItemSelected,
     * setUserData and updateUser use to detect the custom category.
     */
    private ArrayList<CategoryInfo> subCategories;
    private TextView tvResume, tvResumeRemove;
    /**
     * PDF chosen in this session, sent as "resume"; null means nothing new was picked, even when
     * the server already holds a resume.
     */
    private File fileResume;
    /**
     * viewOther and itlOtherCategory are shown together only while the last ("other") category is
     * selected.
     */
    private View viewOther;
    private TextInputLayout itlOtherCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        userInfo = preferenceHelper.getUserInfo();
        // Must run before findComponent, which attaches the adapters created here to the spinners.
        initArrayList();
        findComponent();
        // A camera target set before this screen was recreated (the camera app was open) is
        // restored, so the capture reaches the crop screen.
        if (savedInstanceState != null) {
            uriImage = savedInstanceState.getParcelable("uriImage");
            isImage = savedInstanceState.getBoolean("isImage");
        }
        // Email and mobile are absent from updateView, so they stay locked in edit mode too, and
        // updateUser does not send them.
        etEmail.setEnabled(false);
        etMobileNumber.setEnabled(false);
        // The registration layout is reused; the terms checkbox and its text are hidden, and the
        // extra profile section is shown.
        findViewById(R.id.tvTerms).setVisibility(View.GONE);
        findViewById(R.id.cbTerms).setVisibility(View.GONE);
        findViewById(R.id.llExtra).setVisibility(View.VISIBLE);
        // The screen opens read-only; the right menu's edit action enables the fields.
        updateView(false);
        // Starts the city and category loads. setUserData runs only from the category callbacks,
        // so the form is filled only after that request answers or fails.
        cities();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a camera capture returning after the activity was recreated would have no
        // URI to crop, because the camera result carries none.
        outState.putParcelable("uriImage", uriImage);
        outState.putBoolean("isImage", isImage);
    }

    /**
     * Builds both spinner adapters before any data arrives.
     */
    private void initArrayList() {
        subCategories = new ArrayList<>();
        // Seeds the shared city list with the "select city" placeholder when it is empty. Index 0
        // is therefore the placeholder, which isValid rejects by position.
        if (AppConst.cityInfoList.size() == 0)
            AppConst.cityInfoList.add(new CityInfo(getString(R.string.text_select_city), 0));
        this.cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                AppConst.cityInfoList);
        this.categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                subCategories);
    }

    /**
     * Looks up every view, wires listeners and the edit/update menu, and adds the watchers that
     * keep the family total current.
     */
    private void findComponent() {
        initToolBar(getString(R.string.text_profile));
        showBannerAds();
        showCustomAds("profile");
        // The menu label itself holds the mode. The first tap changes it to update and enables the
        // fields; later taps validate and submit, and a successful submit finishes the screen.
        initRightMenu(getString(R.string.text_edit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(tvRightMenu.getText(), getString(R.string.text_edit))) {
                    tvRightMenu.setText(getString(R.string.text_update));
                    updateView(true);
                } else {
                    // The keyboard is hidden first so a validation snackbar is not covered.
                    hideSoftKeyboard(etName);
                    if (isValid())
                        updateUser();
                }
            }
        });

        ivUser = (CircleImageView) findViewById(R.id.ivUser);
        etName = (EditText) findViewById(R.id.etName);
        etFatherName = (EditText) findViewById(R.id.etFatherName);
        etMotherName = (EditText) findViewById(R.id.etMotherName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etMobileNumber = (EditText) findViewById(R.id.etMobileNumber);
        etAddress = (EditText) findViewById(R.id.etAddress);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etBirthDate = (EditText) findViewById(R.id.etBirthDate);
        etAnniversaryDate = (EditText) findViewById(R.id.etAnniversaryDate);
        etMaleFamily = (EditText) findViewById(R.id.etMaleFamily);
        etFemaleFamily = (EditText) findViewById(R.id.etFemaleFamily);
        etTotalFamily = (EditText) findViewById(R.id.etTotalFamily);
        etBloodGroup = (EditText) findViewById(R.id.etBloodGroup);
        etMaritalStatus = (EditText) findViewById(R.id.etMaritalStatus);
        etCity = (EditText) findViewById(R.id.etCity);
        etCategory = (EditText) findViewById(R.id.etCategory);
        llAnniversary = (LinearLayout) findViewById(R.id.llAnniversary);
        llPassword = (LinearLayout) findViewById(R.id.llPassword);
        spMaritalStatus = (Spinner) findViewById(R.id.spMaritalStatus);
        spBloodGroup = (Spinner) findViewById(R.id.spBloodGroup);
        spCity = (Spinner) findViewById(R.id.spCity);
        spCategory = (Spinner) findViewById(R.id.spCategory);
        rgGender = (RadioGroup) findViewById(R.id.rgGender);
        rbMale = (RadioButton) findViewById(R.id.rbMale);
        rbFemale = (RadioButton) findViewById(R.id.rbFemale);
        etSurName = (EditText) findViewById(R.id.etSurName);
        etWife = (EditText) findViewById(R.id.etWife);
        etPGrandFather = (EditText) findViewById(R.id.etPGrandFather);
        etPGrandMother = (EditText) findViewById(R.id.etPGrandMother);
        etPGrandFatherCity = (EditText) findViewById(R.id.etPGrandFatherCity);
        etMGrandFatherSurname = (EditText) findViewById(R.id.etMGrandFatherSurname);
        etMGrandFather = (EditText) findViewById(R.id.etMGrandFather);
        etMGrandMother = (EditText) findViewById(R.id.etMGrandMother);
        etMGrandFatherCity = (EditText) findViewById(R.id.etMGrandFatherCity);
        etMGrandFatherAddress = (EditText) findViewById(R.id.etMGrandFatherAddress);
        etMGrandFatherBusiness = (EditText) findViewById(R.id.etMGrandFatherBusiness);
        etBusinessName = (EditText) findViewById(R.id.etBusinessName);
        etBusinessNumber = (EditText) findViewById(R.id.etBusinessNumber);
        etBusinessAddress = (EditText) findViewById(R.id.etBusinessAddress);
        spCity.setAdapter(cityAdapter);
        spCategory.setAdapter(categoryAdapter);
        // Android fires onItemSelected once for each spinner's initial position after layout, so
        // these listeners also run without any user action.
        spMaritalStatus.setOnItemSelectedListener(this);
        spBloodGroup.setOnItemSelectedListener(this);
        spCity.setOnItemSelectedListener(this);
        spCategory.setOnItemSelectedListener(this);
        ivDoc = (ImageView) findViewById(R.id.ivDoc);
        tvDoc = (TextView) findViewById(R.id.tvDoc);
        ivDoc.setOnClickListener(this);
        tvDoc.setOnClickListener(this);
        tvResumeRemove = (TextView) findViewById(R.id.tvResumeRemove);
        tvResume = (TextView) findViewById(R.id.tvResume);
        viewOther = findViewById(R.id.viewOther);
        etOtherCategory = (EditText) findViewById(R.id.etOtherCategory);
        itlOtherCategory = (TextInputLayout) findViewById(R.id.itlOtherCategory);
        tvResumeRemove.setOnClickListener(this);
        tvResume.setOnClickListener(this);
        // Default label until setUserData finds a stored resume or a PDF is picked.
        tvResumeRemove.setText(getResources().getString(R.string.text_upload));

        // The picker text fields take clicks; onClick forwards them to the hidden spinners or the
        // date picker.
        ivUser.setOnClickListener(this);
        etBirthDate.setOnClickListener(this);
        etAnniversaryDate.setOnClickListener(this);
        etMaritalStatus.setOnClickListener(this);
        etBloodGroup.setOnClickListener(this);
        etCity.setOnClickListener(this);
        etCategory.setOnClickListener(this);

        // Each keystroke in the boys field recomputes the total as boys plus girls, with an empty
        // field counted as 0. For example, boys "2" and girls "" give a total of "2".
        etMaleFamily.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int mCount = Integer.parseInt(
                        TextUtils.isEmpty(etMaleFamily.getText().toString().trim())
                                ? "0" : etMaleFamily.getText().toString().trim());
                int fCount = Integer.parseInt(
                        TextUtils.isEmpty(etFemaleFamily.getText().toString().trim())
                                ? "0" : etFemaleFamily.getText().toString().trim());
                // The total is derived only here and in the twin watcher below; updateUser sends
                // it as family_members. setUserData writes both count fields, so these watchers
                // also fill the total on load.
                etTotalFamily.setText("" + (mCount + fCount));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same computation as the boys watcher, so the total follows whichever field changes.
        etFemaleFamily.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int mCount = Integer.parseInt(
                        TextUtils.isEmpty(etMaleFamily.getText().toString().trim())
                                ? "0" : etMaleFamily.getText().toString().trim());
                int fCount = Integer.parseInt(
                        TextUtils.isEmpty(etFemaleFamily.getText().toString().trim())
                                ? "0" : etFemaleFamily.getText().toString().trim());
                etTotalFamily.setText("" + (mCount + fCount));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The password row stays hidden, and updateUser sends no password field.
        llPassword.setVisibility(View.GONE);
    }

    /**
     * Enables or disables every user-editable control together. Email, mobile and the derived
     * total are not listed, so their enabled state is left alone; the spinners are reached only
     * through their enabled text fields.
     */
    private void updateView(Boolean isEnable) {
        ivUser.setEnabled(isEnable);
        ivDoc.setEnabled(isEnable);
        tvDoc.setEnabled(isEnable);
        tvResume.setEnabled(isEnable);
        tvResumeRemove.setEnabled(isEnable);
        etName.setEnabled(isEnable);
        etFatherName.setEnabled(isEnable);
        etMotherName.setEnabled(isEnable);
        etAddress.setEnabled(isEnable);
        etPassword.setEnabled(isEnable);
        etBirthDate.setEnabled(isEnable);
        etAnniversaryDate.setEnabled(isEnable);
        etMaleFamily.setEnabled(isEnable);
        etFemaleFamily.setEnabled(isEnable);
        etBloodGroup.setEnabled(isEnable);
        etMaritalStatus.setEnabled(isEnable);
        etCity.setEnabled(isEnable);
        etCategory.setEnabled(isEnable);
        etOtherCategory.setEnabled(isEnable);
        rbMale.setEnabled(isEnable);
        rbFemale.setEnabled(isEnable);
        etBusinessName.setEnabled(isEnable);
        etBusinessNumber.setEnabled(isEnable);
        etBusinessAddress.setEnabled(isEnable);
        etSurName.setEnabled(isEnable);
        etWife.setEnabled(isEnable);
        etPGrandFather.setEnabled(isEnable);
        etPGrandMother.setEnabled(isEnable);
        etPGrandFatherCity.setEnabled(isEnable);
        etMGrandFatherAddress.setEnabled(isEnable);
        etMGrandFatherBusiness.setEnabled(isEnable);
        etMGrandFatherSurname.setEnabled(isEnable);
        etMGrandFather.setEnabled(isEnable);
        etMGrandMother.setEnabled(isEnable);
        etMGrandFatherCity.setEnabled(isEnable);
    }

    /**
     * Copies the stored profile into the form. It is called from network callbacks that may arrive
     * after the screen began closing, hence the early return, since Glide refuses loads for a
     * destroyed activity.
     */
    private void setUserData() {
        if (isFinishing() || userInfo == null)
            return;
        // A remote photo shows the default icon while loading or when the URL resolves to nothing;
        // with no URL at all the icon is loaded directly.
        if (userInfo.getImage() != null) {
            GlideApp.with(this)
                    .load(userInfo.getImage())
                    .placeholder(R.drawable.ic_user)
                    .fallback(R.drawable.ic_user)
                    .into(ivUser);
        } else
            GlideApp.with(this)
                    .load(R.drawable.ic_user)
                    .into(ivUser);

        if (userInfo.getIdProof() != null) {
            GlideApp.with(this)
                    .load(userInfo.getIdProof())
                    .placeholder(R.color.bg_gray)
                    .fallback(R.color.bg_gray)
                    .into(ivDoc);
        } else
            GlideApp.with(this)
                    .load(R.color.bg_gray)
                    .into(ivDoc);

        // The label reads remove when the server already has a resume. fileResume is still null at
        // this point, so tapping that label opens the chooser instead of clearing anything.
        if (userInfo.getResume() == null) {
            tvResumeRemove.setText(getResources().getString(R.string.text_upload));

        } else {
            tvResumeRemove.setText(getResources().getString(R.string.text_remove));
        }

        // Concatenation with an empty string turns non-string values such as the mobile number or
        // counts into text for setText.
        etName.setText("" + userInfo.getName());
        etFatherName.setText("" + userInfo.getFatherName());
        etMotherName.setText("" + userInfo.getMotherName());
        etEmail.setText("" + userInfo.getEmail());
        etMobileNumber.setText("" + userInfo.getMobile());
        etAddress.setText("" + userInfo.getAddress());
        etPassword.setText("");
        // The field shows the formatted date, while the tag keeps the server value, and updateUser
        // sends the tag. When parsing throws, both are cleared, so validation requires a new birth
        // date.
        try {
            etBirthDate.setText(AppUtils.parseDisplayDate(userInfo.getBirthDate()));
            etBirthDate.setTag(userInfo.getBirthDate());
        } catch (Exception e) {
            etBirthDate.setText("");
            etBirthDate.setTag("");
            e.printStackTrace();
        }
        try {
            etAnniversaryDate.setText(AppUtils.parseDisplayDate(userInfo.getAnniversaryDate()));
            etAnniversaryDate.setTag(userInfo.getAnniversaryDate());
        } catch (Exception e) {
            etAnniversaryDate.setText("");
            etAnniversaryDate.setTag("");
            e.printStackTrace();
        }
        // These writes trigger both watchers, which fill the total family field.
        etMaleFamily.setText("" + userInfo.getBoys());
        etFemaleFamily.setText("" + userInfo.getGirls());
        // Only the text field is set; the blood-group spinner is not moved, and isFirstBlood keeps
        // its first callback from overwriting this value.
        etBloodGroup.setText("" + userInfo.getBloodGroup());
        // The stored status is matched case-insensitively against the marital_status array.
        // Selecting it fires onItemSelected, which writes etMaritalStatus and toggles the
        // anniversary row. The loop does not break, so with duplicates the last match wins.
        String[] data = getResources().getStringArray(R.array.marital_status);
        for (int i = 0; i < data.length; i++) {
            if (data[i].equalsIgnoreCase(userInfo.getMarriageStatus())) {
                spMaritalStatus.setSelection(i);
            }
        }
        // Cities are matched by id and the first match wins. With no match the spinner keeps its
        // current position, initially the placeholder, which fails validation.
        for (int i = 0; i < AppConst.cityInfoList.size(); i++) {
            if (AppConst.cityInfoList.get(i).getId() == userInfo.getCityId()) {
                spCity.setSelection(i);
                break;
            }
        }
        // A stored "other" category selects the last entry, the one subcategory appends, and
        // restores the custom name. The try block keeps a failure here from stopping the rest of
        // the fill.
        if (!TextUtils.isEmpty(userInfo.getCategoryId())
                && userInfo.getCategoryId().equals("other")) {
            try {
                spCategory.setSelection(subCategories.size() - 1);
                etOtherCategory.setText(userInfo.getCategoryName());
                etOtherCategory.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The search starts at 1 to skip the placeholder; with no id match the selection is
            // left unchanged.
            for (int i = 1; i < subCategories.size(); i++) {
                if (subCategories.get(i).getId().equals(userInfo.getCategoryId())) {
                    spCategory.setSelection(i);
                    break;
                }
            }
        }

        // Any gender value other than exactly "Male" checks the female button.
        if (userInfo.getGender().equals("Male"))
            rbMale.setChecked(true);
        else
            rbFemale.setChecked(true);

        etSurName.setText("" + userInfo.getSurname());
        etWife.setText("" + userInfo.getWife());
        etPGrandFather.setText("" + userInfo.getDada());
        etPGrandMother.setText("" + userInfo.getDadi());
        etPGrandFatherCity.setText("" + userInfo.getDadaCity());
        // This field is blanked on load, with no record value read for it, and updateUser sends
        // whatever it holds at submit time.
        etMGrandFatherSurname.setText("");
        etMGrandFather.setText("" + userInfo.getNana());
        etMGrandMother.setText("" + userInfo.getNani());
        etMGrandFatherAddress.setText("" + userInfo.getNanaAddress());
        etMGrandFatherCity.setText("" + userInfo.getNanaCity());
        etMGrandFatherBusiness.setText("" + userInfo.getNanaBusiness());
        etBusinessName.setText("" + userInfo.getBusiness());
        etBusinessNumber.setText("" + userInfo.getBusinessMobile());
        etBusinessAddress.setText("" + userInfo.getBusinessAddress());
    }

    /**
     * Checks the fields in a fixed order and shows a snackbar only for the first failure; it
     * returns true only when every check reached passes. Business fields are required only when a
     * real category is selected.
     */
    private boolean isValid() {
        boolean valid = false;
        if (TextUtils.isEmpty(etSurName.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_surname_name));
        } else if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_personal_name));
        } else if (TextUtils.isEmpty(etFatherName.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_father));
        } else if (TextUtils.isEmpty(etMotherName.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_mother));
        } else if (TextUtils.isEmpty(etEmail.getText().toString())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_personal_email));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_personal_email));
        } else if (etMobileNumber.getText().toString().trim().length() != 10) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_mobile_number));
        } else if (TextUtils.isEmpty(etBirthDate.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_birth_date));
        } else if (TextUtils.isEmpty(etMaritalStatus.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_marital_status));
        } else if (TextUtils.isEmpty(etBloodGroup.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_blood_group));
        } else if (spCity.getSelectedItemPosition() == -1 || spCity.getSelectedItemPosition() == 0) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_city));
        } else if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_personal_address));
        } else if (spCategory.getSelectedItemPosition() > 0) {
            if (spCategory.getSelectedItemPosition() == subCategories.size() - 1
                    && TextUtils.isEmpty(etOtherCategory.getText().toString().trim())) {
                AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_other_category));
            } else if (TextUtils.isEmpty(etBusinessName.getText().toString().trim())) {
                AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_business_name));
            } else if (etBusinessNumber.getText().toString().trim().length() != 10) {
                AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_business_mobile_number));
            } else if (TextUtils.isEmpty(etBusinessAddress.getText().toString().trim())) {
                AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_business_address));
            } else
                valid = true;
        } else
            valid = true;
        return valid;
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps by view id; picker fields open their spinner's dropdown or the date
        // picker instead of a keyboard.
        switch (v.getId()) {
            case R.id.etBirthDate:
                // Both date fields use the same picker call, with the target field passed in.
                openDatePicker(etBirthDate, false, true);
                break;
            case R.id.etAnniversaryDate:
                openDatePicker(etAnniversaryDate, false, true);
                break;
            case R.id.etBloodGroup:
                spBloodGroup.performClick();
                break;
            case R.id.etCategory:
                spCategory.performClick();
                break;
            case R.id.etCity:
                spCity.performClick();
                break;
            case R.id.ivUser:
                // The target is set before the permission check, so after a grant re-opens the
                // chooser the flag still points at the photo.
                isImage = true;
                openImageChooserDialog();
                break;
            case R.id.tvDoc:
            case R.id.ivDoc:
                isImage = false;
                openImageChooserDialog();
                break;
            case R.id.tvResume:
                showFileChooser();
                break;
            case R.id.tvResumeRemove:
                // Acts as a toggle: with a PDF picked in this session, a tap drops it and restores
                // the upload label; otherwise it opens the chooser.
                if (fileResume != null) {
                    fileResume = null;
                    tvResumeRemove.setText(getResources().getString(R.string.text_upload));
                } else {
                    showFileChooser();
                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Mirrors each spinner's selection into its read-only text field, including the initial
        // callback fired after layout.
        switch (parent.getId()) {
            case R.id.spBloodGroup:
                // The first callback is skipped so the value from setUserData is not replaced by
                // the spinner's default first item.
                if (!isFirstBlood)
                    etBloodGroup.setText(spBloodGroup.getSelectedItem().toString());
                isFirstBlood = false;
                break;
            case R.id.spMaritalStatus:
                etMaritalStatus.setText(spMaritalStatus.getSelectedItem().toString());
                // Positions 0 and 1 of the marital-status array hide the anniversary row; any
                // later position shows it.
                if (spMaritalStatus.getSelectedItemPosition() == 0 || spMaritalStatus.getSelectedItemPosition() == 1) {
                    llAnniversary.setVisibility(View.GONE);
                } else {
                    llAnniversary.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.spCity:
                // The placeholder's label is copied too when it is selected.
                etCity.setText(spCity.getSelectedItem().toString());
                break;
            case R.id.spCategory:
                etCategory.setText(spCategory.getSelectedItem().toString());
                // Only the last index, the appended "other" entry, shows the custom-name input.
                // For example, with size 4, position 3 shows it and positions 0 to 2 hide it.
                updateOtherCategoryUI(position == subCategories.size() - 1);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Needs both CAMERA and READ_EXTERNAL_STORAGE. If either is missing it requests both and
     * stops, and onRequestPermissionsResult calls back here after a full grant. Otherwise it
     * offers camera, gallery or cancel.
     */
    private void openImageChooserDialog() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE}, AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
        } else {
            final CharSequence[] items = {getString(R.string.text_take_photo),
                    getString(R.string.text_choose_from_lib), getString(R.string.text_cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.text_add_photo));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {
                        // A timestamped name in the external storage root gives each capture a new
                        // file.
                        fileImage = new File(Environment.getExternalStorageDirectory(),
                                "file" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                        Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            uriImage = FileProvider.getUriForFile(baseActivity,
                                    getApplicationContext().getPackageName() + ".provider",
                                    fileImage);
                        } else {
                            uriImage = Uri.fromFile(fileImage);
                        }
                        camIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriImage);
                        // uriImage is kept because the camera's result intent carries no URI when
                        // EXTRA_OUTPUT is given; onActivityResult reads the field instead.
                        startActivityForResult(camIntent, AppConst.REQUEST_IMAGE_CAMERA);
                    } else if (item == 1) {
                        Intent galIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(Intent.createChooser(galIntent, "Select Image From Gallery"),
                                AppConst.REQUEST_IMAGE_GALLERY);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppConst.REQUEST_PDF && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                // FilePath.getPath resolves the chosen content URI to a filesystem path, which
                // becomes the resume part at the next update.
                fileResume = new File(FilePath.getPath(this, data.getData()));
                tvResumeRemove.setText(getResources().getString(R.string.text_remove));
            }
        } else if (requestCode == AppConst.REQUEST_IMAGE_GALLERY && resultCode == RESULT_OK) {
            if (null != data) {
                uriImage = data.getData();
                if (isCropImage) {
                    beginCrop(uriImage);
                } else {
                    getFileAndSetImage();
                }
            }
        } else if (requestCode == AppConst.REQUEST_IMAGE_CAMERA && resultCode == RESULT_OK) {
            // Uses the URI stored before the camera launched, or the one restored in onCreate
            // after recreation.
            if (isCropImage) {
                beginCrop(uriImage);
            } else {
                // EXIF rotation is applied only when cropping is off.
                uriImage = AppUtils.checkExifRotation(uriImage, baseActivity);
                getFileAndSetImage();
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                // The cropped file replaces the source URI, so the upload uses the cropped image.
                uriImage = Crop.getOutput(data);
                getFileAndSetImage();
            } else if (resultCode == Crop.RESULT_ERROR) {
                AppUtils.showToast(baseActivity, Crop.getError(data).getMessage());
            }
        } else {
            // Codes not handled here go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Turns uriImage into the file that will be uploaded and previews it in the slot chosen by
     * isImage; a new pick replaces any earlier one for that slot.
     */
    private void getFileAndSetImage() {
        if (uriImage != null) {
            if (isImage) {
                fileImageImage = new File(AppUtils.getRealPathFromURI(this, uriImage));
                GlideApp.with(this)
                        .load(uriImage)
                        .into(ivUser);
            } else {
                fileImageDocument = new File(AppUtils.getRealPathFromURI(this, uriImage));
                GlideApp.with(this)
                        .load(uriImage)
                        .into(ivDoc);
            }
        }
    }

    /**
     * Writes the crop to a new timestamped file in the external storage root. The crop screen
     * reports back through onActivityResult under Crop.REQUEST_CROP.
     */
    public void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                "file" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        Crop.of(source, destination).start(baseActivity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Indexes 0 and 1 follow the CAMERA, READ_EXTERNAL_STORAGE order used by both requests on
        // this screen.
        if (grantResults.length > 0 && requestCode == AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //Camera permission and read media permission - granted
                openImageChooserDialog();
            } else {
                //With each 'permission not granted' create explanation and dialog
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // When a rationale may still be shown, the user gets the retry dialog.
                    // Otherwise the system will not ask again, so the user is sent to the settings
                    // dialog instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.CAMERA)) {
                        openPermissionDialog();
                    } else {
                        closedPermissionDialog();
                        openPermissionNotifyDialog(AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
                    }
                } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        openPermissionDialog();
                    } else {
                        closedPermissionDialog();
                        openPermissionNotifyDialog(AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
                    }
                }
            }
        }
    }

    /**
     * The guard keeps repeated denials from stacking several retry dialogs.
     */
    private void openPermissionDialog() {
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    R.style.CustomDialogTheme)
                    .setMessage(getResources().getString(R.string.msg_reason_for_camera_permission))
                    .setPositiveButton(getString(R.string.text_retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //Retry to request permission
                            ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{android.Manifest.permission.CAMERA,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE}, AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
                            closedPermissionDialog();
                        }
                    })
                    .setNegativeButton(getString(R.string.text_i_am_sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    closedPermissionDialog();
                                }
                            });
            permissionDialog = builder.create();
            permissionDialog.show();
        }
    }

    /**
     * The request code is passed unchanged to gotoAppSetting.
     */
    private void openPermissionNotifyDialog(final int code) {
        if (permissionNotifyDialog == null || !permissionNotifyDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    R.style.CustomDialogTheme)
                    .setMessage(getResources().getString(R.string.msg_permission_notification))
                    .setPositiveButton(getString(R.string.text_setting), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            closedPermissionNotifyDialog();
                            gotoAppSetting(code);
                        }
                    })
                    .setNegativeButton(getString(R.string.text_close),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    closedPermissionNotifyDialog();
                                }
                            });
            permissionNotifyDialog = builder.create();
            permissionNotifyDialog.show();
        }
    }

    /**
     * The reference is cleared only when a showing dialog is dismissed. The open methods test
     * isShowing as well as null, so a stale reference to a dialog closed another way does not
     * block a new one.
     */
    private void closedPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    private void closedPermissionNotifyDialog() {
        if (permissionNotifyDialog != null && permissionNotifyDialog.isShowing()) {
            permissionNotifyDialog.dismiss();
            permissionNotifyDialog = null;
        }
    }

    /**
     * Opens the progress dialog, which only the subcategory callbacks remove, then makes sure the
     * shared city list is loaded. Two or more entries (the placeholder plus at least one city)
     * skip the request. Every completed request leads on to subcategory.
     */
    private void cities() {
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showToast(baseActivity, baseActivity.getString(R.string.text_no_internet_connection));
        } else {
            AppUtils.showSimpleProgressDialog(baseActivity, true);
            if (AppConst.cityInfoList.size() >= 2) {
                subcategory();
            } else {
                Map<String, String> paramsMap = new HashMap<>();
                Call<CityResponse> apiCall = baseActivity.apiInterface.cities(paramsMap);
                AppLog.LogAPIParam(TAG, String.valueOf(apiCall.request().url()), paramsMap);
                apiCall.enqueue(new Callback<CityResponse>() {
                    @Override
                    public void onResponse(Call<CityResponse> call, Response<CityResponse> response) {
                        AppLog.Log(TAG, "Url->" + response.raw().request().url());
                        AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                        if (response != null && response.body() != null) {
                            if (response.body().getSuccess()) {
                                if (response.body().getCities() != null) {
                                    // The list is rebuilt with the placeholder first, so index 0
                                    // stays the "select city" entry that isValid rejects.
                                    AppConst.cityInfoList.clear();
                                    AppConst.cityInfoList.add(new CityInfo(getString(R.string.text_select_city), 0));
                                    AppConst.cityInfoList.addAll(response.body().getCities());
                                }
                            } else {
                                AppUtils.showCustomSimpleSnackBar(coordinatorLayout,
                                        response.body().getMessage());
                            }
                        }
                        // The shared list was changed in place, so the adapter is told to redraw.
                        cityAdapter.notifyDataSetChanged();
                        subcategory();
                    }

                    @Override
                    public void onFailure(Call<CityResponse> call, Throwable t) {
                        AppLog.Log(TAG, "Response Error->" + t.getMessage());
                        subcategory();
                    }
                });
            }
        }
    }

    /**
     * Loads the categories, rebuilds subCategories and then fills the form.
     */
    private void subcategory() {
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showToast(baseActivity, baseActivity.getString(R.string.text_no_internet_connection));
        } else {
            Call<CategoryResponse> apiCall = baseActivity.apiInterface.mainCategory();
            AppLog.LogAPIParam(TAG, String.valueOf(apiCall.request().url()));
            apiCall.enqueue(new Callback<CategoryResponse>() {
                @Override
                public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                    // Closes the progress dialog opened in cities.
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                    if (response != null && response.body() != null) {
                        if (response.body().getSuccess()) {
                            subCategories.clear();
                            // Only categories flagged 1 for registration are kept, between the
                            // placeholder and the "other" entry appended last.
                            subCategories.add(new CategoryInfo(getString(R.string.text_select_category)));
                            if (response.body().getCategory() != null) {
                                for (CategoryInfo categoryInfo : response.body().getCategory()) {
                                    if (categoryInfo.getIsRegisterCategory() == 1)
                                        subCategories.add(categoryInfo);
                                }
                            }
                            subCategories.add(new CategoryInfo(getString(R.string.text_other)));
                            // setUserData runs after the list is complete, so the stored category
                            // can be matched by index; a server-reported failure skips the form
                            // fill.
                            setUserData();
                        } else {
                            AppUtils.showCustomSimpleSnackBar(coordinatorLayout,
                                    response.body().getMessage());
                        }
                    }
                    categoryAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<CategoryResponse> call, Throwable t) {
                    AppUtils.removeSimpleProgressDialog();
                    // On a network failure the form is still filled, with whatever category list
                    // is already held.
                    setUserData();
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }

    /**
     * Sends the edited profile as text parts plus up to three files. With no network it shows a
     * snackbar whose action calls this method again.
     */
    private void updateUser() {
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateUser();
                }
            });
        } else {
            AppUtils.showSimpleProgressDialog(baseActivity, true);
            Map<String, RequestBody> paramsMap = new HashMap<>();
            paramsMap.put("user_id", ApiClient.makeTextRequestBody(userInfo.getId()));
            paramsMap.put("name", ApiClient.makeTextRequestBody(etName.getText().toString().trim()));
            paramsMap.put("father_name", ApiClient.makeTextRequestBody(etFatherName.getText().toString().trim()));
            paramsMap.put("mother_name", ApiClient.makeTextRequestBody(etMotherName.getText().toString().trim()));
            paramsMap.put("address", ApiClient.makeTextRequestBody(etAddress.getText().toString().trim()));
            // The gender value comes from the checked radio button's id, so no check sends
            // "Female".
            paramsMap.put("gender", ApiClient.makeTextRequestBody(rgGender.getCheckedRadioButtonId()
                    == R.id.rbMale ? "Male" : "Female"));
            paramsMap.put("blood_group", ApiClient.makeTextRequestBody(etBloodGroup.getText().toString().trim()));
            paramsMap.put("marriage_status", ApiClient.makeTextRequestBody(etMaritalStatus.getText().toString().trim()));
            paramsMap.put("family_members", ApiClient.makeTextRequestBody(
                    TextUtils.isEmpty(etTotalFamily.getText().toString().trim()) ? "0"
                            : etTotalFamily.getText().toString().trim()));
            paramsMap.put("boys", ApiClient.makeTextRequestBody(TextUtils.isEmpty(etMaleFamily.getText().toString().trim()) ? "0"
                    : etMaleFamily.getText().toString().trim()));
            paramsMap.put("girls", ApiClient.makeTextRequestBody(
                    TextUtils.isEmpty(etFemaleFamily.getText().toString().trim()) ? "0"
                            : etFemaleFamily.getText().toString().trim()));
            // Dates are sent from the tags, which hold the server-format value, not the displayed
            // text.
            paramsMap.put("birth_date", ApiClient.makeTextRequestBody(etBirthDate.getTag().toString().trim()));

            paramsMap.put("sur_name", ApiClient.makeTextRequestBody(etSurName.getText().toString().trim()));
            paramsMap.put("dada", ApiClient.makeTextRequestBody(etPGrandFather.getText().toString().trim()));
            paramsMap.put("dadi", ApiClient.makeTextRequestBody(etPGrandMother.getText().toString().trim()));
            paramsMap.put("dada_city", ApiClient.makeTextRequestBody(etPGrandFatherCity.getText().toString().trim()));
            paramsMap.put("nana_surname", ApiClient.makeTextRequestBody(etMGrandFatherSurname.getText().toString().trim()));
            paramsMap.put("nana", ApiClient.makeTextRequestBody(etMGrandFather.getText().toString().trim()));
            paramsMap.put("nani", ApiClient.makeTextRequestBody(etMGrandMother.getText().toString().trim()));
            paramsMap.put("nana_city", ApiClient.makeTextRequestBody(etMGrandFatherCity.getText().toString().trim()));
            paramsMap.put("nana_address", ApiClient.makeTextRequestBody(etMGrandFatherAddress.getText().toString().trim()));
            paramsMap.put("nana_business", ApiClient.makeTextRequestBody(etMGrandFatherBusiness.getText().toString().trim()));
            paramsMap.put("wife", ApiClient.makeTextRequestBody(etWife.getText().toString().trim()));
            // The anniversary date is included only when its field has a tag.
            if (etAnniversaryDate.getTag() != null) {
                paramsMap.put("anniversary_date", ApiClient.makeTextRequestBody(etAnniversaryDate.getTag().toString().trim()));
            }
            // The position is at least 1 here because isValid rejects the placeholder and the
            // empty-list case.
            paramsMap.put("city_id", ApiClient.makeTextRequestBody(AppConst.cityInfoList.get(
                    spCity.getSelectedItemPosition()).getId()));
            // Position 0 sends no category. The last index sends the literal "other" plus the
            // typed name, and any other position sends that category's id.
            if (spCategory.getSelectedItemPosition() > 0) {
                if (spCategory.getSelectedItemPosition() == subCategories.size() - 1) {
                    paramsMap.put("category_id", ApiClient.makeTextRequestBody("other"));
                    paramsMap.put("category_name", ApiClient.makeTextRequestBody(etOtherCategory.getText().toString()));
                } else {
                    paramsMap.put("category_id", ApiClient.makeTextRequestBody(subCategories.get(
                            spCategory.getSelectedItemPosition()).getId()));
                }
            }
            paramsMap.put("business", ApiClient.makeTextRequestBody(etBusinessName.getText().toString().trim()));
            paramsMap.put("business_mobile", ApiClient.makeTextRequestBody(etBusinessNumber.getText().toString().trim()));
            paramsMap.put("business_address", ApiClient.makeTextRequestBody(etBusinessAddress.getText().toString().trim()));

            // These three parts carry the photo, ID proof and resume picked in this session; each
            // file field is null when nothing new was chosen.
            MultipartBody.Part imageFileImageBody = ApiClient.makeMultipartRequestBody("image",
                    fileImageImage);
            MultipartBody.Part imageFileDocBody = ApiClient.makeMultipartRequestBody("id_proof",
                    fileImageDocument);
            MultipartBody.Part imageFileResumeBody = ApiClient.makeMultipartRequestBody("resume",
                    fileResume);
            Call<UserResponse> apiCall = baseActivity.apiInterface.update(imageFileImageBody,
                    imageFileDocBody, imageFileResumeBody, paramsMap);
            AppLog.LogAPIParamWithBody(TAG, String.valueOf(apiCall.request().url()), paramsMap);
            apiCall.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                    if (response != null && response.body() != null) {
                        AppUtils.showToast(baseActivity, response.body().getMessage());
                        // On success the returned user replaces the stored profile and the screen
                        // closes.
                        if (response.body().getSuccess()) {
                            preferenceHelper.putUserInfo(response.body().getUser());
                            finish();
                        } else {
                            if (response.body().getErrors() != null) {
                                // Flattens the field-error map, prefixing each message with a
                                // newline. For example, {"name":["a"],"city":["b"]} gives
                                // "\na\nb", which is shown only if it is not blank after trimming.
                                StringBuilder stringBuilder = new StringBuilder();
                                for (String key : response.body().getErrors().keySet()) {
                                    ArrayList<String> msg = response.body().getErrors().get(key);
                                    for (String data : msg) {
                                        stringBuilder.append("\n" + data);
                                    }
                                }
                                if (!TextUtils.isEmpty(stringBuilder.toString().trim()))
                                    AppUtils.showCustomSimpleSnackBar(coordinatorLayout,
                                            stringBuilder.toString());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    // A transport failure only removes the progress dialog and logs the error.
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }

    /**
     * Asks any app that handles ACTION_GET_CONTENT for a PDF; the result returns under
     * REQUEST_PDF.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, "Select Pdf file for Resume"),
                AppConst.REQUEST_PDF);
    }

    /**
     * Shows or hides the custom-category input and its companion view together.
     */
    private void updateOtherCategoryUI(Boolean isShow) {
        if (isShow) {
            itlOtherCategory.setVisibility(View.VISIBLE);
            viewOther.setVisibility(View.VISIBLE);
        } else {
            itlOtherCategory.setVisibility(View.GONE);
            viewOther.setVisibility(View.GONE);
        }
    }

}
