/*
 * Shows a pull-to-refresh list of advertisement records for the selected city, fetched from the
 * API, with a banner ad and a custom ad image beside it. onCreateView binds the views and creates
 * the backing list. onActivityCreated resets the paging counters, wires the adapter, starts the
 * first fetch and shows the ads. notifyFragment fetches again only when the list is empty or the
 * caller reports a change. Each successful response replaces the list contents in place, and
 * tapping an item hands off to an activity action chosen by the record's type.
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
import com.tellatix.Adapters.AdsAdapter;
import com.tellatix.Model.AdsInfo;
import com.tellatix.Model.AdvertisementResponse;
import com.tellatix.Model.ApiStatusInfo;
import com.tellatix.R;
import com.tellatix.Utils.AppConst;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdsFragment extends BaseFragment {
    private static final String TAG = AdsFragment.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private EmptyRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Created once per view in onCreateView and afterwards only changed in place (clear, addAll),
     * never reassigned, so the instance handed to AdsAdapter in initAdapter is always the one
     * being updated.
     */
    private ArrayList<AdsInfo> adsInfoArrayList;
    private AdsAdapter adsAdapter;
    /**
     * Set to 1 here, on activity creation and on pull-to-refresh; the scroll listener compares
     * pageIndex against pageLastIndex.
     */
    private int pageIndex = 1;
    private int pageLastIndex = 1;
    private Boolean isLoading = false;
    private LinearLayout llEmptyView;
    private SwipeRefreshLayout swipeContainer;
    private AdView mAdView;
    private ImageView ivAd;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        // Must exist before initAdapter runs in onActivityCreated, because the adapter and its
        // click handler both index into it.
        adsInfoArrayList = new ArrayList<>();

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

        // Starts paging from the first page again whenever the hosting activity is created anew.
        pageIndex = 1;
        pageLastIndex = 1;

        // The adapter is set up before getData because both response callbacks call
        // adsAdapter.notifyDataSetChanged.
        initAdapter();
        getData(true);

        // Ad loading failures are caught and printed so they cannot abort setup after the fetch
        // has already been enqueued.
        try {
            baseActivity.showBannerAds(mAdView);
            baseActivity.showCustomAds(ivAd, "ads");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initAdapter() {
        adsAdapter = new AdsAdapter(baseActivity, adsInfoArrayList) {
            @Override
            public void onClickItem(int adapterPosition) {
                // The adapter position indexes directly into the fragment's list, since the
                // adapter was built over that same list.
                AdsInfo adsInfo = adsInfoArrayList.get(adapterPosition);
                // Record types are matched case-insensitively, so "Birthday" takes the birthday
                // branch, and a type matching none of the three does nothing. For death notes,
                // getUserBy() must be non-null because its id is the first argument.
                if (adsInfo.getRecordType().equalsIgnoreCase("death-note")) {
                    if (adsInfo.getUserBy() != null) {
                        baseActivity.wishDeath(coordinatorLayout, adsInfo.getUserBy().getId(), adsInfo.getId());
                    }
                } else if (adsInfo.getRecordType().equalsIgnoreCase("birthday")) {
                    baseActivity.wishBirthDate(coordinatorLayout, adsInfo.getId());
                } else if (adsInfo.getRecordType().equalsIgnoreCase("advertisement")) {
                    // Opens the slide view only when there is at least one image, so an empty
                    // image list does nothing.
                    if (adsInfo.getImages() != null && adsInfo.getImages().size() > 0) {
                        baseActivity.gotoSlideActivity(adsInfo.getImages());
                    }
                }
            }
        };

        linearLayoutManager = new LinearLayoutManager(baseActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(adsAdapter);
        // EmptyRecyclerView shows llEmptyView in place of the list while there are no items.
        recyclerView.setEmptyView(llEmptyView);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and clears the rows at once, so old items disappear before the new
                // request finishes; getData(true) then keeps the refresh spinner showing until a
                // callback stops it.
                pageIndex = 1;
                pageLastIndex = 1;
                adsInfoArrayList.clear();
                adsAdapter.notifyDataSetChanged();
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

            // Computes whether the end of the list is on screen: for example, with 5 rows visible
            // starting at position 15 out of 20, 5 + 15 = 20 >= 20. The check also needs at least
            // 4 items and a valid first position (not -1).
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading) {
                if (pageIndex <= pageLastIndex && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= 4) {
                }
            }
        }
    };

    @Override
    public void notifyFragment(boolean isChange) {
        // Fetches only when nothing is loaded yet or the caller signals a change, while the ads
        // are refreshed on every call.
        if (adsInfoArrayList.size() == 0 || isChange) {
            getData(true);
        }

        try {
            baseActivity.showBannerAds(mAdView);
            baseActivity.showCustomAds(ivAd, "ads");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no network, stops the spinner and shows a snackbar whose action retries with the same
     * progressShow flag. Otherwise, it may show the spinner, resolves the city id and enqueues the
     * request asynchronously.
     */
    private void getData(final Boolean progressShow) {
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            swipeContainer.setRefreshing(false);
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getData(progressShow);
                }
            });
        } else {
            if (progressShow) {
                swipeContainer.setRefreshing(true);
            }

            // A city id of 0 is treated as unset and is filled from preferences. Because it is
            // stored in the static AppConst field, later calls reuse it without reading
            // preferences again.
            if (AppConst.selectedCityID == 0) {
                AppConst.selectedCityID = baseActivity.preferenceHelper.getCityId();
            }
            Call<AdvertisementResponse> advertisementResponseCall = baseActivity.apiInterface.advertisements(AppConst.selectedCityID);
            AppLog.LogAPIParam(TAG, String.valueOf(advertisementResponseCall.request().url()));
            advertisementResponseCall.enqueue(new Callback<AdvertisementResponse>() {
                @Override
                public void onResponse(Call<AdvertisementResponse> call, Response<AdvertisementResponse> response) {
                    AppUtils.removeSimpleProgressDialog();
                    AppLog.Log(TAG, "Url->" + response.raw().request().url());
                    AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));

                    // The list is cleared before the body is checked, so a null body or an
                    // unsuccessful response leaves it empty and the empty view shows. onFailure,
                    // by contrast, keeps the previous items.
                    adsInfoArrayList.clear();
                    if (response != null && response.body() != null) {
                        // When success is false, the server's message is shown in a snackbar and
                        // the list stays empty.
                        if (response.body().getSuccess()) {

                            if (response.body().getAdvertisements() != null) {
                                adsInfoArrayList.addAll(response.body().getAdvertisements());
                            }
                        } else {
                            AppUtils.showCustomSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                        }
                    }
                    // Both callbacks stop the refresh spinner and notify the adapter, whatever the
                    // outcome.
                    swipeContainer.setRefreshing(false);
                    adsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<AdvertisementResponse> call, Throwable t) {
                    // On a network failure the current items are kept; only the spinner and the
                    // progress dialog are cleared.
                    AppUtils.removeSimpleProgressDialog();
                    swipeContainer.setRefreshing(false);
                    adsAdapter.notifyDataSetChanged();
                    AppLog.Log(TAG, "Response Error->" + t.getMessage());
                }
            });
        }
    }

    /**
     * Posts user_by (the logged-in user's id) and user_to (the record's id). With no network, a
     * snackbar action retries with the same record. The modal progress dialog is removed in both
     * callbacks, and a toast shows the server message only when a body is present.
     */
    private void wishBirthDate(final AdsInfo adsInfo) {
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    wishBirthDate(adsInfo);
                }
            });
        } else {
            AppUtils.showSimpleProgressDialog(baseActivity, true);

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("user_by", String.valueOf(baseActivity.preferenceHelper.getUserID()));
            paramsMap.put("user_to", String.valueOf(adsInfo.getId()));

            Call<ApiStatusInfo> birthdayResponseCall = baseActivity.apiInterface.wishBirthdays(paramsMap);
            AppLog.LogAPIParam(TAG, String.valueOf(birthdayResponseCall.request().url()), paramsMap);
            birthdayResponseCall.enqueue(new Callback<ApiStatusInfo>() {
                                             @Override
                                             public void onResponse(Call<ApiStatusInfo> call, Response<ApiStatusInfo> response) {
                                                 AppUtils.removeSimpleProgressDialog();
                                                 AppLog.Log(TAG, "Url->" + response.raw().request().url());
                                                 AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));

                                                 if (response != null && response.body() != null) {
                                                     AppUtils.showToast(baseActivity, response.body().getMessage());
                                                 }
                                             }

                                             @Override
                                             public void onFailure(Call<ApiStatusInfo> call, Throwable t) {
                                                 AppUtils.removeSimpleProgressDialog();
                                                 AppLog.Log(TAG, "Response Error->" + t.getMessage());
                                             }
                                         }
            );
        }
    }

    /**
     * Same flow as wishBirthDate but calls the wishDeath endpoint, again sending the record's own
     * id as user_to.
     */
    private void wishDeath(final AdsInfo adsInfo) {
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    wishDeath(adsInfo);
                }
            });
        } else {
            AppUtils.showSimpleProgressDialog(baseActivity, true);

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("user_by", String.valueOf(baseActivity.preferenceHelper.getUserID()));
            paramsMap.put("user_to", String.valueOf(adsInfo.getId()));


            Call<ApiStatusInfo> deathResponseCall = baseActivity.apiInterface.wishDeath(paramsMap);
            AppLog.LogAPIParam(TAG, String.valueOf(deathResponseCall.request().url()), paramsMap);
            deathResponseCall.enqueue(new Callback<ApiStatusInfo>() {
                                          @Override
                                          public void onResponse(Call<ApiStatusInfo> call, Response<ApiStatusInfo> response) {
                                              AppUtils.removeSimpleProgressDialog();
                                              AppLog.Log(TAG, "Url->" + response.raw().request().url());
                                              AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));

                                              if (response != null && response.body() != null) {
                                                  AppUtils.showToast(baseActivity, response.body().getMessage());
                                              }
                                          }

                                          @Override
                                          public void onFailure(Call<ApiStatusInfo> call, Throwable t) {
                                              AppUtils.removeSimpleProgressDialog();
                                              AppLog.Log(TAG, "Response Error->" + t.getMessage());
                                          }
                                      }
            );
        }
    }

}
