/*
 * Lists registered categories with pull-to-refresh and opens the business list for a tapped
 * category. On create it sets up the toolbar, banner and custom ads, attaches a CategoryAdapter to
 * a shared list, and starts the first load. getData checks the network first and offers a snackbar
 * retry when offline. Otherwise it calls the main-category API asynchronously and appends only
 * categories whose isRegisterCategory is 1. A refresh resets the page counters, empties the list
 * and loads again, so results are never appended on top of an old list.
 */
package com.tellatix;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.tellatix.Adapters.CategoryAdapter;
import com.tellatix.Model.CategoryInfo;
import com.tellatix.Model.CategoryResponse;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.EmptyRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubCategoryAllActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SubCategoryAllActivity.class.getSimpleName();
    private LinearLayoutManager linearLayoutManager;
    private EmptyRecyclerView recyclerView;
    private LinearLayout llEmptyView;

    private SwipeRefreshLayout swipeContainer;
    private CoordinatorLayout coordinatorLayout;
    private CategoryAdapter categoryAdapter;
    /**
     * Backing list shared by reference with categoryAdapter. Every change to it here is followed
     * by notifyDataSetChanged.
     */
    private ArrayList<CategoryInfo> categoryInfoArrayList;

    /**
     * Page counters, reset to 1 on create and on refresh, and compared in the scroll listener.
     */
    private int pageIndex = 1, pageLastIndex = 1;
    private Boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        findComponent();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void findComponent() {
        initToolBar("");
        showBannerAds();

        showCustomAds("sub_cat");

        categoryInfoArrayList = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerView);
        llEmptyView = findViewById(R.id.llEmptyView);
        swipeContainer = findViewById(R.id.swipeContainer);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        pageIndex = 1;
        pageLastIndex = 1;
        initAdapter();
        // true shows the swipe spinner for the first load, since no pull gesture started it.
        getData(true);
    }

    private void initAdapter() {
        // The click handler indexes the same list the adapter displays, so the adapter position
        // selects the tapped category.
        categoryAdapter = new CategoryAdapter(baseActivity, categoryInfoArrayList) {
            @Override
            public void onClickItem(int adapterPosition) {
                CategoryInfo categoryInfo = categoryInfoArrayList.get(adapterPosition);
                baseActivity.gotoBusinessListActivity(categoryInfo, false);
            }
        };
        linearLayoutManager = new LinearLayoutManager(baseActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(categoryAdapter);
        recyclerView.setEmptyView(llEmptyView);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the fetch matters because getData appends. The immediate notify
                // keeps the RecyclerView from holding positions in a list that is now empty while
                // the request runs.
                pageIndex = 1;
                pageLastIndex = 1;
                categoryInfoArrayList.clear();
                categoryAdapter.notifyDataSetChanged();
                getData(true);
            }
        });
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Bottom-reached test: e.g. 5 visible children starting at position 10 give 15, which
            // meets a total of 15. It also needs a valid first position, because
            // findFirstVisibleItemPosition returns -1 when no item is shown, and at least 4 items.
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            if (!isLoading && pageIndex <= pageLastIndex && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= 4) {
            }
        }
    };

    private void getData(final Boolean progressShow) {
        // When offline, it stops the spinner, shows a snackbar whose action calls getData again
        // with the same progressShow, and makes no request.
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            swipeContainer.setRefreshing(false);
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getData(progressShow);
                }
            });
            return;
        }
        if (progressShow) {
            swipeContainer.setRefreshing(true);
        }
        // enqueue runs the call in the background, and Retrofit on Android delivers the callbacks
        // on the main thread, so they can touch views and the list.
        Call<CategoryResponse> responseCall = baseActivity.apiInterface.mainCategory();
        AppLog.LogAPIParam(TAG, String.valueOf(responseCall.request().url()));
        responseCall.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                // Removes the progress dialog on every response, whether or not one was shown.
                AppUtils.removeSimpleProgressDialog();
                AppLog.Log(TAG, "Url->" + response.raw().request().url());
                AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                if (response != null && response.body() != null) {
                    // When the success flag is false, the server message is shown in a snackbar
                    // and the list is left as it was. A null body also leaves it unchanged.
                    if (response.body().getSuccess()) {
                        if (response.body().getCategory() != null) {
                            for (CategoryInfo categoryInfo : response.body().getCategory()) {
                                // Categories with any isRegisterCategory value other than 1 are
                                // dropped, and nothing is deduplicated against entries already in
                                // the list.
                                if (categoryInfo.getIsRegisterCategory() == 1) {
                                    categoryInfoArrayList.add(categoryInfo);
                                }
                            }
                        }
                    } else {
                        AppUtils.showCustomSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                    }
                }
                // Runs on every response path, including an unsuccessful body, so the spinner
                // always stops and the adapter reflects the list.
                swipeContainer.setRefreshing(false);
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                AppUtils.removeSimpleProgressDialog();
                // On a network failure the list is left untouched; the error is only logged and no
                // message is shown.
                swipeContainer.setRefreshing(false);
                AppLog.Log(TAG, "Response Error->" + t.getMessage());
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
}
