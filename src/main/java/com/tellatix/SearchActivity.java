/*
 * Runs a search screen: each query-text change longer than one character sends a network search,
 * and the reply replaces the contents of the list shown in a RecyclerView. The adapter and the
 * reply callback share one searchList instance, and lastSearchCall marks which reply may update
 * it. Tapping a result acts on its record type: a wish action, contacting the admin, opening a
 * sponsor website, or opening a category screen. Pull-to-refresh empties the list and runs the
 * current query again.
 */
package com.tellatix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.tellatix.Adapters.SearchAdapter;
import com.tellatix.Model.AdsInfo;
import com.tellatix.Model.CategoryInfo;
import com.tellatix.Model.SearchResponse;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.EmptyRecyclerView;
import com.tellatix.Utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity {

    private static final String TAG = SearchActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private SearchView searchView;
    private LinearLayout llEmptyView,llSearch;
    private EmptyRecyclerView recyclerView;
    private SwipeRefreshLayout swipeContainer;
    // The latest search: a late reply for an older term is dropped.
    private Call<SearchResponse> lastSearchCall;
    /**
     * The adapter is built on this same list, so the reply callback clears and refills it in place
     * rather than replacing it, and then notifies the adapter.
     */
    private ArrayList<AdsInfo> searchList;
    private SearchAdapter searchAdapter;
    private LinearLayoutManager linearLayoutManager;
    private int pageIndex = 1, pageLastIndex = 1;
    private Boolean isLoading = false;

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading && (pageIndex <= pageLastIndex)) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0 && totalItemCount >= 4) {
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        findComponent();
        initAdapter();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Must run before initAdapter, which reads searchList and the views looked up here.
     */
    private void findComponent() {
        initToolBar("");
        searchList = new ArrayList<>();
        searchView = (SearchView) findViewById(R.id.searchView);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerView);
        llEmptyView = (LinearLayout) findViewById(R.id.llEmptyView);
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        llSearch.setVisibility(View.VISIBLE);
        pageIndex = 1;
        pageLastIndex = 1;
    }

    private void initAdapter() {
        searchView.setActivated(true);
        searchView.setQueryHint("Search here");
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        // Clearing focus after expanding leaves the field open without giving it input focus when
        // the screen appears.
        searchView.clearFocus();

        searchAdapter = new SearchAdapter(baseActivity, searchList) {
            @Override
            public void onClickItem(int adapterPosition) {
                // The position indexes searchList directly, so the adapter must show the items in
                // the list's order.
                final AdsInfo searchItem = searchList.get(adapterPosition);
                // Types are matched ignoring case; a record type matching none of these branches
                // makes the tap do nothing.
                if(searchItem.getRecordType().equalsIgnoreCase("death-note")){
                     baseActivity.wishDeath(coordinatorLayout, searchItem.getUserId(), searchItem.getId());
                } else if(searchItem.getRecordType().equalsIgnoreCase("birthday")){
                    baseActivity.wishBirthDate(coordinatorLayout, searchItem.getId());
                } else if(searchItem.getRecordType().equalsIgnoreCase("user")){
                    contactAdmin();
                } else if(searchItem.getRecordType().equalsIgnoreCase("sponsor")){
                    if (!TextUtils.isEmpty(searchItem.getWebsite())) {
                        try {
                            String web=searchItem.getWebsite();
                            if (!web.startsWith("http://") && !web.startsWith("https://"))
                                web = "http://" + web;
                            Uri websiteUri = Uri.parse(web);
                            Intent websiteIntent = new Intent(Intent.ACTION_VIEW, websiteUri);
                            startActivity(websiteIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if(searchItem.getRecordType().equalsIgnoreCase("category")){
                    CategoryInfo categoryInfo = new CategoryInfo();
                    categoryInfo.setName("");
                    categoryInfo.setId(""+searchItem.getId());
                    categoryInfo.setHasData(searchItem.getHasData());
                    // A hasData of 0 opens the sub-category screen and any other value opens the
                    // member list; only category taps close this screen afterwards.
                    if (categoryInfo.getHasData() == 0) {
                        gotoSubCategoryActivity(categoryInfo);
                    } else {
                        gotoMemberListActivity(categoryInfo);
                    }
                    finish();
                }
            }
        };
        linearLayoutManager = new LinearLayoutManager(baseActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(searchAdapter);
        recyclerView.setEmptyView(llEmptyView);

        // Resets the page counters and empties the list before searching again with the current
        // text; unlike typing, this path sends even an empty or one-character query.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                pageLastIndex = 1;
                searchList.clear();
                searchAdapter.notifyDataSetChanged();

                getData(String.valueOf(searchView.getQuery()));
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing "a" sends nothing, while "ab" and every later keystroke each send a new
                // search; returning false leaves the event to the SearchView's default handling.
                if(newText.length() > 1) {
                    getData(newText);
                }
                return false;
            }
        });
    }

    /**
     * When offline it stops the spinner and shows a snackbar whose action retries with the same
     * term. When online it shows the spinner, sends the stored user id and the term, and enqueues
     * the call.
     */
    private void getData(final String searchData) {
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            swipeContainer.setRefreshing(false);
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData(searchData);
                }
            });
            return;
        }else{
            swipeContainer.setRefreshing(true);
        }

        Map<String, String> paramsMap = new HashMap<>();
        // The same user id is sent under two parameter names.
        paramsMap.put("user_id", String.valueOf(PreferenceHelper.getInstance(getApplicationContext()).getUserID()));
        paramsMap.put("userId", String.valueOf(PreferenceHelper.getInstance(getApplicationContext()).getUserID()));
        paramsMap.put("term", searchData);

        Call<SearchResponse> searchCall = baseActivity.apiInterface.searchData(paramsMap);
        // Recorded before enqueueing, so when the reply arrives the callback can tell whether a
        // newer search has been sent since.
        lastSearchCall = searchCall;
        AppLog.LogAPIParam(TAG, String.valueOf(searchCall.request().url()));

        searchCall.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                // A stale reply returns before the spinner is stopped, so the spinner stays up for
                // the newer call still pending.
                if (call != lastSearchCall) {
                    return;
                }
                AppUtils.removeSimpleProgressDialog();
                AppLog.Log(TAG, "Url->" + response.raw().request().url());
                AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                swipeContainer.setRefreshing(false);
                if (response == null || response.body() == null) {
                    return;
                }
                // A successful reply with a null list keeps the previous results, and an
                // unsuccessful one shows the server message and also keeps them; the adapter is
                // notified in either case.
                if (response.body().getSuccess()) {
                    if (response.body().getSearchList() != null) {
                        searchList.clear();
                        searchList.addAll(response.body().getSearchList());
                    }
                } else {
                    AppUtils.showSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                }
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                swipeContainer.setRefreshing(false);
                AppLog.Log(TAG, "Response Error->" + t.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of RESULT_OK for request code 1 is passed back to this screen's caller and the
        // search is closed.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
