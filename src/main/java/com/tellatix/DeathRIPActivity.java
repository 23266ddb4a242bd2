/*
 * Shows a swipe-refreshable list of death notes loaded from the server and lets the user post a
 * new note with a message, a city and an optional photo. The add button first makes sure the
 * shared city list in AppConst is loaded, fetching it when it holds fewer than two entries, and
 * then opens the add dialog. Sending that dialog uploads a multipart request and, on success,
 * reloads the whole list. The photo comes from the camera or the gallery once both camera and
 * storage permissions are granted, passes through the crop screen, and lands in fileImage and the
 * dialog's preview by way of onActivityResult. When a permission is denied, the user sees either a
 * rationale dialog that asks again or a dialog that points to app settings.
 */
package com.tellatix;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellatix.Adapters.DeathBirthAdapter;
import com.tellatix.Model.ApiStatusInfo;
import com.tellatix.Model.CityInfo;
import com.tellatix.Model.CityResponse;
import com.tellatix.Model.DeathInfo;
import com.tellatix.Model.DeathResponse;
import com.tellatix.Retrofit.ApiClient;
import com.tellatix.Utils.AppConst;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.EmptyRecyclerView;
import com.tellatix.Utils.GlideApp;
import com.soundcloud.android.crop.Crop;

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
 * The activity is its own click listener only for the floating add button; every other view in the
 * screen and its dialogs gets an anonymous listener.
 */
