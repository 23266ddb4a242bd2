/*
 * Shows the members of one category, taken from the launching intent, in a pull-to-refresh list
 * whose rows open a member's detail screen; one request loads all members for the category id and
 * the selected city. When the category allows it, a floating button lets the user take a camera
 * photo, pick a gallery image or pick a PDF. Images can pass through a crop screen and then, like
 * PDFs, are sent in one multipart upload as the "resume" part, along with the user, city and
 * category ids. Camera and storage permissions are checked before the chooser opens, with a
 * rationale dialog or a settings dialog when they are refused. The camera target URI is kept in
 * the saved state so its result can still be read after the activity is recreated.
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
import com.tellatix.Adapters.MemberAdapter;
import com.tellatix.Model.CategoryInfo;
import com.tellatix.Model.MemberResponse;
import com.tellatix.Model.UserInfo;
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

public class MemberListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MemberListActivity.class.getSimpleName();
    /**
     * Both page bounds start at 1 and are reset to 1 in findComponent and on refresh; the scroll
     * listener compares them, together with isLoading, before it tests whether the end of the list
     * is visible.
     */
    private int pageIndex = 1, pageLastIndex = 1;
    private Boolean isLoading = false;

    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout swipeContainer;
    private EmptyRecyclerView recyclerView;
    private LinearLayout llEmptyView;

    private ArrayList<UserInfo> memberInfoArrayList;
    private MemberAdapter memberAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * When true, gallery and camera images go through the crop screen first and the crop output is
     * what gets uploaded; when false, they are uploaded directly.
     */
    private Boolean isCropImage = true;

    private CategoryInfo categoryInfo;
    /**
     * The file handed to the multipart upload. It is set to the camera target before a capture, to
     * the picked PDF's path, or to the path resolved from the current image URI.
     */
    private File fileResume;
    private FloatingActionButton fbAdd;
    /**
     * Current image URI along the pick, crop and upload chain: first the camera output target or
     * the gallery pick, then the crop output. It is saved across recreation.
     */
    private Uri uriImage;
    /**
     * Held so each dialog is shown at most once at a time; the closed* methods dismiss a showing
     * dialog and null its field.
     */
    private AlertDialog permissionDialog, permissionNotifyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        // findComponent and the upload read this category's name, id and upload flag, so the
        // intent must carry it under "data".
        categoryInfo = (CategoryInfo) getIntent().getSerializableExtra("data");
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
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
        // May store null when no capture is pending; onCreate restores whatever was stored.
        outState.putParcelable("uriImage", uriImage);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void findComponent() {
        // String concatenation turns a null name into the text "null" instead of passing null to
        // the toolbar.
        initToolBar(categoryInfo.getName() + "");
        showBannerAds();
        showCustomAds("member_list");

        memberInfoArrayList = new ArrayList<UserInfo>();
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerView);
        llEmptyView = (LinearLayout) findViewById(R.id.llEmptyView);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        fbAdd = (FloatingActionButton) findViewById(R.id.fbAdd);
        // Only a flag value of 1 shows the add button and registers the click listener. Any other
        // value hides the button, so onClick can never receive it.
        if (categoryInfo.getAllowResumeUpload() == 1) {
            fbAdd.setVisibility(View.VISIBLE);
            fbAdd.setOnClickListener(this);
        } else {
            fbAdd.setVisibility(View.GONE);
        }
        pageIndex = 1;
        pageLastIndex = 1;
        initAdapter();
        // The first load passes true, so the swipe spinner shows while the request runs.
        getData(true);
    }

    private void initAdapter() {
        // The anonymous adapter subclass maps a row tap to the member at that adapter position in
        // the shared list. The list and the adapter must stay in step, which is why every change
        // to the list is followed by notifyDataSetChanged.
        memberAdapter = new MemberAdapter(baseActivity, memberInfoArrayList) {
            @Override
            public void onClickItem(int adapterPosition) {
                UserInfo memberInfo = memberInfoArrayList.get(adapterPosition);
                gotoMemberDetailActivity(memberInfo);
            }
        };

        linearLayoutManager = new LinearLayoutManager(baseActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(memberAdapter);
        // The empty view shows while the adapter has no rows, for example after a refresh clears
        // the list and before the response arrives.
        recyclerView.setEmptyView(llEmptyView);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                pageLastIndex = 1;
                // getData appends with addAll, so the list has to be cleared first; without the
                // clear, a refresh would show every member twice.
                memberInfoArrayList.clear();
                memberAdapter.notifyDataSetChanged();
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
            // The inner test is true when the last loaded row is on screen. For example, 6 visible
            // rows starting at position 4 of 10 give 6 + 4 = 10 >= 10. A first position of -1 (no
            // rows laid out) or fewer than 4 items makes the test false.
            if (!isLoading && pageIndex <= pageLastIndex) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= 4) {
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        // The add button is the only view that registers this listener.
        switch (view.getId()) {
            case R.id.fbAdd:
                showFileChooser();
                break;
        }
    }

    /**
     * Loads the category's whole member list for the selected city and appends it to the shared
     * list. progressShow only controls the swipe spinner; the progress dialog is shown either way.
     * When offline, it stops the spinner and shows a snackbar whose action retries with the same
     * flag.
     */
    private void getData(final Boolean progressShow) {
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            swipeContainer.setRefreshing(false);
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getData(progressShow);
                }
            });
        } else {
            if (progressShow) {
                swipeContainer.setRefreshing(true);
            }

            AppUtils.showSimpleProgressDialog(baseActivity, true);

            // AppConst.selectedCityID is read when the call is built, so the city chosen at that
            // moment scopes the result.
            Call<MemberResponse> call = baseActivity.apiInterface.subCategoryMember(categoryInfo.getId(), AppConst.selectedCityID);

            AppLog.LogAPIParam(TAG, String.valueOf(call.request().url()));
            call.enqueue(new Callback<MemberResponse>() {
                @Override
                public void onResponse(Call<MemberResponse> call, Response<MemberResponse> response) {
                    // The dialog is removed before any branch runs, so every way out of onResponse
                    // leaves no dialog behind.
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                    // Retrofit leaves body() null for a non-2xx status, so such a response gets
                    // the same request-failed snackbar as a transport failure.
                    if (response != null && response.body() != null) {

                        // When success is false, the server's message is shown and the list is
                        // left unchanged. A null member list on success also adds nothing.
                        if (response.body().getSuccess()) {
                            if (response.body().getMembers() != null) {
                                memberInfoArrayList.addAll(response.body().getMembers());
                            }
                        } else {
                            AppUtils.showSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                        }

                        swipeContainer.setRefreshing(false);
                        // The adapter is notified on both success and error replies, so the rows
                        // and the empty view match the list.
                        memberAdapter.notifyDataSetChanged();
                    } else {
                        swipeContainer.setRefreshing(false);
                        AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_request_failed));
                    }
                }

                @Override
                public void onFailure(Call<MemberResponse> call, Throwable t) {
                    // Retrofit calls this for transport or conversion errors, with no response
                    // body. The list keeps whatever it held before.
                    AppUtils.removeSimpleProgressDialog();
                    swipeContainer.setRefreshing(false);
                    AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_request_failed));
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }


    private void showFileChooser() {
        // Both CAMERA and READ_EXTERNAL_STORAGE must already be granted. Otherwise both are
        // requested together, and onRequestPermissionsResult calls this method again once both are
        // granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            final CharSequence[] items = {getString(R.string.text_take_photo), getString(R.string.text_choose_from_lib), getString(R.string.text_choose_file), getString(R.string.text_cancel)};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.text_add_photo));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // item positions follow the order of the items array
                    if (item == 0) {
                        // The camera writes into a new JPEG at the external storage root, named
                        // from the current milliseconds, so each capture gets its own file. The
                        // same file stays in fileResume for the upload.
                        fileResume = new File(Environment.getExternalStorageDirectory(), "file" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                        Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Above API level M the camera gets a content URI from the FileProvider
                        // whose authority is the package name plus ".provider"; at M or below it
                        // gets a plain file URI.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            uriImage = FileProvider.getUriForFile(baseActivity, getApplicationContext().getPackageName() + ".provider", fileResume);
                        } else {
                            uriImage = Uri.fromFile(fileResume);
                        }

                        // With EXTRA_OUTPUT set, the photo is written to uriImage. This is why the
                        // camera branch of onActivityResult uses uriImage and ignores the returned
                        // intent.
                        camIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriImage);
                        startActivityForResult(camIntent, AppConst.REQUEST_IMAGE_CAMERA);
                    } else if (item == 1) {
                        Intent galIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(Intent.createChooser(galIntent, "Select Image"), AppConst.REQUEST_IMAGE_GALLERY);
                    } else if (item == 2) {
                        Intent intent = new Intent();
                        // ACTION_GET_CONTENT with the PDF MIME type lets a document provider
                        // return a PDF; its URI comes back in the result intent's data.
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
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE}, AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Indexes follow the requested array: 0 is CAMERA and 1 is READ_EXTERNAL_STORAGE. Only a
        // grant of both opens the chooser.
        if (grantResults.length > 0 && requestCode == AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                showFileChooser();

            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    // user rejected the permission
                    openPermissionDialog();
                } else {
                    // user checked the checkbox of never ask again.
                    closedPermissionDialog();
                    // Any rationale dialog still open is dismissed first, so it does not sit under
                    // the settings dialog.
                    openPermissionNotifyDialog(AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
                }
            } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // user rejected the permission
                    openPermissionDialog();
                } else {
                    // user checked the checkbox of never ask again.
                    closedPermissionDialog();
                    openPermissionNotifyDialog(AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
                }
            }

        }
    }

    private void openPermissionDialog() {
        // The guard keeps a second rationale dialog from stacking over one already showing. Retry
        // requests both permissions again, and the answer returns to onRequestPermissionsResult.
        if (permissionDialog == null || !permissionDialog.isShowing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme).setMessage(getResources().getString(R.string.msg_reason_for_camera_permission)).setPositiveButton(getString(R.string.text_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(MemberListActivity.this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE}, AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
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

    private void openPermissionNotifyDialog(final int code) {
        // Same single-instance guard as the rationale dialog. The request code is passed on
        // unchanged to gotoAppSetting when the settings button is pressed.
        if (permissionNotifyDialog == null || !permissionNotifyDialog.isShowing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme).setMessage(getResources().getString(R.string.msg_permission_notification)).setPositiveButton(getString(R.string.text_setting), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closedPermissionNotifyDialog();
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
        // Only a showing dialog is dismissed and cleared. A held dialog that is no longer showing
        // fails the open guard's isShowing test anyway, so a fresh one is built next time.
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
        // A gallery pick replaces uriImage with the chosen content URI. A camera result reuses the
        // uriImage set before capture. Both then go either to the crop screen or straight to
        // upload.
        if (requestCode == AppConst.REQUEST_IMAGE_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                uriImage = data.getData();
                if (isCropImage) {
                    beginCrop(uriImage);
                } else {
                    getFileAndUpload();
                }
            }
        } else if (requestCode == AppConst.REQUEST_IMAGE_CAMERA && resultCode == RESULT_OK) {
            if (isCropImage) {
                beginCrop(uriImage);
            } else {
                // When cropping is off, the camera image is passed through checkExifRotation, and
                // the URI it returns replaces uriImage before the upload.
                uriImage = AppUtils.checkExifRotation(uriImage, baseActivity);
                getFileAndUpload();
            }
        } else if (requestCode == Crop.REQUEST_CROP) {

            // The crop output is the URI chosen in beginCrop. RESULT_ERROR shows the crop
            // library's error message; a cancelled crop does nothing.
            if (resultCode == RESULT_OK) {
                uriImage = Crop.getOutput(data);
                getFileAndUpload();
            } else if (resultCode == Crop.RESULT_ERROR) {
                AppUtils.showToast(baseActivity, Crop.getError(data).getMessage());
            }
        } else if (requestCode == AppConst.REQUEST_PDF && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                // FilePathNew.getPath turns the picked content URI into a file path, because the
                // multipart body is built from a File.
                fileResume = new File(FilePathNew.getPath(this, data.getData()));
                uploadPDF();
            }

        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // A successful result for request code 1 closes this screen and reports RESULT_OK to
            // whatever started it.
            setResult(RESULT_OK);
            finish();
        }


        // super is called for every request code, so the base class still receives each result
        // after this handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getFileAndUpload() {
        // A null URI skips the upload; otherwise it is resolved to a real file path and sent
        // through the same multipart call that PDFs use.
        if (uriImage != null) {
            fileResume = new File(AppUtils.getRealPathFromURI(this, uriImage));
            uploadPDF();
        }
    }

    public void beginCrop(Uri source) {
        // The crop output goes to a new JPEG at the external storage root, named from the current
        // milliseconds. Crop starts its screen for a result that returns with Crop.REQUEST_CROP.
        Uri outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "file" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        Crop.of(source, outputUri).start(baseActivity);
    }


    /**
     * Sends fileResume as the multipart part "resume", with the user, city and category ids as
     * text parts. When offline, the snackbar action retries with the same file.
     */
    private void uploadPDF() {

        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadPDF();
                }
            });
        } else {
            AppUtils.showSimpleProgressDialog(baseActivity, true);

            HashMap<String, RequestBody> paramsMap = new HashMap<>();
            // The user and city ids come from stored preferences, not from
            // AppConst.selectedCityID, so they can differ from the city used to load the list.
            paramsMap.put("user_id", ApiClient.makeTextRequestBody(preferenceHelper.getUserID()));
            paramsMap.put("city_id", ApiClient.makeTextRequestBody(preferenceHelper.getCityId()));
            paramsMap.put("category_id", ApiClient.makeTextRequestBody(categoryInfo.getId()));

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
                        // The server message is always shown as a toast; on success it is also
                        // shown as a snackbar.
                        AppUtils.showToast(baseActivity, response.body().getMessage());
                        if (response.body().getSuccess()) {
                            AppUtils.showSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                        } else {
                            if (response.body().getErrors() != null) {
                                StringBuilder stringBuilder = new StringBuilder();
                                // Each key maps to a list of messages, and each message gets a
                                // leading newline. For example, one key with the messages "a" and
                                // "b" builds "\na\nb".
                                for (String key : response.body().getErrors().keySet()) {
                                    ArrayList<String> error = response.body().getErrors().get(key);
                                    for (String str : error) {
                                        stringBuilder.append("\n" + str);
                                    }
                                }

                                // Trimming removes the leading newlines, so an error map holding
                                // only empty lists or blank messages shows no snackbar.
                                if (!TextUtils.isEmpty(stringBuilder.toString().trim())) {
                                    AppUtils.showCustomSimpleSnackBar(coordinatorLayout, stringBuilder.toString());
                                }
                            }
                        }


                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    // The file is kept, so choosing a new file and uploading again works as
                    // before.
                    AppUtils.removeSimpleProgressDialog();
                    AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_request_failed));
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });

        }

    }


}
