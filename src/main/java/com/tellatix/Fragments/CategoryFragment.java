/*
 * Shows the main category list fetched from the server in a pull-to-refresh RecyclerView, and
 * sends a tap to one of three screens depending on the tapped category's flags. onCreateView binds
 * the views and creates the list. onActivityCreated then builds the adapter around that same list.
 * notifyFragment starts a fetch and shows the ads. getData asks the API for categories, refills
 * the shared list in place with the entries whose getIsRegisterCategory() is 0, and tells the
 * adapter to redraw.
 */
package com.tellatix.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.tellatix.Adapters.CategoryAdapter;
import com.tellatix.Model.CategoryInfo;
import com.tellatix.Model.CategoryResponse;
import com.tellatix.R;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.EmptyRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends BaseFragment {

    private static final String TAG = CategoryFragment.class.getSimpleName();
    private EmptyRecyclerView recyclerView;
    private LinearLayout llEmptyView;
    private SwipeRefreshLayout swipeContainer;
    private CategoryAdapter categoryAdapter;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<CategoryInfo> categoryInfoArrayList;
    private CoordinatorLayout coordinatorLayout;
    private AdView mAdView;
    private ImageView ivAd;
    private int pageIndex = 1, pageLastIndex = 1;
    private Boolean isLoading=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        // The adapter receives this exact list object in initAdapter, so later code must clear and
        // add to it in place; assigning a new list would leave the adapter showing the old one.
        categoryInfoArrayList = new ArrayList<>();
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.recyclerView);
        llEmptyView = (LinearLayout) view.findViewById(R.id.llEmptyView);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        mAdView = (AdView) view.findViewById(R.id.adView);
        ivAd = (ImageView) view.findViewById(R.id.ivAd);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paging counters go back to the first page every time the fragment is attached to a newly
        // created activity.
        pageIndex = 1;
        pageLastIndex = 1;
        initAdapter();
    }

    private void initAdapter() {
        // The adapter holds the fragment's list reference, so every clear or add in getData or
        // onRefresh shows up after notifyDataSetChanged.
        categoryAdapter = new CategoryAdapter(baseActivity, categoryInfoArrayList) {
            @Override
            public void onClickItem(int adapterPosition) {
                // The checks run in order, so getIsKarkirdi() == 1 wins over everything else: a
                // category with isKarkirdi 1 and hasData 0 opens the resume screen, not the
                // sub-category screen.
                CategoryInfo categoryInfo = categoryInfoArrayList.get(adapterPosition);
                if (categoryInfo.getIsKarkirdi() == 1) {
                    baseActivity.gotoResumeDownloadActivity(categoryInfo);
                } else if (categoryInfo.getHasData() == 0) {
                    baseActivity.gotoSubCategoryActivity(categoryInfo);
                } else {
                    baseActivity.gotoMemberListActivity(categoryInfo);
                }
            }
        };
        linearLayoutManager = new LinearLayoutManager(baseActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The listener is a field initializer, so it already exists by the time initAdapter runs
        // from onActivityCreated.
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(categoryAdapter);
        // EmptyRecyclerView is given llEmptyView to show while the adapter has no rows, for
        // example after a refresh clears the list or when every fetched entry is filtered out.
        recyclerView.setEmptyView(llEmptyView);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                pageLastIndex = 1;
                // Clearing and redrawing before the request removes stale rows while the new data
                // loads; getData then fills the same list.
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

            if (!isLoading && pageIndex <= pageLastIndex) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= 4) {
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void notifyFragment(boolean isChange) {
        // A fetch runs when the list exists but is empty, or when the caller forces one with
        // isChange; a list that already holds rows is kept when isChange is false.
        if ((categoryInfoArrayList != null && categoryInfoArrayList.size() == 0) || isChange) {
            getData(true);
        }
        // Any exception from the ad calls is printed and swallowed, so ad trouble never interrupts
        // the category screen.
        try {
            baseActivity.showBannerAds(mAdView);
            baseActivity.showCustomAds(ivAd, "main_cat");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData(final Boolean progressShow) {

        // With no network the spinner is stopped and a snackbar offers an action; that action
        // calls getData again with the same progressShow flag, so each tap retries the whole
        // check.
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            swipeContainer.setRefreshing(false);
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getData(progressShow);
                }
            });
        } else {
            // progressShow only decides whether the spinner is turned on; both callbacks turn it
            // off whatever the flag was.
            if (progressShow) {
                swipeContainer.setRefreshing(true);
            }
            Call<CategoryResponse> call = baseActivity.apiInterface.mainCategory();
            AppLog.LogAPIParam(TAG, String.valueOf(call.request().url()));
            call.enqueue(new Callback<CategoryResponse>() {
                @Override
                public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                    // Removes any progress dialog shown through AppUtils before the response is
                    // handled.
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                    // A missing body leaves the list unchanged, but the spinner is still stopped
                    // and the adapter still redrawn below.
                    if (response != null && response.body() != null) {
                        if (response.body().getSuccess()) {

                            if (response.body().getCategory() != null) {
                                // The list is cleared only when the server sent a category array,
                                // so a success with a null array keeps the rows already shown.
                                categoryInfoArrayList.clear();
                                for (CategoryInfo categoryInfo : response.body().getCategory()) {
                                    // Entries with getIsRegisterCategory() other than 0 are
                                    // dropped; for example, 5 returned categories with two flagged
                                    // 1 show as 3 rows.
                                    if (categoryInfo.getIsRegisterCategory() == 0) {
                                        categoryInfoArrayList.add(categoryInfo);
                                    }
                                }
                            }
                        } else {
                            // When success is false, the server's own message is shown and the
                            // list keeps its previous contents.
                            AppUtils.showCustomSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                        }
                    }
                    // These two steps run for every response, whether it succeeded, failed or had
                    // no body.
                    swipeContainer.setRefreshing(false);
                    categoryAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<CategoryResponse> call, Throwable t) {
                    // On a transport failure the list keeps its old contents and the user sees no
                    // message; the error is only logged.
                    AppUtils.removeSimpleProgressDialog();
                    swipeContainer.setRefreshing(false);
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }
}
