/*
 * Lists the signed-in user's appointment history in a swipe-to-refresh list and opens a PDF screen
 * for the tapped entry. onCreate builds the views, wires the adapter and scroll listener, then
 * calls getData once. A pull-to-refresh clears the list and calls getData again. getData requests
 * the user's appointments, appends them to the list the adapter reads, reverses that list and
 * redraws.
 */
package com.tellatix;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.tellatix.Adapters.ApptHistoryAdapter;
import com.tellatix.Model.AppointmentInfo;
import com.tellatix.Model.ApptResponse;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppointmentHistoryActivity extends BaseActivity {

    private static final String TAG = AppointmentHistoryActivity.class.getSimpleName();
    private EmptyRecyclerView recyclerView;
    private SwipeRefreshLayout swipeContainer;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout llEmptyView;
    private CoordinatorLayout coordinatorLayout;
    private ArrayList<AppointmentInfo> apptHistoryList;
    private ApptHistoryAdapter apptHistoryAdapter;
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
        initToolBar(getString(R.string.text_appt_history));
        showBannerAds();
        showCustomAds("appt_history");

        apptHistoryList = new ArrayList<>();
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
        // The adapter holds this same list object, so the later addAll, clear and reverse on
        // apptHistoryList are what it draws after notifyDataSetChanged.
        apptHistoryAdapter = new ApptHistoryAdapter(baseActivity, apptHistoryList) {
            @Override
            public void onClickItem(int adapterPosition) {
                gotoPDFActivity(apptHistoryList.get(adapterPosition));
            }
        };
        linearLayoutManager = new LinearLayoutManager(baseActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(apptHistoryAdapter);
        recyclerView.setEmptyView(llEmptyView);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                pageLastIndex = 1;
                // The list must be cleared here because getData appends; without it each refresh
                // would add every appointment a second time.
                apptHistoryList.clear();
                apptHistoryAdapter.notifyDataSetChanged();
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


            // Worked case for the test below: 5 rows visible starting at position 10 of 15 gives
            // 15 >= 15, so the last row is in view. The total must also be at least 4, and the
            // first position must not be -1, which the manager returns when nothing is laid out.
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
        if (progressShow) {
            // The swipe indicator serves as the progress display, and both callbacks turn it off.
            swipeContainer.setRefreshing(true);
        }

        // The request carries only the stored user ID and no page number.
        Call<ApptResponse> appointments = baseActivity.apiInterface.appointments(preferenceHelper.getUserID());
        AppLog.LogAPIParam(TAG, String.valueOf(appointments.request().url()));
        appointments.enqueue(new Callback<ApptResponse>() {
            @Override
            public void onResponse(Call<ApptResponse> call, Response<ApptResponse> response) {
                AppUtils.removeSimpleProgressDialog();
                AppLog.Log(TAG, "Url->" + response.raw().request().url());
                AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                if (response != null && response.body() != null) {
                    if (response.body().getSuccess()) {
                        if (response.body().getAppointments() != null) {
                            apptHistoryList.addAll(response.body().getAppointments());
                            // This reverses the whole list in place, so a reply of [A, B, C] is
                            // shown as [C, B, A]. The list is empty before each fetch, so only the
                            // new batch is reordered.
                            Collections.reverse(apptHistoryList);
                        }
                    } else {
                        // When success is false, the server's message is shown and the list is
                        // left unchanged.
                        AppUtils.showCustomSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                    }
                }
                swipeContainer.setRefreshing(false);
                // The redraw runs for every reply, including one with no body.
                apptHistoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ApptResponse> call, Throwable t) {
                AppUtils.removeSimpleProgressDialog();
                // On a network failure only the indicator is stopped, and the list keeps what it
                // already had.
                swipeContainer.setRefreshing(false);
                AppLog.Log(TAG, "Response Error->" + t.getMessage());
            }
        });


    }

}
