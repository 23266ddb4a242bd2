/*
 * Runs a sign-up screen that gathers personal, family and optional business details, a profile
 * photo, an identity document image and an optional PDF resume, then sends them in one multipart
 * request. On creation it loads the city list, or reuses the shared AppConst list, and then the
 * register categories; these fill two spinners whose choices are copied into text fields that open
 * the spinner on tap. Submitting runs isValid first. If the server reports a verified mobile, the
 * user is stored and the main screen opens; otherwise an OTP dialog collects a code, and verifyOtp
 * checks it before doing the same. Images come from the camera or the gallery, pass through
 * runtime permission prompts and the cropper, and isImage decides which of the two image slots a
 * result fills.
 */
package com.tellatix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellatix.Model.ApiStatusInfo;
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
import retrofit2.Response;

/**
 * The activity is its own click and spinner-selection listener, so onClick and onItemSelected
 * switch on the view id to tell the sources apart.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    /**
     * Backs categoryAdapter. Once loaded, index 0 is a "select category" placeholder and the last
     * index is an appended Other entry; the server categories sit between them.
     */
    private ArrayList<CategoryInfo> subCategories;
    private TextInputLayout itlOtherCategory;
    private View viewOther;


    private EditText etName, etFatherName, etMotherName, etEmail, etMobileNumber, etAddress, etPassword, etBirthDate, etAnniversaryDate;
    private EditText etMaleFamily, etFemaleFamily, etTotalFamily, etBloodGroup, etMaritalStatus, etCity, etCategory;
    private EditText etBusinessName, etBusinessNumber, etBusinessAddress, etOtherCategory;
    private RadioGroup rgGender;
    private CircleImageView ivUser;
    private Spinner spMaritalStatus, spBloodGroup, spCity, spCategory;
    private LinearLayout llAnniversary;
    /**
     * Each dialog is kept in a field so that its open method can skip building a second copy while
     * one is already showing.
     */
    private AlertDialog otpVerificationDialog, permissionDialog, permissionNotifyDialog;
    /**
     * Holds the current image URI. It is first the camera's output target, then the gallery pick,
     * then the crop output that getFileAndSetImage reads.
     */
    private Uri uriImage;
    private TextView tvResume, tvResumeRemove, tvTerms;
    /**
     * fileImage is the camera target file, fileImageImage the profile photo upload,
     * fileImageDocument the identity document upload, and fileResume the chosen PDF, which is null
     * when none is chosen.
     */
    private File fileResume, fileImage, fileImageImage, fileImageDocument;
    private ImageView ivDoc;
    private TextView tvDoc;
    /**
     * Chooses the slot for the next image result: true fills the profile photo (ivUser), false
     * fills the document (ivDoc).
     */
    private Boolean isImage = false;
    /**
     * When true, gallery and camera images go through the cropper before they are shown. When
     * false, they are used directly.
     */
    private Boolean isCropImage = true;
    /**
     * Wraps the static AppConst.cityInfoList itself. Changes made to that list by cities() show up
     * after notifyDataSetChanged.
     */
    private ArrayAdapter<CityInfo> cityAdapter;
    private ArrayAdapter<CategoryInfo> categoryAdapter;
    private CheckBox cbTerms;

    private EditText etSurName;
    private EditText etWife;
    private EditText etPGrandFather, etPGrandMother, etPGrandFatherCity;
    private EditText etMGrandFatherSurname, etMGrandFather, etMGrandMother, etMGrandFatherCity, etMGrandFatherAddress, etMGrandFatherBusiness;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // Must run before findComponent, which attaches the two adapters built here to the
        // spinners.
        initArrayList();
        findComponent();
        // A camera target set before this screen was recreated (the camera app was open) is
        // restored, so the capture reaches the crop screen.
        if (savedInstanceState != null) {
            uriImage = savedInstanceState.getParcelable("uriImage");
            isImage = savedInstanceState.getBoolean("isImage");
        }
        // The free-text category field stays hidden until the Other entry is selected.
        updateOtherCategoryUI(false);

        // Starts the loading chain: cities, then subcategory.
        cities();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uriImage", uriImage);
        outState.putBoolean("isImage", isImage);
    }

    private void initArrayList() {

        subCategories = new ArrayList<>();
        // Seeds the shared list with a placeholder whose id is 0, so the city spinner has a
        // position 0 that isValid rejects. The list is only seeded when empty because it is static
        // and survives across visits.
        if (AppConst.cityInfoList.size() == 0) {
            AppConst.cityInfoList.add(new CityInfo(getString(R.string.text_select_city), 0));
        }
        cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, AppConst.cityInfoList);
        categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, subCategories);

    }

    private void findComponent() {
        initToolBar(getString(R.string.text_register));
        // The submit action lives in the toolbar's right menu. It hides the keyboard and only
        // calls registerUser when every check in isValid passes.
        initRightMenu(getString(R.string.text_submit), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard(etName);
                if (isValid()) {
                    registerUser();
                }
            }
        });
        showBannerAds();

        ivUser = findViewById(R.id.ivUser);
        etName = findViewById(R.id.etName);
        etFatherName = findViewById(R.id.etFatherName);
        etMotherName = findViewById(R.id.etMotherName);
        etEmail = findViewById(R.id.etEmail);
        etMobileNumber = findViewById(R.id.etMobileNumber);
        etAddress = findViewById(R.id.etAddress);
        etPassword = findViewById(R.id.etPassword);
        etBirthDate = findViewById(R.id.etBirthDate);
        etAnniversaryDate = findViewById(R.id.etAnniversaryDate);
        etMaleFamily = findViewById(R.id.etMaleFamily);
        etFemaleFamily = findViewById(R.id.etFemaleFamily);
        etTotalFamily = findViewById(R.id.etTotalFamily);
        etBloodGroup = findViewById(R.id.etBloodGroup);
        etMaritalStatus = findViewById(R.id.etMaritalStatus);
        etCity = findViewById(R.id.etCity);
        etCategory = findViewById(R.id.etCategory);
        llAnniversary = findViewById(R.id.llAnniversary);
        spMaritalStatus = findViewById(R.id.spMaritalStatus);
        spBloodGroup = findViewById(R.id.spBloodGroup);
        spCity = findViewById(R.id.spCity);
        spCategory = findViewById(R.id.spCategory);
        rgGender = findViewById(R.id.rgGender);
        etBusinessName = findViewById(R.id.etBusinessName);
        etBusinessNumber = findViewById(R.id.etBusinessNumber);
        etBusinessAddress = findViewById(R.id.etBusinessAddress);

        etSurName = findViewById(R.id.etSurName);
        etWife = findViewById(R.id.etWife);
        etPGrandFather = findViewById(R.id.etPGrandFather);
        etPGrandMother = findViewById(R.id.etPGrandMother);
        etPGrandFatherCity = findViewById(R.id.etPGrandFatherCity);
        etMGrandFatherSurname = findViewById(R.id.etMGrandFatherSurname);
        etMGrandFather = findViewById(R.id.etMGrandFather);
        etMGrandMother = findViewById(R.id.etMGrandMother);
        etMGrandFatherCity = findViewById(R.id.etMGrandFatherCity);
        etMGrandFatherAddress = findViewById(R.id.etMGrandFatherAddress);
        etMGrandFatherBusiness = findViewById(R.id.etMGrandFatherBusiness);


        // Attached here because the adapters are built in initArrayList, which onCreate calls
        // first.
        spCity.setAdapter(cityAdapter);
        spCategory.setAdapter(categoryAdapter);

        spMaritalStatus.setOnItemSelectedListener(this);
        spBloodGroup.setOnItemSelectedListener(this);
        spCity.setOnItemSelectedListener(this);
        spCategory.setOnItemSelectedListener(this);

        ivDoc = findViewById(R.id.ivDoc);
        tvDoc = findViewById(R.id.tvDoc);
        ivDoc.setOnClickListener(this);
        tvDoc.setOnClickListener(this);

        tvResumeRemove = findViewById(R.id.tvResumeRemove);
        tvResume = findViewById(R.id.tvResume);
        tvTerms = findViewById(R.id.tvTerms);
        cbTerms = findViewById(R.id.cbTerms);

        viewOther = findViewById(R.id.viewOther);
        etOtherCategory = findViewById(R.id.etOtherCategory);
        itlOtherCategory = findViewById(R.id.itlOtherCategory);

        tvResumeRemove.setOnClickListener(this);
        tvResume.setOnClickListener(this);

        // The resume label starts as "upload". onClick and onActivityResult switch it between
        // upload and remove to reflect whether fileResume is set.
        tvResumeRemove.setText(getResources().getString(R.string.text_upload));

        ivUser.setOnClickListener(this);
        etBirthDate.setOnClickListener(this);
        etAnniversaryDate.setOnClickListener(this);
        etMaritalStatus.setOnClickListener(this);
        etBloodGroup.setOnClickListener(this);
        etCity.setOnClickListener(this);
        etCategory.setOnClickListener(this);
        // An empty tag lets registerUser call getTag().toString() on the birth date without a null
        // check, even before a date is picked.
        etBirthDate.setTag("");
        // Underlines only the terms part of the text through HTML. A tap on it opens the terms
        // page from onClick.
        tvTerms.setText(AppUtils.fromHtml(getResources().getString(R.string.text_link_sign_up_privacy) + " <u>" + getResources().getString(R.string.text_t_and_c) + "</u>"));
        tvTerms.setOnClickListener(this);

        etMaleFamily.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty fields count as 0, so entering 2 males and leaving females blank sets the
                // total to "2", and adding 3 females makes it "5".
                int mCount = Integer.parseInt(TextUtils.isEmpty(etMaleFamily.getText().toString().trim()) ? "0" : etMaleFamily.getText().toString().trim());
                int fCount = Integer.parseInt(TextUtils.isEmpty(etFemaleFamily.getText().toString().trim()) ? "0" : etFemaleFamily.getText().toString().trim());
                etTotalFamily.setText((mCount + fCount) + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Mirrors the male watcher, so an edit to either count refreshes the total.
        etFemaleFamily.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int mCount = Integer.parseInt(TextUtils.isEmpty(etMaleFamily.getText().toString().trim()) ? "0" : etMaleFamily.getText().toString().trim());
                int fCount = Integer.parseInt(TextUtils.isEmpty(etFemaleFamily.getText().toString().trim()) ? "0" : etFemaleFamily.getText().toString().trim());
                etTotalFamily.setText((mCount + fCount) + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void openOTPVerificationDialog(UserInfo userInfo, int userId) {
        // Skips creating a new dialog while one is already showing, so repeated calls never stack
        // OTP dialogs.
        if (otpVerificationDialog == null || !otpVerificationDialog.isShowing()) {
            View confirmDialog = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.dialog_otp_confirm, null);
            Button btnConfirm = confirmDialog.findViewById(R.id.btnConfirm);
            EditText etMobileOTP = confirmDialog.findViewById(R.id.etMobileOTP);
            EditText etEmailOTP = confirmDialog.findViewById(R.id.etEmailOTP);
            AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
            builder.setView(confirmDialog);
            // Back cannot dismiss it. In this class it is dismissed only after verifyOtp reports
            // success.
            builder.setCancelable(false);
            otpVerificationDialog = builder.create();
            otpVerificationDialog.show();
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otpMobile = etMobileOTP.getText().toString().trim();
                    String otpEmail = etEmailOTP.getText().toString().trim();
                    // A blank mobile OTP shows a toast and keeps the dialog open. Any non-blank
                    // code is sent with the user's id and mobile number.
                    if (TextUtils.isEmpty(otpMobile)) {
                        AppUtils.showToast(baseActivity, baseActivity.getString(R.string.msg_valid_enter_mobile_otp));
                    } else {
                        verifyOtp(userInfo, userId, otpMobile);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // After the default handling finishes this screen, the login screen is opened instead of
        // returning to whatever was below.
        super.onBackPressed();
        gotoLoginActivity();
    }

    @Override
    public void onResume() {
        // Registered while the screen is visible and unregistered in onPause, so "otp" broadcasts
        // are only received in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private boolean isValid() {
        // The checks run in form order and stop at the first failure, so the user sees one
        // snackbar for the earliest bad field. True is returned only when every branch is passed.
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
        } else if (etPassword.getText().toString().trim().length() < 6) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_password));
        } else if (TextUtils.isEmpty(etBirthDate.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_birth_date));
        } else if (fileImageDocument == null) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_document));
        } else if (spMaritalStatus.getSelectedItemPosition() == -1 || spMaritalStatus.getSelectedItemPosition() == 0) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_marital_status));
        } else if (spBloodGroup.getSelectedItemPosition() == -1 || spBloodGroup.getSelectedItemPosition() == 0) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_blood_group));
        } else if (spCity.getSelectedItemPosition() == -1 || spCity.getSelectedItemPosition() == 0) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_city));
        } else if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_personal_address));
        // Business details are only required once a category has been chosen
        } else if (spCategory.getSelectedItemPosition() > 0 && spCategory.getSelectedItemPosition() == subCategories.size() - 1 && TextUtils.isEmpty(etOtherCategory.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_other_category));
        } else if (spCategory.getSelectedItemPosition() > 0 && TextUtils.isEmpty(etBusinessName.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_business_name));
        } else if (spCategory.getSelectedItemPosition() > 0 && etBusinessNumber.getText().toString().trim().length() != 10) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_business_mobile_number));
        } else if (spCategory.getSelectedItemPosition() > 0 && TextUtils.isEmpty(etBusinessAddress.getText().toString().trim())) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_business_address));
        } else if (!cbTerms.isChecked()) {
            AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_accept_trm));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etBirthDate:
                openDatePicker(etBirthDate, false, true);
                break;

            case R.id.etAnniversaryDate:
                openDatePicker(etAnniversaryDate, false, true);
                break;

            case R.id.etMaritalStatus:
                // The text fields only display the choice; a tap forwards to the hidden spinner's
                // dropdown, and onItemSelected writes the result back.
                spMaritalStatus.performClick();
                break;

            case R.id.etBloodGroup:
                spBloodGroup.performClick();
                break;

            case R.id.etCity:
                spCity.performClick();
                break;

            case R.id.etCategory:
                spCategory.performClick();
                break;

            case R.id.ivUser:
                // isImage is set before the chooser opens because onActivityResult and
                // getFileAndSetImage read it later to choose the target slot.
                isImage = true;
                openImageChooserDialog();
                break;

            case R.id.ivDoc:
            case R.id.tvDoc:
                // The document image view and its label both start the same chooser.
                isImage = false;
                openImageChooserDialog();
                break;

            case R.id.tvResume:
                showFileChooser();
                break;

            case R.id.tvResumeRemove:
                // The same label acts as a toggle: with a resume set, a tap clears it and resets
                // the label to upload; without one, it opens the PDF chooser.
                if (fileResume != null) {
                    fileResume = null;
                    tvResumeRemove.setText(getResources().getString(R.string.text_upload));
                } else {
                    showFileChooser();
                }
                break;

            case R.id.tvTerms:
                gotoWebPageActivity(false);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.spMaritalStatus:
                // Positions 0 and 1 hide the anniversary row and any higher position shows it.
                etMaritalStatus.setText(spMaritalStatus.getSelectedItem().toString());
                if (spMaritalStatus.getSelectedItemPosition() != 0 && spMaritalStatus.getSelectedItemPosition() != 1) {
                    llAnniversary.setVisibility(View.VISIBLE);
                } else {
                    llAnniversary.setVisibility(View.GONE);
                }
                break;
            case R.id.spCategory:
                etCategory.setText(spCategory.getSelectedItem().toString());
                // The free-text field is shown only when the last entry, the appended Other, is
                // chosen, and hidden for any other position.
                updateOtherCategoryUI(i == (subCategories.size() - 1));
                break;
            case R.id.spCity:
                etCity.setText(spCity.getSelectedItem().toString());
                break;

            case R.id.spBloodGroup:
                etBloodGroup.setText(spBloodGroup.getSelectedItem().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void openImageChooserDialog() {
        // Both camera and storage read access must already be granted. Otherwise both are
        // requested under one code, and onRequestPermissionsResult reopens this chooser once both
        // are granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            final CharSequence[] items = {getString(R.string.text_take_photo), getString(R.string.text_choose_from_lib), getString(R.string.text_cancel)};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.text_add_photo));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {
                        // A timestamped name in external storage gives each capture its own target
                        // file.
                        fileImage = new File(android.os.Environment.getExternalStorageDirectory(), "file" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                        Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            uriImage = FileProvider.getUriForFile(baseActivity, getApplicationContext().getPackageName() + ".provider", fileImage);
                        } else {
                            uriImage = Uri.fromFile(fileImage);
                        }
                        // The target URI is also kept in uriImage, since the camera branch of
                        // onActivityResult reads that field instead of the returned intent.
                        camIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriImage);
                        startActivityForResult(camIntent, AppConst.REQUEST_IMAGE_CAMERA);

                    } else if (item == 1) {
                        // The gallery pick is wrapped in a chooser. Its URI arrives as the result
                        // intent's data.
                        Intent galIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(Intent.createChooser(galIntent, "Select Image From Gallery"), AppConst.REQUEST_IMAGE_GALLERY);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes used on this screen are 4 for the PDF resume, 1 for the gallery, 2 for the
        // camera and Crop.REQUEST_CROP for the cropper, whose error is shown. Any other result that
        // is not RESULT_OK falls through to the superclass.
        if (requestCode == AppConst.REQUEST_PDF && resultCode == RESULT_OK) {
            // The picked content URI is turned into a file path through FilePath, and the label
            // flips to remove so a second tap clears it.
            if (data != null && data.getData() != null) {
                fileResume = new File(FilePath.getPath(this, data.getData()));
                tvResumeRemove.setText(getResources().getString(R.string.text_remove));
            }
        } else if (requestCode == AppConst.REQUEST_IMAGE_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                // The picked URI replaces the camera target, so the crop or preview below uses the
                // gallery image.
                uriImage = data.getData();
                if (isCropImage) {
                    beginCrop(uriImage);
                } else {
                    getFileAndSetImage();
                }
            }
        } else if (requestCode == AppConst.REQUEST_IMAGE_CAMERA && resultCode == RESULT_OK) {
            // The camera returns no URI here; the target stored in uriImage before launch is used.
            if (isCropImage) {
                beginCrop(uriImage);
            } else {
                // Without cropping, the capture is first passed through the EXIF rotation helper,
                // and the URI it returns replaces uriImage.
                uriImage = AppUtils.checkExifRotation(uriImage, baseActivity);
                getFileAndSetImage();
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                // The cropped file's URI replaces the source URI, so the upload file and the
                // preview both use the cropped image.
                uriImage = Crop.getOutput(data);
                getFileAndSetImage();
            } else if (resultCode == Crop.RESULT_ERROR) {
                // A crop error shows its message; a cancelled crop changes nothing.
                AppUtils.showToast(baseActivity, Crop.getError(data).getMessage());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void getFileAndSetImage() {
        // A null URI leaves both slots and their files unchanged.
        if (uriImage != null) {
            if (isImage) {
                // The upload file comes from the path the helper resolves for the URI, while Glide
                // loads the preview straight from the URI.
                fileImageImage = new File(AppUtils.getRealPathFromURI(this, uriImage));
                //Setting to Glide
                GlideApp.with(this).load(uriImage).into(ivUser);
            } else {
                fileImageDocument = new File(AppUtils.getRealPathFromURI(this, uriImage));
                //Setting to Glide
                GlideApp.with(this).load(uriImage).into(ivDoc);
            }
        }
    }

    public void beginCrop(Uri sourceUri) {
        // The crop writes to a new timestamped file in external storage. Its result comes back to
        // onActivityResult under Crop.REQUEST_CROP.
        Uri outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "file" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        Crop.of(sourceUri, outputUri).start(baseActivity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Indexes follow the order of the request array: 0 is CAMERA and 1 is
        // READ_EXTERNAL_STORAGE. Only a grant of both reopens the chooser; a denial of either
        // explains or points to the settings.
        if (grantResults.length > 0 && requestCode == AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE) {
            // The camera result is checked before the storage result. A camera denial takes the
            // first branch even when storage was also denied.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openImageChooserDialog();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // If the rationale can still be shown, the explanation dialog offers a retry.
                // Otherwise the system will no longer prompt, so the user is sent toward the app
                // settings.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    openPermissionDialog();
                } else {
                    closedPermissionDialog();
                    openPermissionNotifyDialog(AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
                }
            } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    openPermissionDialog();
                } else {
                    closedPermissionDialog();
                    openPermissionNotifyDialog(AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
                }
            }
        }
    }

    private void openPermissionDialog() {
        // Like the OTP dialog, the rationale dialog is only built when none is showing.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                    .setMessage(getResources().getString(R.string.msg_reason_for_camera_permission))
                    .setPositiveButton(getString(R.string.text_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry asks for both permissions again under the same code, so the
                            // answer flows back through onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
                            closedPermissionDialog();
                        }
                    })
                    .setNegativeButton(getString(R.string.text_i_am_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closedPermissionDialog();
                        }
                    });

            permissionDialog = builder.create();
            permissionDialog.show();
        }
    }

    private void openPermissionNotifyDialog(final int code) {
        if (permissionNotifyDialog == null || !permissionNotifyDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                    .setMessage(getResources().getString(R.string.msg_permission_notification))
                    .setPositiveButton(getString(R.string.text_setting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closedPermissionNotifyDialog();
                            // The request code is handed on to gotoAppSetting together with the
                            // settings request.
                            gotoAppSetting(code);
                        }
                    })
                    .setNegativeButton(getString(R.string.text_close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closedPermissionNotifyDialog();
                        }
                    });

            permissionNotifyDialog = builder.create();
            permissionNotifyDialog.show();
        }
    }

    private void closedPermissionDialog() {
        // Clearing the field after dismissing lets the next open call build a fresh dialog.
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

    private void cities() {
        // Two or more entries means the placeholder plus at least one city already loaded, so the
        // network call is skipped and the chain moves straight to categories.
        if (AppConst.cityInfoList.size() >= 2) {
            subcategory();
        } else if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showToast(baseActivity, baseActivity.getString(R.string.text_no_internet_connection));
        } else {
            AppUtils.showSimpleProgressDialog(baseActivity, true);
            Map<String, String> paramsMap = new HashMap<>();
            // The city request carries an empty parameter map.
            Call<CityResponse> cities = baseActivity.apiInterface.cities(paramsMap);
            AppLog.LogAPIParam(TAG, String.valueOf(cities.request().url()), paramsMap);
            cities.enqueue(new retrofit2.Callback<CityResponse>() {
                @Override
                public void onResponse(Call<CityResponse> call, Response<CityResponse> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));

                    // A missing body or a null city list leaves the list as it was. A server-side
                    // failure only shows the server's message.
                    if (response != null && response.body() != null) {
                        if (response.body().getSuccess()) {
                            if (response.body().getCities() != null) {
                                // The list is rebuilt in place, with the placeholder put back at
                                // index 0, because cityAdapter holds this same list object.
                                AppConst.cityInfoList.clear();
                                AppConst.cityInfoList.add(new CityInfo(getString(R.string.text_select_city), 0));
                                AppConst.cityInfoList.addAll(response.body().getCities());
                            }
                        } else {
                            AppUtils.showCustomSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                        }
                    }
                    // The adapter is refreshed and categories are requested after every response,
                    // whether the server succeeded or not.
                    cityAdapter.notifyDataSetChanged();
                    subcategory();
                }

                @Override
                public void onFailure(Call<CityResponse> call, Throwable t) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                    // A network failure still moves on to loading categories, so the category
                    // spinner can fill even without cities.
                    subcategory();
                }
            });
        }
    }


    /**
     * Called only after the city step. It opens no progress dialog of its own and closes the one
     * cities() may have left open.
     */
    private void subcategory() {
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showToast(baseActivity, baseActivity.getString(R.string.text_no_internet_connection));
        } else {
            Call<CategoryResponse> subCategory = baseActivity.apiInterface.mainCategory();
            AppLog.LogAPIParam(TAG, String.valueOf(subCategory.request().url()));
            subCategory.enqueue(new retrofit2.Callback<CategoryResponse>() {
                @Override
                public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));

                    if (response != null && response.body() != null) {
                        if (response.body().getSuccess()) {
                            // The list is rebuilt only on success, in the same order as before:
                            // placeholder, server categories, then Other.
                            subCategories.clear();
                            subCategories.add(new CategoryInfo(getString(R.string.text_select_category)));
                            if (response.body().getCategory() != null) {
                                for (CategoryInfo categoryInfo : response.body().getCategory()) {
                                    // Only categories whose register flag equals 1 are offered
                                    // here; all others are left out.
                                    if (categoryInfo.getIsRegisterCategory() == 1) {
                                        subCategories.add(categoryInfo);
                                    }
                                }
                            }
                            // Other is always the last entry, which is why isValid, onItemSelected
                            // and registerUser test for position size - 1.
                            subCategories.add(new CategoryInfo(getString(R.string.text_other)));
                        } else {
                            AppUtils.showCustomSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                        }
                    }
                    categoryAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<CategoryResponse> call, Throwable t) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }

    private void registerUser() {
        // Offline, the snackbar's action calls registerUser again rather than failing silently.
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    registerUser();
                }
            });
        } else {
            AppUtils.showSimpleProgressDialog(baseActivity, true);
            // Every form value is sent as a text part keyed by the server's field name; the three
            // files go as separate multipart parts.
            Map<String, RequestBody> paramsMap = new HashMap<>();
            paramsMap.put("email", ApiClient.makeTextRequestBody(etEmail.getText().toString().trim()));
            paramsMap.put("name", ApiClient.makeTextRequestBody(etName.getText().toString().trim()));
            paramsMap.put("father_name", ApiClient.makeTextRequestBody(etFatherName.getText().toString().trim()));
            paramsMap.put("mother_name", ApiClient.makeTextRequestBody(etMotherName.getText().toString().trim()));
            paramsMap.put("mobile", ApiClient.makeTextRequestBody(etMobileNumber.getText().toString().trim()));
            paramsMap.put("password", ApiClient.makeTextRequestBody(etPassword.getText().toString().trim()));
            // The confirmation field is filled from the same password field, since the form has no
            // second entry.
            paramsMap.put("confirm_password", ApiClient.makeTextRequestBody(etPassword.getText().toString().trim()));
            paramsMap.put("address", ApiClient.makeTextRequestBody(etAddress.getText().toString().trim()));
            // Any state other than the male button being checked, including no choice at all, is
            // sent as "Female".
            paramsMap.put("gender", ApiClient.makeTextRequestBody(rgGender.getCheckedRadioButtonId() == R.id.rbMale ? "Male" : "Female"));
            paramsMap.put("blood_group", ApiClient.makeTextRequestBody(etBloodGroup.getText().toString().trim()));
            paramsMap.put("marriage_status", ApiClient.makeTextRequestBody(etMaritalStatus.getText().toString().trim()));
            // Blank counts are sent as "0", matching how the watchers treat empty fields.
            paramsMap.put("family_members", ApiClient.makeTextRequestBody(TextUtils.isEmpty(etTotalFamily.getText().toString().trim()) ? "0" : etTotalFamily.getText().toString().trim()));
            paramsMap.put("boys", ApiClient.makeTextRequestBody(TextUtils.isEmpty(etMaleFamily.getText().toString().trim()) ? "0" : etMaleFamily.getText().toString().trim()));
            paramsMap.put("girls", ApiClient.makeTextRequestBody(TextUtils.isEmpty(etFemaleFamily.getText().toString().trim()) ? "0" : etFemaleFamily.getText().toString().trim()));
            // The birth date is taken from the view's tag, not its displayed text. The tag starts
            // as the empty string set in findComponent.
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


            // The anniversary date is sent only once its tag has been set, since this view is
            // given no starting tag.
            if (etAnniversaryDate.getTag() != null) {
                paramsMap.put("anniversary_date", ApiClient.makeTextRequestBody(etAnniversaryDate.getTag().toString().trim()));
            }
            // Position 0 is the placeholder, so no category is sent. The last position sends the
            // literal "other" with the typed name; any other position sends that entry's id.
            if (spCategory.getSelectedItemPosition() > 0) {
                if (spCategory.getSelectedItemPosition() == subCategories.size() - 1) {
                    paramsMap.put("category_id", ApiClient.makeTextRequestBody("other"));
                    paramsMap.put("category_name", ApiClient.makeTextRequestBody(etOtherCategory.getText().toString()));
                } else {
                    paramsMap.put("category_id", ApiClient.makeTextRequestBody(subCategories.get(spCategory.getSelectedItemPosition()).getId()));
                }
            }

            // Business fields are always sent, even when empty; isValid only requires them once a
            // category is chosen.
            paramsMap.put("business", ApiClient.makeTextRequestBody(etBusinessName.getText().toString().trim()));
            paramsMap.put("business_mobile", ApiClient.makeTextRequestBody(etBusinessNumber.getText().toString().trim()));
            paramsMap.put("business_address", ApiClient.makeTextRequestBody(etBusinessAddress.getText().toString().trim()));
            // The city id is looked up by spinner position in the shared list. isValid guarantees
            // the position is above 0, so the placeholder id is never sent.
            paramsMap.put("city_id", ApiClient.makeTextRequestBody(AppConst.cityInfoList.get(spCity.getSelectedItemPosition()).getId()));
            paramsMap.put("token", ApiClient.makeTextRequestBody(preferenceHelper.getDeviceToken()));
            // The profile photo and resume may still be null here; only the document file is
            // guaranteed by isValid.
            MultipartBody.Part imageFileImageBody = ApiClient.makeMultipartRequestBody("image", fileImageImage);
            MultipartBody.Part imageFileDocBody = ApiClient.makeMultipartRequestBody("id_proof", fileImageDocument);
            MultipartBody.Part imageFileResumeBody = ApiClient.makeMultipartRequestBody("resume", fileResume);
            Call<UserResponse> registerUser = baseActivity.apiInterface.register(imageFileImageBody, imageFileDocBody, imageFileResumeBody, paramsMap);
            // Passwords are kept out of the log
            Map<String, RequestBody> logParamsMap = new HashMap<>(paramsMap);
            logParamsMap.remove("password");
            logParamsMap.remove("confirm_password");
            AppLog.LogAPIParamWithBody(TAG, String.valueOf(registerUser.request().url()), logParamsMap);
            registerUser.enqueue(new retrofit2.Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));

                    if (response != null && response.body() != null) {
                        AppUtils.showToast(baseActivity, response.body().getMessage());
                        if (response.body().getSuccess()) {
                            // A verified mobile logs the user straight in. Any other value opens
                            // the OTP dialog with the returned user and id.
                            if (response.body().getUser().getIsMobileVerified().equalsIgnoreCase("verified")) {
                                preferenceHelper.putUserID(response.body().getUser().getId());
                                preferenceHelper.putUserInfo(response.body().getUser());
                                // The selected city is refreshed from preferences right after the
                                // user is stored.
                                AppConst.selectedCityID = preferenceHelper.getCityId();

                                gotoMainActivity();
                            } else {
                                openOTPVerificationDialog(response.body().getUser(), response.body().getUser().getId());
                            }
                        } else {
                            if (response.body().getErrors() != null) {
                                // Each field's messages are joined on newlines, so errors {email:
                                // [taken], mobile: [short]} become "\ntaken\nshort". The order of
                                // the fields follows the map's key set.
                                StringBuilder stringBuilder = new StringBuilder();
                                for (String key : response.body().getErrors().keySet()) {
                                    ArrayList<String> error = response.body().getErrors().get(key);
                                    for (String str : error) {
                                        stringBuilder.append("\n" + str);
                                    }
                                }
                                // The snackbar is skipped when every message was blank.
                                if (!TextUtils.isEmpty(stringBuilder.toString().trim())) {
                                    AppUtils.showCustomSimpleSnackBar(coordinatorLayout, stringBuilder.toString());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }

    private void verifyOtp(UserInfo userInfo, int userId, String otp) {
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showToast(baseActivity, baseActivity.getString(R.string.text_no_internet_connection));
        } else {
            AppUtils.showSimpleProgressDialog(baseActivity, true);
            Map<String, String> paramsMap = new HashMap<>();
            // The id and mobile come from the user returned by registration, not from the form
            // fields.
            paramsMap.put("user_id", String.valueOf(userId));
            paramsMap.put("mobile", userInfo.getMobile());
            paramsMap.put("otp", otp);
            Call<ApiStatusInfo> verifyMobile = baseActivity.apiInterface.verityNumber(paramsMap);
            // The OTP is kept out of the log
            Map<String, String> logParamsMap = new HashMap<>(paramsMap);
            logParamsMap.remove("otp");
            AppLog.LogAPIParam(TAG, String.valueOf(verifyMobile.request().url()), logParamsMap);
            verifyMobile.enqueue(new retrofit2.Callback<ApiStatusInfo>() {
                @Override
                public void onResponse(Call<ApiStatusInfo> call, Response<ApiStatusInfo> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));

                    if (response != null && response.body() != null) {
                        AppUtils.showToast(baseActivity, response.body().getMessage());
                        if (response.body().getSuccess()) {
                            // Success closes the OTP dialog and stores the registration user
                            // object, then opens the main screen just as the verified path in
                            // registerUser does.
                            otpVerificationDialog.dismiss();
                            preferenceHelper.putUserID(userInfo.getId());
                            preferenceHelper.putUserInfo(userInfo);
                            AppConst.selectedCityID = preferenceHelper.getCityId();
                            gotoMainActivity();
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

    private void showFileChooser() {
        // ACTION_GET_CONTENT is limited to PDF and wrapped in a chooser; the result comes back
        // under AppConst.REQUEST_PDF.
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Pdf file for Resume"), AppConst.REQUEST_PDF);
    }

    private void updateOtherCategoryUI(Boolean isShow) {
        // The text input and its companion view are shown or hidden together.
        if (isShow) {
            itlOtherCategory.setVisibility(View.VISIBLE);
            viewOther.setVisibility(View.VISIBLE);
        } else {
            itlOtherCategory.setVisibility(View.GONE);
            viewOther.setVisibility(View.GONE);
        }
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receives only local broadcasts registered with the "otp" filter, and only while the
            // screen is resumed.
            if (intent.getAction().equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");
            }
        }
    };

}
