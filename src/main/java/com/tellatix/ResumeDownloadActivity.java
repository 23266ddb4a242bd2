/*
 * Lists the resumes the server returns and, when the passed category allows it, lets the user
 * upload a new one as a camera photo, a gallery image or a PDF. Reading the list is a single
 * resumeList request that appends to the list behind the adapter; swipe-to-refresh and a
 * successful upload both clear that list and request it again. The upload runs from the add button
 * through a permission check, a chooser dialog and an activity result, sometimes via the crop
 * screen, and ends in a multipart request. The steps share uriImage and fileResume, and uriImage
 * is saved so it survives the activity being recreated.
 */
package com.tellatix;

import android.Manifest;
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
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.tellatix.Adapters.ResumeAdapter;
import com.tellatix.Model.CategoryInfo;
import com.tellatix.Model.ResumeInfo;
import com.tellatix.Model.ResumeResponse;
import com.tellatix.Model.UserResponse;
import com.tellatix.Retrofit.ApiClient;
import com.tellatix.Utils.AppConst;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.EmptyRecyclerView;
import com.tellatix.Utils.FilePathNew;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResumeDownloadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag passed to AppLog for every request and response logged here.
     */
    private static final String TAG = ResumeDownloadActivity.class.getSimpleName();

    private EmptyRecyclerView recyclerView;
    private LinearLayout llEmptyView;
    private CoordinatorLayout coordinatorLayout;

    private ResumeAdapter resumeAdapter;
    /**
     * Backs the adapter and is shared with it; getData only appends to it, so every reload clears
     * it first or rows would repeat.
     */
    private ArrayList<ResumeInfo> resumeInfoArrayList;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Page bounds read by the scroll listener; each reload resets both to 1.
     */
    private int pageIndex = 1;
    private int pageLastIndex = 1;
    private Boolean isLoading = false;

    private SwipeRefreshLayout swipeContainer;
    private FloatingActionButton fbAdd;

    private CategoryInfo categoryInfo;
    private AlertDialog permissionDialog, permissionNotifyDialog;
    /**
     * When true, camera and gallery images go through the crop screen before upload; when false
     * they upload directly, and camera images first get their EXIF rotation checked.
     */
    private Boolean isCropImage = true;
    /**
     * File sent by uploadPDF; it is set as the camera capture target, from a picked PDF's path, or
     * from the path of uriImage in getFileAndUpload.
     */
    private File fileResume;
    /**
     * Camera output target, then the picked gallery image, then the crop output, in that order
     * within one upload.
     */
    private Uri uriImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);

        // Null when the intent carries no "data" extra; findComponent then hides the add button.
        categoryInfo = (CategoryInfo) getIntent().getSerializableExtra("data");
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        findComponent();
        // A camera target set before this screen was recreated (the camera app was open) is
        // restored, so the capture reaches the crop screen.
        if (savedInstanceState != null) {
            uriImage = savedInstanceState.getParcelable("uriImage");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target so a capture that returns after the activity was recreated can
        // still be cropped.
        outState.putParcelable("uriImage", uriImage);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void findComponent() {
        initToolBar(getString(R.string.text_download_form));
        showBannerAds();
        showCustomAds("appt_history");

        resumeInfoArrayList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        llEmptyView = findViewById(R.id.llEmptyView);
        swipeContainer = findViewById(R.id.swipeContainer);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        fbAdd = findViewById(R.id.fbAdd);
        // Upload is offered only when the flag equals 1; this also means categoryInfo is non-null
        // whenever uploadPDF reads its id, because fbAdd is the only way to start an upload.
        if (categoryInfo != null && categoryInfo.getAllowResumeUpload() == 1) {
            fbAdd.setVisibility(View.VISIBLE);
            fbAdd.setOnClickListener(this);

        } else {
            fbAdd.setVisibility(View.GONE);
        }

        pageIndex = 1;
        pageLastIndex = 1;

        // The adapter must exist before getData, since its callbacks notify resumeAdapter.
        initAdapter();
        getData(true);
    }

    private void initAdapter() {
        // Rows are bound to the shared list, so adapterPosition indexes resumeInfoArrayList
        // directly; a row without a resume URL does nothing when tapped.
        resumeAdapter = new ResumeAdapter(baseActivity, resumeInfoArrayList) {
            @Override
            public void onClickItem(int adapterPosition) {
                ResumeInfo resumeInfo = resumeInfoArrayList.get(adapterPosition);
                if (!TextUtils.isEmpty(resumeInfo.getResumeUrl())) {
                    downloadPDF(resumeInfo.getResumeUrl(), String.valueOf(resumeInfo.getName()), "");
                }
            }
        };

        linearLayoutManager = new LinearLayoutManager(baseActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(resumeAdapter);
        recyclerView.setEmptyView(llEmptyView);

        // Clears and notifies before fetching, because getData appends the response to whatever
        // the list still holds.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                pageLastIndex = 1;
                resumeInfoArrayList.clear();
                resumeAdapter.notifyDataSetChanged();
                getData(true);
            }
        });

    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Child count is the number of rows attached to the layout now, and item count is the
            // number of rows in the adapter.
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading && pageIndex <= pageLastIndex) {
                // True when the last row is visible and the list has at least 4 rows; for example
                // 10 rows, first visible position 6 and 4 visible gives 6 + 4 = 10, which is at
                // least 10.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= 4) {
                    // the list is loaded in a single request, so nothing more is fetched here
                }
            }
        }
    };

    /**
     * Fetches the whole resume list in one call. With progressShow true the swipe spinner is shown
     * for the duration.
     */
    private void getData(Boolean progressShow) {
        if (progressShow)
            swipeContainer.setRefreshing(true);

        Call<ResumeResponse> resumeResponseCall = baseActivity.apiInterface.resumeList();
        AppLog.LogAPIParam(TAG, String.valueOf(resumeResponseCall.request().url()));
        resumeResponseCall.enqueue(new Callback<ResumeResponse>() {
            @Override
            public void onResponse(Call<ResumeResponse> call, Response<ResumeResponse> response) {
                // Also dismisses any progress dialog that an upload left showing.
                AppUtils.removeSimpleProgressDialog();
                AppLog.Log(TAG, "Url->" + response.raw().request().url());
                // Logged before the null check, so an empty body is logged as "null" by Gson.
                AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                if (response != null && response.body() != null) {
                    // A body with success false shows the server message, and the list keeps its
                    // current rows.
                    if (response.body().getSuccess()) {
                        if (response.body().getResumes() != null) {
                            resumeInfoArrayList.addAll(response.body().getResumes());
                        }

                    } else {
                        AppUtils.showCustomSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                    }
                }

                // Runs for every response, including a null body, so the spinner always stops and
                // the empty view is refreshed.
                swipeContainer.setRefreshing(false);
                resumeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResumeResponse> call, Throwable t) {
                AppUtils.removeSimpleProgressDialog();
                swipeContainer.setRefreshing(false);
                AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_request_failed));
                AppLog.Log(TAG, "Response Error->" + t.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fbAdd:
                showFileChooser();
                break;
        }
    }

    /* ---------------------------------------------------------------------------------------------------------
     ******************************************* Pick Image From Camera or Gallery ********************************
     ---------------------------------------------------------------------------------------------------------*/
    private void showFileChooser() {
        // Both CAMERA and READ_EXTERNAL_STORAGE must be granted before the chooser opens.
        // Otherwise they are requested, and a full grant calls this method again from
        // onRequestPermissionsResult.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int readExternalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (cameraPermission == PackageManager.PERMISSION_GRANTED && readExternalPermission == PackageManager.PERMISSION_GRANTED) {
            // onClick matches these by index: 0 is camera, 1 gallery, 2 PDF, and anything else
            // just dismisses, so this order must stay in step with the branches.
            final CharSequence[] items = {getString(R.string.text_take_photo), getString(R.string.text_choose_from_lib), getString(R.string.text_choose_file), getString(R.string.text_cancel)};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.text_add_photo));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {
                        // A timestamped file in the external storage root receives the photo, and
                        // the same file is left in fileResume.
                        fileResume = new File(Environment.getExternalStorageDirectory(), "file" + String.valueOf(System.currentTimeMillis()) + ".jpg");

                        Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            uriImage = FileProvider.getUriForFile(baseActivity, getApplicationContext().getPackageName() + ".provider", fileResume);
                        } else {
                            uriImage = Uri.fromFile(fileResume);
                        }
                        camIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriImage);
                        // The camera result carries no data Uri to read; onActivityResult instead
                        // relies on uriImage set here.
                        startActivityForResult(camIntent, AppConst.REQUEST_IMAGE_CAMERA);

                    } else if (item == 1) {
                        Intent galIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(Intent.createChooser(galIntent, "Select Image"), AppConst.REQUEST_IMAGE_GALLERY);

                    } else if (item == 2) {
                        Intent intent = new Intent();
                        // Any app that can return a PDF is offered, and the picked Uri comes back
                        // under REQUEST_PDF.
                        intent.setType("application/pdf");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Pdf file"), AppConst.REQUEST_PDF);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();

        } else {
            // The request code routes the answer to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Index 0 is CAMERA and 1 READ_EXTERNAL_STORAGE, given the order of the request array. Only
        // a grant of both opens the chooser. For a denial, if a rationale can still be shown, the
        // explanation dialog offers a retry. Otherwise the user is sent toward the app settings.
        if (grantResults.length > 0 && requestCode == AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                showFileChooser();

            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // The rationale check returns true after a plain denial and false once the user
                // has chosen not to be asked again, which decides between the retry dialog and the
                // settings dialog.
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
        // Skips creation while one is already showing, so repeated denials do not stack dialogs.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                    .setMessage(getResources().getString(R.string.msg_reason_for_camera_permission))
                    .setPositiveButton(getString(R.string.text_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Asks for both permissions again, and the result goes back through
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(ResumeDownloadActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
                            closedPermissionDialog();
                        }
                    }).setNegativeButton(getString(R.string.text_i_am_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closedPermissionDialog();
                        }
                    });

            permissionDialog = builder.create();
            permissionDialog.show();
        }
    }

    private void openPermissionNotifyDialog(int code) {
        // Same guard as openPermissionDialog, so only one settings prompt is shown at a time.
        if (permissionNotifyDialog == null || !permissionNotifyDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                    .setMessage(getResources().getString(R.string.msg_permission_notification))
                    .setPositiveButton(getString(R.string.text_setting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closedPermissionNotifyDialog();
                            // Passes the permission request code on to gotoAppSetting.
                            gotoAppSetting(code);
                        }
                    }).setNegativeButton(getString(R.string.text_close), new DialogInterface.OnClickListener() {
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
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            // Clearing the field makes the next open call build a fresh dialog.
            permissionDialog = null;
        }
    }

    private void closedPermissionNotifyDialog() {
        if (permissionNotifyDialog != null && permissionNotifyDialog.isShowing()) {
            permissionNotifyDialog.dismiss();
            permissionNotifyDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery pick without a result Intent is ignored; otherwise its Uri replaces uriImage.
        if (requestCode == AppConst.REQUEST_IMAGE_GALLERY && resultCode == RESULT_OK) {
            //The user picked a image. The result Intent's data Uri points to the picked file.
            if (data != null) {
                uriImage = data.getData();
                if (isCropImage) {
                    beginCrop(uriImage);
                } else {
                    getFileAndUpload();
                }
            }

        } else if (requestCode == AppConst.REQUEST_IMAGE_CAMERA && resultCode == RESULT_OK) {
            // The photo is already at uriImage, set before the camera launched or restored in
            // onCreate.
            if (isCropImage) {
                beginCrop(uriImage);
            } else {
                uriImage = AppUtils.checkExifRotation(uriImage, baseActivity);
                getFileAndUpload();
            }

        } else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                uriImage = Crop.getOutput(data);
                getFileAndUpload();
            } else if (resultCode == Crop.RESULT_ERROR) {
                // A crop error surfaces only as a toast with the error message.
                AppUtils.showToast(baseActivity, Crop.getError(data).getMessage());
            }

        } else if (requestCode == AppConst.REQUEST_PDF && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                // FilePathNew turns the returned Uri into a filesystem path for the upload file.
                fileResume = new File(FilePathNew.getPath(this, data.getData()));
                uploadPDF();
            }

        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        // Called for every request code, after the branches above have run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves a filesystem path for uriImage through AppUtils and uploads that file; a null
     * uriImage uploads nothing.
     */
    private void getFileAndUpload() {
        if (uriImage != null) {
            fileResume = new File(AppUtils.getRealPathFromURI(this, uriImage));
            uploadPDF();
        }
    }

    public void beginCrop(Uri source) {
        // The crop writes to a new timestamped file in the external storage root, and its Uri
        // returns through onActivityResult under Crop.REQUEST_CROP.
        Uri destination = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "file" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        Crop.of(source, destination).start(baseActivity);
    }

    /* ---------------------------------------------------------------------------------------------------------
     ******************************************* Upload Selected Image ********************************************
     ---------------------------------------------------------------------------------------------------------*/
    private void uploadPDF() {
        // When offline, the snackbar action retries this same method with the same fileResume; no
        // request is made until then.
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadPDF();
                }
            });

        } else {
            AppUtils.showSimpleProgressDialog(baseActivity, true);

            // Text parts sent beside the file: the user and city from preferences and the id of
            // this screen's category.
            HashMap<String, RequestBody> paramsMap = new HashMap<>();
            paramsMap.put("user_id", ApiClient.makeTextRequestBody(preferenceHelper.getUserID()));
            paramsMap.put("city_id", ApiClient.makeTextRequestBody(preferenceHelper.getCityId()));
            paramsMap.put("category_id", ApiClient.makeTextRequestBody(categoryInfo.getId()));

            // The file goes in the multipart field "resume", whether it is a photo or a PDF.
            MultipartBody.Part imageFileResumeBody = ApiClient.makeMultipartRequestBody("resume", fileResume);

            Call<UserResponse> uploadPDF = baseActivity.apiInterface.uploadPDF(imageFileResumeBody, paramsMap);
            AppLog.LogAPIParamWithBody(TAG, String.valueOf(uploadPDF.request().url()), paramsMap);
            uploadPDF.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                    if (response != null && response.body() != null) {
                        // The server message is toasted for both success and failure bodies.
                        AppUtils.showToast(baseActivity, response.body().getMessage());

                        // On success the list is cleared and fetched again, so the new resume
                        // appears.
                        if (response.body().getSuccess()) {
                            AppUtils.showSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                            pageIndex = 1;
                            pageLastIndex = 1;
                            resumeInfoArrayList.clear();
                            resumeAdapter.notifyDataSetChanged();

                            getData(true);

                        } else {
                            // Errors map each key to a list of messages; every message is appended
                            // on its own line. For example, two keys with one message each give
                            // "\nA\nB".
                            if (response.body().getErrors() != null) {
                                StringBuilder stringBuilder = new StringBuilder();
                                for (String key : response.body().getErrors().keySet()) {
                                    ArrayList<String> error = response.body().getErrors().get(key);
                                    for (String str : error) {
                                        stringBuilder.append("\n" + str);
                                    }
                                }
                                // The snackbar is shown only when at least one non-blank message
                                // was collected.
                                if (!TextUtils.isEmpty(stringBuilder.toString().trim())) {
                                    AppUtils.showCustomSimpleSnackBar(coordinatorLayout, stringBuilder.toString());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    // A failed request dismisses the dialog and shows a generic message; the list
                    // is left as it was.
                    AppUtils.removeSimpleProgressDialog();
                    AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_request_failed));
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }
}
