/*
 * Shows users with birthdays in a swipe-to-refresh list and sends a wish to the tapped user.
 * onCreate wires the views and adapter, then getData loads once; a pull-to-refresh clears the list
 * and loads again. getData first checks connectivity. When offline it stops the indicator and
 * shows a snackbar whose action calls getData again with the same flag. When online it requests
 * the birthday list and appends it to the list the adapter reads.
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
import com.tellatix.Adapters.DeathBirthAdapter;
import com.tellatix.Model.BirthResponse;
import com.tellatix.Model.UserInfo;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.EmptyRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BirthWishActivity extends BaseActivity {

    private static final String TAG = BirthWishActivity.class.getSimpleName();
    private EmptyRecyclerView recyclerView;
    private SwipeRefreshLayout swipeContainer;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout llEmptyView;
    private CoordinatorLayout coordinatorLayout;
    private ArrayList<UserInfo> birthdayUserList;
    private DeathBirthAdapter deathBirthAdapter;
    /**
     * Both counters are reset to 1 on create and on refresh, and only the scroll test reads them.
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
        initToolBar(getString(R.string.text_birth_wish));
        showBannerAds();
        showCustomAds("birth");

        birthdayUserList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        llEmptyView = findViewById(R.id.llEmptyView);
        swipeContainer = findViewById(R.id.swipeContainer);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        pageIndex = 1;
        pageLastIndex = 1;
        initAdapter();
        getData(true);
    }

    private void initAdapter() {
        deathBirthAdapter = new DeathBirthAdapter(baseActivity, birthdayUserList) {
            @Override
            public void onClickItem(int adapterPosition) {
                // The position indexes birthdayUserList, which the adapter was built on, so the
                // tapped row's user ID is passed to wishBirthDate together with the layout.
                wishBirthDate(coordinatorLayout, birthdayUserList.get(adapterPosition).getId());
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
                pageIndex = 1;
                pageLastIndex = 1;
                // The list must be cleared before refetching because getData appends; skipping it
                // would list each birthday twice.
                birthdayUserList.clear();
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


            // Worked case for the test below: 4 visible rows from position 6 of 10 gives 10 >= 10,
            // so the end is in view, and the total of 10 also meets the minimum of 4.
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            if (!isLoading) {
                if (pageIndex <= pageLastIndex && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0 && totalItemCount >= 4) {
                }
            }
        }
    };

    private void getData(Boolean progressShow) {
        // The connectivity check comes before any request, so no call is made while offline. The
        // indicator is stopped because a pull may already have started it.
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            swipeContainer.setRefreshing(false);
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry re-enters this method, so it checks the network again and shows
                    // another snackbar if the device is still offline.
                    getData(progressShow);
                }
            });
        } else {

            if (progressShow) {
                swipeContainer.setRefreshing(true);
            }

            // Unlike the appointment request, this one takes no arguments and is not tied to the
            // signed-in user.
            Call<BirthResponse> birthdays = baseActivity.apiInterface.birthdays();
            AppLog.LogAPIParam(TAG, String.valueOf(birthdays.request().url()));
            birthdays.enqueue(new Callback<BirthResponse>() {
                @Override
                public void onResponse(Call<BirthResponse> call, Response<BirthResponse> response) {
                    AppUtils.removeSimpleProgressDialog();

                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                    if (response != null && response.body() != null) {
                        if (response.body().getSuccess()) {
                            if (response.body().getBirthdayUsers() != null) {
                                // Entries are appended in the order the server sends them, with no
                                // reordering.
                                birthdayUserList.addAll(response.body().getBirthdayUsers());
                            }
                        } else {
                            // When success is false, the server's message is shown and the list
                            // stays as it was.
                            AppUtils.showCustomSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                        }
                    }
                    swipeContainer.setRefreshing(false);
                    deathBirthAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<BirthResponse> call, Throwable t) {
                    AppUtils.removeSimpleProgressDialog();
                    swipeContainer.setRefreshing(false);
                    // On failure the indicator is stopped and the adapter redrawn, while the list
                    // contents stay unchanged.
                    deathBirthAdapter.notifyDataSetChanged();
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }


    }

}
