/*
 * Shows the subcategories of the category passed in the launching intent, and lets the user upload
 * an image or PDF against that category. On creation the activity reads the parent CategoryInfo,
 * builds the list, and fetches its children through the subCategory API; pull-to-refresh clears
 * the list and fetches again. Tapping a child opens either another instance of this screen or a
 * member list, depending on its hasData flag. When uploads are allowed, the add button leads
 * through runtime permissions, a source chooser, an external capture, pick or crop screen, and
 * finally a multipart upload. The fields uriImage and fileResume carry the chosen file between
 * those steps.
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
import com.tellatix.Adapters.CategoryAdapter;
import com.tellatix.Model.CategoryInfo;
import com.tellatix.Model.CategoryResponse;
import com.tellatix.Model.UserResponse;
import com.tellatix.Retrofit.ApiClient;
import com.tellatix.Utils.AppConst;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.EmptyRecyclerView;
import com.tellatix.Utils.FilePath;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubCategoryActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SubCategoryActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private EmptyRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout llEmptyView;
    private SwipeRefreshLayout swipeContainer;
    private int pageIndex = 1, pageLastIndex = 1;
    private Boolean isLoading = false;
    /**
     * The parent category from the intent extra "data". It supplies the toolbar title, the id for
     * the subcategory request, the upload's category_id and the flag that shows the add button, so
     * it must be set before findComponent runs.
     */
    private CategoryInfo categoryInfo;
    /**
     * Backing list shared with the adapter: responses append to it, and a refresh clears it, so
     * the adapter must be notified after every change.
     */
    private ArrayList<CategoryInfo> categoryInfoArrayList;

    private CategoryAdapter categoryAdapter;
    private FloatingActionButton fbAdd;
    /**
     * Starts true and is not reassigned in this class, so both gallery and camera results go
     * through the crop screen before upload.
     */
    private Boolean isCropImage = true;
    /**
     * Holds the image URI across the round trips to other activities. It is set before the camera
     * launches, so the camera result (which carries no URI) can find the photo. It is then
     * replaced by the gallery pick or crop output before upload.
     */
    private Uri uriImage;
    /**
     * The local file sent as the "resume" multipart part. It is set by the camera branch, by
     * getFileAndUpload from uriImage, and by the PDF branch, and always before uploadPDF is
     * called.
     */
    private File fileResume;
    /**
     * Kept as fields so a second dialog of the same kind is not stacked on one already showing.
     * The closedPermission methods null them once dismissed.
     */
    private AlertDialog permissionDialog;
    private AlertDialog permissionNotifyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        categoryInfo = (CategoryInfo) getIntent().getSerializableExtra("data");
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // findComponent depends on categoryInfo from the line above and on coordinatorLayout for
        // snackbars, so this order matters.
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
        // Stored under the same key that onCreate reads back, so the camera's target URI survives
        // the activity being recreated while the camera app is in front.
        outState.putParcelable("uriImage", uriImage);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void findComponent() {
        // Appending an empty string turns a null name into the text "null" instead of passing null
        // to the toolbar.
        initToolBar(categoryInfo.getName() + "");
        showBannerAds();
        showCustomAds("sub_cat");
        categoryInfoArrayList = new ArrayList<>();
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerView);
        llEmptyView = (LinearLayout) findViewById(R.id.llEmptyView);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        fbAdd = (FloatingActionButton) findViewById(R.id.fbAdd);
        // Only a value of exactly 1 enables uploads; any other value hides the button and never
        // registers the click listener.
        if (categoryInfo.getAllowResumeUpload() == 1) {
            fbAdd.setVisibility(View.VISIBLE);
            fbAdd.setOnClickListener(this);
        } else {
            fbAdd.setVisibility(View.GONE);
        }
        pageIndex = 1;
        pageLastIndex = 1;
        // The adapter and layout manager must exist before getData, because the response callback
        // calls notifyDataSetChanged on categoryAdapter.
        initAdapter();
        getData(true);
    }

    private void initAdapter() {
        categoryAdapter = new CategoryAdapter(baseActivity, categoryInfoArrayList) {
            @Override
            public void onClickItem(int adapterPosition) {
                // This local shadows the activity's categoryInfo field, so the tapped child is
                // what gets opened, not the parent shown by this screen.
                CategoryInfo categoryInfo = categoryInfoArrayList.get(adapterPosition);
                // A hasData of 0 means the child is treated as another level of categories and
                // opens a new SubCategoryActivity. Any other value opens the member list for that
                // child.
                if (categoryInfo.getHasData() == 0) {
                    baseActivity.gotoSubCategoryActivity(categoryInfo);
                } else {
                    baseActivity.gotoMemberListActivity(categoryInfo);
                }
            }
        };
        linearLayoutManager = new LinearLayoutManager(baseActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(categoryAdapter);
        // The empty view is linked to the recycler so it can be shown while categoryInfoArrayList
        // has no rows, for example after a clear or a failed fetch.
        recyclerView.setEmptyView(llEmptyView);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                pageLastIndex = 1;
                // The response handler appends with addAll, so the list must be emptied first, or
                // every refresh would duplicate all rows.
                categoryInfoArrayList.clear();
                categoryAdapter.notifyDataSetChanged();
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
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading) {
                if (pageIndex <= pageLastIndex) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                        if (totalItemCount >= 4) {
                        }
                    }
                }
            }
        }
    };

    /**
     * progressShow only controls whether the swipe spinner is turned on. Every completion path
     * turns it off again.
     */
    private void getData(final Boolean progressShow) {
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            // Without a network the request is not made. The snackbar action calls this method
            // again with the same progressShow value, so the user can retry once connected.
            swipeContainer.setRefreshing(false);
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData(progressShow);
                }
            });
        } else {
            if (progressShow)
                swipeContainer.setRefreshing(true);

            // The request is keyed by the parent category's id. Results arrive asynchronously on
            // the callback below, which is where the list is filled.
            Call<CategoryResponse> call = baseActivity.apiInterface.subCategory(categoryInfo.getId());
            // call.request() builds the outgoing request without sending it, so the URL can be
            // logged before enqueue.
            AppLog.LogAPIParam(TAG, String.valueOf(call.request().url()));

            call.enqueue(new Callback<CategoryResponse>() {
                @Override
                public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                    // On success the returned subcategories are appended. On a failure flag the
                    // server's message is shown instead. Either way the spinner is stopped and the
                    // adapter refreshed below, so the empty view updates even when nothing was
                    // added.
                    if (response != null && response.body() != null) {
                        if (response.body().getSuccess()) {
                            if (response.body().getSubCategories() != null) {
                                categoryInfoArrayList.addAll(response.body().getSubCategories());
                            }
                        } else {
                            AppUtils.showCustomSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                        }
                    }
                    swipeContainer.setRefreshing(false);
                    categoryAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<CategoryResponse> call, Throwable t) {
                    AppUtils.removeSimpleProgressDialog();
                    swipeContainer.setRefreshing(false);
                    // A transport failure leaves categoryInfoArrayList as it was and only reports
                    // the generic request-failed message.
                    AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_request_failed));
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fbAdd:
                showFileChooser();
                break;
        }
    }

    /**
     * Both CAMERA and READ_EXTERNAL_STORAGE must already be granted before the chooser is shown.
     * Otherwise both are requested together, and onRequestPermissionsResult calls this method
     * again once they are granted.
     */
    private void showFileChooser() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // The click handler relies on the order of these items: index 0 camera, 1 gallery, 2
            // PDF, 3 cancel.
            final CharSequence[] items = {getString(R.string.text_take_photo),
                    getString(R.string.text_choose_from_lib),
                    getString(R.string.text_choose_file),
                    getString(R.string.text_cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.text_add_photo));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {
                        // The photo target is a new file in the external storage root named "file"
                        // plus the current millisecond time plus ".jpg". The millisecond stamp
                        // keeps one capture from overwriting the previous one.
                        fileResume = new File(Environment.getExternalStorageDirectory(), "file" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                        Intent camIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            uriImage = FileProvider.getUriForFile(baseActivity,
                                    getApplicationContext().getPackageName() + ".provider",
                                    fileResume);
                        } else {
                            uriImage = Uri.fromFile(fileResume);
                        }
                        // The camera writes the photo to uriImage. That is why onActivityResult
                        // reads uriImage rather than the returned intent for REQUEST_IMAGE_CAMERA.
                        camIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriImage);
                        startActivityForResult(camIntent, AppConst.REQUEST_IMAGE_CAMERA);
                    } else if (item == 1) {
                        Intent galIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(Intent.createChooser(galIntent, "Select Image"), AppConst.REQUEST_IMAGE_GALLERY);
                    } else if (item == 2) {
                        Intent intent = new Intent();
                        intent.setType("application/pdf");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Only application/pdf content is offered. The result returns under
                        // REQUEST_PDF and is resolved to a file path before upload.
                        startActivityForResult(Intent.createChooser(intent, "Select Pdf file"), AppConst.REQUEST_PDF);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which Android delivers when the request is interrupted, is
        // ignored and nothing further happens.
        if (grantResults.length > 0) {
            if (requestCode == AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE) {
                // Indexes follow the request order, so index 0 is CAMERA and index 1 is
                // READ_EXTERNAL_STORAGE. For example, camera granted and storage denied gives
                // [GRANTED, DENIED]: the first branch fails on index 1, the second fails on index
                // 0, and the third handles the storage denial.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    showFileChooser();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // When a rationale may still be shown, the user can be asked again through the
                    // retry dialog. When it returns false after a denial, the system no longer
                    // prompts (the user chose not to be asked again), so the only route left is
                    // the app settings dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        openPermissionDialog();
                    } else {
                        closedPermissionDialog();
                        openPermissionNotifyDialog(AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
                    }
                } else if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        openPermissionDialog();
                    } else {
                        closedPermissionDialog();
                        openPermissionNotifyDialog(AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
                    }
                }
            }
        }
    }

    private void openPermissionDialog() {
        // Building a new dialog only when none is showing prevents two rationale dialogs from
        // stacking if results arrive twice.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                    .setMessage(getResources().getString(R.string.msg_reason_for_camera_permission))
                    .setPositiveButton(getString(R.string.text_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry repeats the same two-permission request with the same request
                            // code, so the answer comes back through onRequestPermissionsResult
                            // again.
                            ActivityCompat.requestPermissions(SubCategoryActivity.this, new String[]{
                                    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
                            closedPermissionDialog();
                        }
                    }).setNegativeButton(getString(R.string.text_i_am_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closedPermissionDialog();
                        }
                    });
            permissionDialog = adb.create();
            permissionDialog.show();
        }
    }

    private void openPermissionNotifyDialog(final int code) {
        if (permissionNotifyDialog == null || !permissionNotifyDialog.isShowing()) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.CustomDialogTheme).setMessage(getResources().getString(R.string.msg_permission_notification)).setPositiveButton(getString(R.string.text_setting), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closedPermissionNotifyDialog();
                    // The request code is passed on to gotoAppSetting unchanged.
                    gotoAppSetting(code);
                }
            }).setNegativeButton(getString(R.string.text_close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closedPermissionNotifyDialog();
                        }
                    });
            permissionNotifyDialog = adb.create();
            permissionNotifyDialog.show();
        }
    }

    private void closedPermissionDialog() {
        // The isShowing check means a dialog that was already dismissed another way is not
        // dismissed twice. The field is cleared only in that case.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each source returns under its own request code. Gallery and camera results go to the
        // crop screen first, and the crop result then leads to the upload.
        if (requestCode == AppConst.REQUEST_IMAGE_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                // The gallery returns a content URI in the intent, unlike the camera, whose output
                // location was chosen before launch.
                uriImage = data.getData();
                if (isCropImage)
                    beginCrop(uriImage);
                else
                    getFileAndUpload();
            }
        } else if (requestCode == AppConst.REQUEST_IMAGE_CAMERA && resultCode == RESULT_OK) {
            if (isCropImage)
                beginCrop(uriImage);
            else {
                uriImage = AppUtils.checkExifRotation(uriImage, baseActivity);
                getFileAndUpload();
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                // The cropped image lands at the destination that beginCrop chose, and
                // Crop.getOutput reads that URI back from the result intent.
                uriImage = Crop.getOutput(data);
                getFileAndUpload();
            } else if (resultCode == Crop.RESULT_ERROR) {
                AppUtils.showToast(baseActivity, Crop.getError(data).getMessage());
            }
        } else if (requestCode == AppConst.REQUEST_PDF && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                // FilePath.getPath turns the picked content URI into a file path so the PDF can be
                // sent as a File part.
                fileResume = new File(FilePath.getPath(this, data.getData()));
                uploadPDF();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        // super is called last, after this activity's own handling, so any request codes it does
        // not know are still passed on.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getFileAndUpload() {
        if (uriImage != null) {
            // The URI is turned into a filesystem path because the multipart helper takes a File,
            // not a URI. A null uriImage skips the upload entirely.
            fileResume = new File(AppUtils.getRealPathFromURI(this, uriImage));
            uploadPDF();
        }
    }

    public void beginCrop(Uri source) {
        // The crop output goes to a fresh timestamped jpg in the external storage root, so the
        // source image is not overwritten.
        Uri destination = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "file" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        // The Crop library launches its crop screen for a result and reports back under
        // Crop.REQUEST_CROP, which onActivityResult handles.
        Crop.of(source, destination).start(baseActivity);
    }

    /**
     * Sends whatever fileResume holds, whether an image or a PDF, together with the user, city and
     * category ids. Without a network it shows a retry snackbar that calls this method again.
     */
    private void uploadPDF() {
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadPDF();
                }
            });
        } else {
            AppUtils.showSimpleProgressDialog(baseActivity, true);

            HashMap<String, RequestBody> paramsMap = new HashMap<>();
            paramsMap.put("user_id", ApiClient.makeTextRequestBody(preferenceHelper.getUserID()));
            paramsMap.put("city_id", ApiClient.makeTextRequestBody(preferenceHelper.getCityId()));
            paramsMap.put("category_id", ApiClient.makeTextRequestBody(categoryInfo.getId()));

            // The file travels under the part name "resume". The three text fields are sent
            // alongside it from paramsMap.
            MultipartBody.Part imageFileResumeBody = ApiClient.makeMultipartRequestBody("resume", fileResume);

            Call<UserResponse> call = baseActivity.apiInterface.uploadPDF(imageFileResumeBody, paramsMap);
            AppLog.LogAPIParamWithBody(TAG, String.valueOf(call.request().url()), paramsMap);

            call.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                    if (response != null && response.body() != null) {
                        // The server message is always shown as a toast when a body arrives. On
                        // success it is also shown in a snackbar.
                        AppUtils.showToast(baseActivity, response.body().getMessage());
                        if (response.body().getSuccess()) {
                            AppUtils.showSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                        } else {
                            // Validation errors come as a map from field name to a list of
                            // messages. Every message is appended on its own line. For example,
                            // {"resume": ["a", "b"]} gives "\na\nb". The snackbar is shown only if
                            // something remains after trimming.
                            if (response.body().getErrors() != null) {
                                StringBuilder stringBuilder = new StringBuilder();
                                for (String key : response.body().getErrors().keySet()) {
                                    ArrayList<String> value = response.body().getErrors().get(key);
                                    for (String data : value) {
                                        stringBuilder.append("\n" + data);
                                    }
                                }
                                if (!TextUtils.isEmpty(stringBuilder.toString().trim())) {
                                    AppUtils.showCustomSimpleSnackBar(coordinatorLayout, stringBuilder.toString());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    // A transport failure only dismisses the progress dialog and logs the error.
                    // Nothing is shown to the user.
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }
}