public class DeathRIPActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = DeathRIPActivity.class.getSimpleName();

    private CoordinatorLayout coordinatorLayout;

    private SwipeRefreshLayout swipeContainer;

    private EmptyRecyclerView recyclerView;

    private LinearLayout llEmptyView;

    private DeathBirthAdapter deathBirthAdapter;

    private LinearLayoutManager linearLayoutManager;

    /**
     * This one list instance is shared by reference with deathBirthAdapter, so every change to it
     * must be followed by notifyDataSetChanged for the RecyclerView to redraw; getData replaces
     * its contents wholesale instead of appending.
     */
    private ArrayList<DeathInfo> deathInfoArrayList;

    /**
     * Set to 1 in findComponent and again on pull-to-refresh, together with pageLastIndex; the
     * scroll listener reads both alongside isLoading.
     */
    private int pageIndex = 1;

    private int pageLastIndex = 1;

    private Boolean isLoading = false;

    private FloatingActionButton fbAdd;

    /**
     * Kept in a field so a second denial does not stack another copy; closedPermissionDialog
     * dismisses it and sets it back to null so the next open builds a new one.
     */
    private AlertDialog permissionDialog;

    private AlertDialog permissionNotifyDialog;

    /**
     * Held so openAddDeathNoteDialog will not build a second dialog while one is showing, and so
     * the send button can dismiss it.
     */
    private Dialog addDeathDialog;

    /**
     * Points at the image view of the most recently opened add dialog; getFileAndSetImage loads
     * the picked photo into it, so it must be assigned before any image result arrives.
     */
    private ImageView ivUser;

    /**
     * Carries the image across the activity-result round trips: the camera's output location
     * before capture, the gallery's data URI after a pick, and finally the crop output.
     */
    private Uri uriImage;
    /**
     * Never changed in this class, so every captured or picked image goes through beginCrop before
     * getFileAndSetImage.
     */
    private Boolean isCropImage = true;
    /**
     * Sent as the "image" multipart part by addDeathNote. Set to the resolved path of the chosen or
     * cropped image, so a cancelled camera keeps the earlier photo. A new add dialog clears it.
     */
    private File fileImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        // findComponent wires the views, builds the adapter and starts the first load, so it has
        // to run after setContentView has inflated the layout.
        findComponent();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void findComponent() {
        initToolBar(getString(R.string.text_death_rip));

        showBannerAds();
        showCustomAds("death");

        // The list must exist before initAdapter passes it to the adapter, because the adapter and
        // the network callbacks all work on this same instance.
        deathInfoArrayList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        llEmptyView = findViewById(R.id.llEmptyView);
        swipeContainer = findViewById(R.id.swipeContainer);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        fbAdd = findViewById(R.id.fbAdd);

        fbAdd.setVisibility(View.VISIBLE);

        fbAdd.setOnClickListener(this);

        pageIndex = 1;
        pageLastIndex = 1;

        initAdapter();
        // The first load passes true so the swipe spinner shows while the request runs.
        getData(true);
    }

    private void initAdapter() {
        deathBirthAdapter = new DeathBirthAdapter(baseActivity, deathInfoArrayList, false) {
            @Override
            public void onClickItem(int adapterPosition) {
                // A tap on a row passes that row's user id and note id to wishDeath, looked up by
                // adapter position in the shared list.
                wishDeath(coordinatorLayout, deathInfoArrayList.get(adapterPosition).getUserId(), deathInfoArrayList.get(adapterPosition).getId());
            }
        };

        linearLayoutManager = new LinearLayoutManager(baseActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(deathBirthAdapter);
        recyclerView.setEmptyView(llEmptyView);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging fields are reset and the rows cleared and redrawn before the request, so
                // stale rows vanish while getData(true) refills the same list.
                pageIndex = 1;
                pageLastIndex = 1;
                deathInfoArrayList.clear();
                deathBirthAdapter.notifyDataSetChanged();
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
            if (!isLoading && pageIndex <= pageLastIndex) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0 && totalItemCount >= 4) {
                }
            }
        }
    };

    //Get death notes from server
    private void getData(final Boolean progressShow) {
        // Without a network the spinner is stopped and the snackbar action calls this method again
        // with the same progressShow flag, so each retry repeats the check until a connection
        // exists.
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            swipeContainer.setRefreshing(false);
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getData(progressShow);
                }
            });
        } else {
            // With progressShow false the request runs without turning the spinner on, though both
            // callbacks still stop it.
            if (progressShow) {
                swipeContainer.setRefreshing(true);
            }

            // The request carries no page argument, so the full list arrives in one response.
            Call<DeathResponse> call = baseActivity.apiInterface.deathNotes();
            AppLog.LogAPIParam(TAG, String.valueOf(call.request().url()));
            call.enqueue(new Callback<DeathResponse>() {
                @Override
                public void onResponse(Call<DeathResponse> call, Response<DeathResponse> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                    // The rows are replaced only on success with a non-null list; a success with a
                    // null list keeps the old rows, and a server error shows its message in a
                    // snackbar. The spinner is stopped and the adapter notified on every path
                    // through this callback.
                    if (response != null && response.body() != null) {
                        if (response.body().getSuccess()) {
                            if (response.body().getDeathInfoList() != null) {
                                deathInfoArrayList.clear();
                                deathInfoArrayList.addAll(response.body().getDeathInfoList());
                            }
                        } else {
                            AppUtils.showCustomSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                        }
                    }
                    swipeContainer.setRefreshing(false);
                    deathBirthAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<DeathResponse> call, Throwable t) {
                    AppUtils.removeSimpleProgressDialog();
                    swipeContainer.setRefreshing(false);
                    deathBirthAdapter.notifyDataSetChanged();
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The add button goes through cities() rather than opening the dialog directly, so the
            // city spinner has entries before the dialog is built.
            case R.id.fbAdd:
                cities();
                break;
        }
    }

    private void openAddDeathNoteDialog() {
        // Repeated taps while the dialog is showing do nothing; otherwise a new dialog and new
        // views are built each time.
        if (addDeathDialog == null || !addDeathDialog.isShowing()) {
            fileImage = null;
            LayoutInflater inflater = LayoutInflater.from(DeathRIPActivity.this);
            View dialogView = inflater.inflate(R.layout.dialog_add_death, null);
            Button btnSend = dialogView.findViewById(R.id.btnSend);
            final EditText etMessage = dialogView.findViewById(R.id.etMessage);
            final EditText etCity = dialogView.findViewById(R.id.etCity);
            final Spinner spCity = dialogView.findViewById(R.id.spCity);
            // Reassigning the field ties later image results to this dialog's preview rather than
            // to an earlier dialog's.
            ivUser = dialogView.findViewById(R.id.ivUser);
            TextView tvUpload = dialogView.findViewById(R.id.tvUpload);

            // The spinner reads AppConst.cityInfoList directly, where index 0 is the placeholder
            // inserted by cities(), so a spinner position maps straight to a list index when the
            // note is sent.
            ArrayAdapter<CityInfo> cityAdapter = new ArrayAdapter<CityInfo>(DeathRIPActivity.this, android.R.layout.simple_spinner_dropdown_item, AppConst.cityInfoList);
            spCity.setAdapter(cityAdapter);

            spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The spinner also reports its initial position 0 when laid out, so etCity
                    // starts with the placeholder's text; afterwards it mirrors each pick by
                    // CityInfo.toString().
                    etCity.setText(spCity.getSelectedItem().toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            etCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // etCity acts as the visible city field: tapping it opens the spinner's
                    // dropdown.
                    spCity.performClick();
                }
            });

            ivUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openImageChooserDialog();
                }
            });

            tvUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openImageChooserDialog();
                }
            });

            // The dialog is created and shown before btnSend's listener is attached; that listener
            // refers to addDeathDialog, which is already assigned by then.
            final AlertDialog.Builder builder = new AlertDialog.Builder(DeathRIPActivity.this);
            builder.setView(dialogView);
            addDeathDialog = builder.create();
            addDeathDialog.show();

            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is checked after trim, so whitespace-only input counts as empty.
                    // Position -1 means no selection and 0 is the placeholder, so both block
                    // sending. Example: choosing the second real city gives position 2, and
                    // AppConst.cityInfoList.get(2).getId() is sent as the city id.
                    if (TextUtils.isEmpty(etMessage.getText().toString().trim())) {
                        AppUtils.showToast(baseActivity, baseActivity.getString(R.string.msg_valid_enter_message));
                    } else if (spCity.getSelectedItemPosition() == -1 || spCity.getSelectedItemPosition() == 0) {
                        AppUtils.showToast(baseActivity, getString(R.string.msg_valid_city));
                    } else {
                        // The dialog closes before the upload starts, so the typed message is not
                        // kept if the upload then fails.
                        addDeathDialog.dismiss();
                        addDeathNote(etMessage.getText().toString().trim(), AppConst.cityInfoList.get(spCity.getSelectedItemPosition()).getId());
                    }
                }
            });
        }
    }

    private void cities() {
        // A size of two or more, the placeholder plus at least one city, is treated as already
        // loaded and the request is skipped; with fewer entries the cities are fetched with an
        // empty parameter map.
        if(AppConst.cityInfoList.size() >= 2)
        {
            openAddDeathNoteDialog();
        } else {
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
                            // On success with a non-null list the shared list is rebuilt as the
                            // placeholder with id 0 followed by the server cities; for example,
                            // three cities give a size of 4, and later taps skip the request.
                            if (response.body().getSuccess()) {
                                if (response.body().getCities() != null) {
                                    AppConst.cityInfoList.clear();
                                    AppConst.cityInfoList.add(new CityInfo(getString(R.string.text_select_city), 0));
                                    AppConst.cityInfoList.addAll(response.body().getCities());
                                }
                            } else {
                                AppUtils.showCustomSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                            }
                        }
                        // The dialog opens after any response, including a server error; in that
                        // case the spinner shows whatever the shared list held before.
                        openAddDeathNoteDialog();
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

    //Send a new death note to the server
    private void addDeathNote(String msg, Integer cityId) {
        // With no network a toast is shown and the note is dropped, since the dialog was already
        // dismissed.
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showToast(baseActivity, baseActivity.getString(R.string.text_no_internet_connection));
        } else {
            AppUtils.showSimpleProgressDialog(baseActivity, true);

            Map<String, RequestBody> paramsMap = new HashMap<>();
            // The text fields go as text request bodies keyed user_id, city_id and message; the
            // user id comes from preferenceHelper in BaseActivity.
            paramsMap.put("user_id", ApiClient.makeTextRequestBody(String.valueOf(preferenceHelper.getUserID())));
            paramsMap.put("city_id", ApiClient.makeTextRequestBody(String.valueOf(cityId)));
            paramsMap.put("message", ApiClient.makeTextRequestBody(msg));

            // fileImage is null when no photo was chosen in this dialog, and it is passed to
            // makeMultipartRequestBody as it is.
            MultipartBody.Part imageFileImageBody = ApiClient.makeMultipartRequestBody("image", fileImage);

            Call<ApiStatusInfo> call = baseActivity.apiInterface.AddDeathNotes(imageFileImageBody, paramsMap);
            AppLog.LogAPIParamWithBody(TAG, String.valueOf(call.request().url()), paramsMap);
            call.enqueue(new Callback<ApiStatusInfo>() {
                @Override
                public void onResponse(Call<ApiStatusInfo> call, Response<ApiStatusInfo> response) {
                    AppUtils.removeSimpleProgressDialog();

                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));

                    if (response != null && response.body() != null) {
                        // Success reloads the whole list with the spinner shown; an unsuccessful
                        // response shows the server message in a snackbar.
                        if (response.body().getSuccess()) {
                            getData(true);
                        } else {
                            AppUtils.showCustomSimpleSnackBar(coordinatorLayout, response.body().getMessage());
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
     * Both CAMERA and READ_EXTERNAL_STORAGE must be granted before the chooser appears; otherwise
     * both are requested together, and onRequestPermissionsResult calls this method again once
     * both are granted.
     */
    private void openImageChooserDialog() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            final CharSequence[] items = {getString(R.string.text_take_photo), getString(R.string.text_choose_from_lib), getString(R.string.text_cancel)};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.text_add_photo));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {
                        // The camera writes into a new time-stamped file in the external storage
                        // root; uriImage keeps its URI because the camera result intent is not
                        // read in onActivityResult.
                        File fileCamera = new File(Environment.getExternalStorageDirectory(),
                                "file" + String.valueOf(System.currentTimeMillis()) + ".jpg");

                        Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Above API 23 (M) the file is shared through the app's FileProvider, with
                        // the package name plus ".provider" as authority, because handing a file
                        // URI to another app throws FileUriExposedException on API 24 and later.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            uriImage = FileProvider.getUriForFile(baseActivity, getApplicationContext().getPackageName() + ".provider", fileCamera);
                        } else {
                            uriImage = Uri.fromFile(fileCamera);
                        }

                        camIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriImage);
                        startActivityForResult(camIntent, AppConst.REQUEST_IMAGE_CAMERA);
                    } else if (item == 1) {
                        Intent galIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // The pick comes back under REQUEST_IMAGE_GALLERY, and its data URI then
                        // replaces uriImage.
                        startActivityForResult(Intent.createChooser(galIntent, "Select Image From Gallery"), AppConst.REQUEST_IMAGE_GALLERY);
                    } else {
                        // The third item, cancel, only closes the chooser.
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}
                    , AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dispatched by request code. A gallery or camera result that is not RESULT_OK
        // matches neither of the first two branches nor the crop branch, so it falls through to
        // super; for example, a cancelled camera reaches super and keeps the earlier photo.
        if (requestCode == AppConst.REQUEST_IMAGE_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                uriImage = data.getData();
                if (isCropImage) {
                    beginCrop(uriImage);
                } else {
                    getFileAndSetImage();
                }
            }
        } else if (requestCode == AppConst.REQUEST_IMAGE_CAMERA && resultCode == RESULT_OK) {
            // The camera branch reads no intent data: the image sits at the uriImage set before
            // the camera was launched.
            if (isCropImage) {
                beginCrop(uriImage);
            } else {
                // Only the uncropped camera path corrects EXIF rotation before loading the file.
                uriImage = AppUtils.checkExifRotation(uriImage, baseActivity);
                getFileAndSetImage();
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                // Crop.getOutput gives back the destination URI that beginCrop chose; a cancelled
                // crop matches neither inner branch, so nothing changes.
                uriImage = Crop.getOutput(data);
                getFileAndSetImage();
            } else if (resultCode == Crop.RESULT_ERROR) {
                // On RESULT_ERROR the crop library's error message is shown as a toast.
                AppUtils.showToast(baseActivity, Crop.getError(data).getMessage());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Converts uriImage to a file through AppUtils.getRealPathFromURI for the upload and shows the
     * same URI in ivUser with Glide; a null uriImage leaves both fileImage and the preview
     * unchanged.
     */
    private void getFileAndSetImage() {
        if (uriImage != null) {
            fileImage = new File(AppUtils.getRealPathFromURI(this, uriImage));

            GlideApp.with(this)
                    .load(uriImage)
                    .into(ivUser);
        }
    }

    /**
     * Each crop gets its own time-stamped output file in the external storage root; the result
     * returns through onActivityResult with Crop.REQUEST_CROP.
     */
    public void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                "file" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        Crop.of(source, destination).start(baseActivity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Result indexes follow the request array: 0 is CAMERA, 1 is READ_EXTERNAL_STORAGE. Only
        // a grant of both reopens the chooser; a denial of either explains or points to settings.
        if (grantResults.length > 0 && requestCode == AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openImageChooserDialog();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // The camera denial is checked first, so a storage-only denial reaches the last
                // branch. When the platform will still show its prompt, the rationale dialog
                // offers another request; otherwise the user is sent toward settings.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    openPermissionDialog();
                } else {
                    // Any rationale dialog still showing is closed first so the two dialogs do not
                    // stack.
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

    /**
     * Retry requests both permissions again and closes itself, with the answer returning to
     * onRequestPermissionsResult; the negative button only closes the dialog.
     */
    private void openPermissionDialog() {
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                    .setMessage(getResources().getString(R.string.msg_reason_for_camera_permission))
                    .setPositiveButton(getString(R.string.text_retry),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(DeathRIPActivity.this, new String[]{Manifest.permission.CAMERA,
                                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                                            AppConst.PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE);
                                    closedPermissionDialog();
                                }
                            })

                    .setNegativeButton(getString(R.string.text_i_am_sure),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    closedPermissionDialog();
                                }
                            });
            permissionDialog = builder.create();
            permissionDialog.show();
        }
    }

    /**
     * Shown once the system will no longer ask; the user can either go to app settings or close
     * it.
     */
    private void openPermissionNotifyDialog(final int code) {
        if (permissionNotifyDialog == null || !permissionNotifyDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                    .setMessage(getResources().getString(R.string.msg_permission_notification))
                    .setPositiveButton(getString(R.string.text_setting),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    closedPermissionNotifyDialog();
                                    // Passes the original request code on to gotoAppSetting.
                                    gotoAppSetting(code);
                                }
                            })

                    .setNegativeButton(getString(R.string.text_close),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    closedPermissionNotifyDialog();
                                }
                            });
            permissionNotifyDialog = builder.create();
            permissionNotifyDialog.show();
        }
    }

    /**
     * Dismissing and then nulling the field lets the next openPermissionDialog build a fresh
     * dialog; a missing or hidden dialog is left as it is.
     */
    private void closedPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * Same pattern as closedPermissionDialog, applied to the settings notice dialog.
     */
    private void closedPermissionNotifyDialog() {
        if (permissionNotifyDialog != null && permissionNotifyDialog.isShowing()) {
            permissionNotifyDialog.dismiss();
            permissionNotifyDialog = null;
        }
    }
}
