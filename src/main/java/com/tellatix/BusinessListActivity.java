/*
 * Lists the business members of a category for one city and supports pull-to-refresh. The city id
 * comes from the category in the intent when the "push" flag is true; otherwise it comes from
 * AppConst.selectedCityID. getData requests the whole member list in one call and appends it to
 * memberInfoArrayList, which backs BusinessAdapter, and the refresh handler clears that list first
 * so results are not repeated. A RESULT_OK from a child started with request code 1 is passed up
 * and closes this screen too.
 */
package com.tellatix;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.tellatix.Adapters.BusinessAdapter;
import com.tellatix.Model.CategoryInfo;
import com.tellatix.Model.MemberResponse;
import com.tellatix.Model.UserInfo;
import com.tellatix.Utils.AppConst;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.EmptyRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusinessListActivity extends BaseActivity {

    private static final String TAG = BusinessListActivity.class.getSimpleName();

    private EmptyRecyclerView recyclerView;
    private LinearLayout llEmptyView;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Owned by this activity and shared by reference with BusinessAdapter. Any change here must be
     * followed by notifyDataSetChanged so the list redraws.
     */
    private ArrayList<UserInfo> memberInfoArrayList;

    private BusinessAdapter memberAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Page counters start at 1 and are reset to 1 on every refresh. They are read only by the
     * scroll listener's condition.
     */
    private int pageIndex = 1;
    private int pageLastIndex = 1;
    private Boolean isLoading = false;
    private CoordinatorLayout coordinatorLayout;
    private CategoryInfo categoryInfo;
    /**
     * Starts from the static selected city; onCreate assigns it again once the intent is known.
     */
    private int cityId = AppConst.selectedCityID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        categoryInfo = (CategoryInfo) getIntent().getSerializableExtra("data");
        // Both checks must pass: a missing extra or a false value falls back to the globally
        // selected city, not the category's own city.
        if (getIntent().hasExtra("push") && getIntent().getBooleanExtra("push", false)) {
            cityId = categoryInfo.cityId;
        } else {
            cityId = AppConst.selectedCityID;
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        findComponent();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void findComponent() {
        initToolBar("");
        showBannerAds();
        showCustomAds("business_dir");
        memberInfoArrayList = new ArrayList<>();
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerView);
        llEmptyView = (LinearLayout) findViewById(R.id.llEmptyView);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        pageIndex = 1;
        pageLastIndex = 1;
        initAdapter();
        getData(true);
    }

    private void initAdapter() {
        memberAdapter = new BusinessAdapter(baseActivity, memberInfoArrayList) {
            @Override
            public void onClickItem(int adapterPosition) {
                contactAdmin();
            }
        };
        linearLayoutManager = new LinearLayoutManager(baseActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(memberAdapter);
        recyclerView.setEmptyView(llEmptyView);
        // Refresh resets the counters and empties the shared list before refetching, because
        // getData only appends. Without the clear, each pull would add a second copy of every
        // member.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                pageLastIndex = 1;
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

            // True when nothing is loading, pageIndex has not passed pageLastIndex, the last item
            // is on screen and there are at least 4 items. For example, 5 visible children
            // starting at position 6 with 11 items gives 6 + 5 = 11 >= 11.
            if (!isLoading && pageIndex <= pageLastIndex && (visibleItemCount + firstVisibleItemPosition >= totalItemCount) && firstVisibleItemPosition >= 0 && totalItemCount >= 4) {
            }
        }
    };

    /**
     * progressShow controls only the swipe spinner; the progress dialog is shown on every request.
     * When offline, the snackbar action retries with the same flag.
     */
    private void getData(Boolean progressShow) {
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
            Call<MemberResponse> call = baseActivity.apiInterface.subCategoryMember(categoryInfo.getId(), cityId);
            AppLog.LogAPIParam(TAG, String.valueOf(call.request().url()));
            call.enqueue(new Callback<MemberResponse>() {
                @Override
                public void onResponse(Call<MemberResponse> call, Response<MemberResponse> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                    // A null body is reported as a failed request. A body with success false shows
                    // the server's message instead. Either way the swipe spinner is stopped.
                    if (response != null && response.body() != null) {
                        if (response.body().getSuccess()) {
                            if (response.body().getMembers() != null) {
                                // Appends rather than replaces, which is why callers clear the
                                // list before a fresh load.
                                memberInfoArrayList.addAll(response.body().getMembers());
                            }
                        } else {
                            AppUtils.showSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                        }
                        swipeContainer.setRefreshing(false);
                        memberAdapter.notifyDataSetChanged();
                    } else {
                        swipeContainer.setRefreshing(false);
                        AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_request_failed));
                    }
                }

                @Override
                public void onFailure(Call<MemberResponse> call, Throwable t) {
                    AppUtils.removeSimpleProgressDialog();
                    swipeContainer.setRefreshing(false);
                    AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_request_failed));
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled: the result is passed to this screen's
        // caller and the screen finishes, so a completed action in the child returns past this
        // list.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
