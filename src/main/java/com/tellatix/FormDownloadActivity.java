/*
 * Shows a list of downloadable forms fetched in one request, lets the user reload it by pulling
 * down, and downloads an item's brochure PDF on tap. findComponent creates the backing list, wires
 * the adapter, layout manager, scroll listener and empty view, then calls getData. The refresh
 * listener and getData both change formInfoArrayList in place and then notify formAdapter, which
 * was built from that same list. The swipe indicator serves as the loading indicator: getData
 * turns it on when asked, and both callbacks turn it off.
 */
package com.tellatix;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.tellatix.Adapters.FormAdapter;
import com.tellatix.Model.FormInfo;
import com.tellatix.Model.FormResponse;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.EmptyRecyclerView;
import com.tellatix.Utils.FileUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FormDownloadActivity extends BaseActivity {

    /**
     * Tag for the class name and log information
     */
    private static final String TAG = FormDownloadActivity.class.getSimpleName();

    private LinearLayout llEmptyView;
    private EmptyRecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout swipeContainer;

    /**
     * Paging bounds read by the scroll listener together with isLoading. Both are set to 1 when
     * the screen starts and again on each refresh.
     */
    private int pageIndex = 1;
    private int pageLastIndex = 1;

    private Boolean isLoading = false;

    private FormAdapter formAdapter;
    /**
     * onClickItem indexes this list by adapter position, so it must keep the same order as the
     * rows shown. It is emptied on refresh and appended to by getData.
     */
    private ArrayList<FormInfo> formInfoArrayList;
    private LinearLayoutManager linearLayoutManager;

    // region lifecycle method

    /**
     * Override method of activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        findComponent();
    }

    // endregion

    /**
     * Override method of activity
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Method used to initialize the component
     */
    private void findComponent() {
        initToolBar(getString(R.string.text_download_form));
        showBannerAds();
        showCustomAds("download_form");

        formInfoArrayList = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerView);
        llEmptyView = findViewById(R.id.llEmptyView);
        swipeContainer = findViewById(R.id.swipeContainer);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        pageIndex = 1;
        pageLastIndex = 1;

        initAdapter();

        getData(true);
    }

    /**
     * Method used to initialize the adapter
     */
    private void initAdapter() {
        // Anonymous adapter subclass handling row taps. A form with an empty or null brochure URL
        // does nothing when tapped.
        formAdapter = new FormAdapter(baseActivity, formInfoArrayList) {
            @Override
            public void onClickItem(int adapterPosition) {
                FormInfo formInfo = formInfoArrayList.get(adapterPosition);

                if (!TextUtils.isEmpty(formInfo.getBrochure())) {
                    // String.valueOf turns a null file name into the text "null". downloadPDF is
                    // inherited from BaseActivity and receives an empty third argument.
                    downloadPDF(formInfo.getBrochure(), String.valueOf(FileUtils.getFileNameFromURL(formInfo.getBrochure())), "");
                }
            }
        };

        // The layout manager is kept in a field because onScrolled reads its counts. It is
        // assigned before the scroll listener is added.
        linearLayoutManager = new LinearLayoutManager(baseActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // recyclerViewOnScrollListener is a field initializer, so it already exists when
        // findComponent runs from onCreate.
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(formAdapter);
        recyclerView.setEmptyView(llEmptyView);

        //Initialize the SwipeContainer
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Set the default page index to 1
                pageIndex = 1;
                pageLastIndex = 1;

                // getData appends rather than replaces, so clearing first prevents duplicates. For
                // example, 5 forms reloaded without this clear would show 10 rows.
                formInfoArrayList.clear();

                //Notify the adapter
                formAdapter.notifyDataSetChanged();

                getData(true);
            }
        });
    }

    /**
     * Method used to load the form list
     *
     * @param progressShow If true progress is display
     */
    private void getData(Boolean progressShow) {

        // Passing false leaves the indicator as it is. Both callers in this file pass true.
        if (progressShow) {
            swipeContainer.setRefreshing(true);
        }

        final Call<FormResponse> formListCall = baseActivity.apiInterface.formDownload();
        AppLog.LogAPIParam(TAG, String.valueOf(formListCall.request().url()));

        formListCall.enqueue(new Callback<FormResponse>() {
            @Override
            public void onResponse(Call<FormResponse> call, Response<FormResponse> response) {
                AppUtils.removeSimpleProgressDialog();

                AppLog.Log(TAG, "Url->" + response.raw().request().url());
                AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));

                if (response != null && response.body() != null) {
                    // On success the returned forms are appended, and a null list leaves the
                    // current rows untouched. An unsuccessful reply shows the server message in a
                    // snackbar instead.
                    if (response.body().getSuccess()) {

                        if (response.body().getFormDownload() != null) {
                            formInfoArrayList.addAll(response.body().getFormDownload());
                        }
                    } else {
                        AppUtils.showCustomSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                    }
                }

                // Runs for every response, including one with a null body, so the indicator always
                // stops and the adapter always redraws from the current list.
                swipeContainer.setRefreshing(false);
                //Notify the adapter
                formAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<FormResponse> call, Throwable t) {
                AppUtils.removeSimpleProgressDialog();
                // A transport failure only stops the indicator and logs. The list keeps whatever
                // rows it had, which is none after a refresh.
                swipeContainer.setRefreshing(false);
                //Display error log
                AppLog.Log(TAG, "Response Error->" + t.getMessage());
            }
        });
    }

    /**
     * Scroll listener of the list.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        /**
         * Callback method to be invoked when the list or grid has been scrolled. This will be
         * called after the scroll has completed.
         * @param recyclerView The view whose scroll state is being reported
         * @param dx  The amount of horizontal scroll.
         * @param dy The amount of vertical scroll.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Child count is the number of rows currently laid out, and item count is the
            // adapter's total. The first visible position is -1 when nothing is laid out.
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading && pageIndex <= pageLastIndex) {
                // Holds when the last row is on screen. For example, 5 visible rows starting at
                // position 15 of 20 give 5 + 15 = 20 >= 20. Lists shorter than 4 rows and an empty
                // layout (position -1) are excluded.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= 4) {
                }
            }
        }
    };
}
