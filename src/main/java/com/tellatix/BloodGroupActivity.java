/*
 * Lets the user pick a blood group from a spinner and lists the matching users in the selected
 * city. Nothing loads on create. Choosing any spinner entry other than the placeholder clears the
 * list and calls getData, and a pull-to-refresh does the same; the placeholder at position 0 shows
 * a validation message instead. getData sends the spinner's text and the static
 * AppConst.selectedCityID, records the call as the latest, and appends its users to the list the
 * adapter reads. The edit text mirrors the selection and opens the spinner when tapped.
 */
package com.tellatix;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.tellatix.Adapters.BloodGroupAdapter;
import com.tellatix.Model.BloodResponse;
import com.tellatix.Model.UserInfo;
import com.tellatix.Utils.AppConst;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.EmptyRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BloodGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = BloodGroupActivity.class.getSimpleName();
    private EmptyRecyclerView recyclerView;
    private SwipeRefreshLayout swipeContainer;
    // The latest request: replies to an earlier group arrive after the clear and are dropped.
    private Call<BloodResponse> lastBloodGroupCall;
    private LinearLayoutManager linearLayoutManager;
    /**
     * llBloodGroup holds the group picker inside the shared recycler layout.
     */
    private LinearLayout llEmptyView, llBloodGroup;
    private CoordinatorLayout coordinatorLayout;
    private ArrayList<UserInfo> memberInfos;
    private BloodGroupAdapter bloodGroupAdapter;
    private int pageIndex = 1, pageLastIndex = 1;
    private Spinner spBloodGroup;
    private EditText etBloodGroup;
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
        initToolBar(getString(R.string.text_blood_group));
        showBannerAds();
        showCustomAds("blood_group");

        memberInfos = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        llEmptyView = findViewById(R.id.llEmptyView);
        llBloodGroup = findViewById(R.id.llBloodGroup);
        swipeContainer = findViewById(R.id.swipeContainer);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        etBloodGroup = findViewById(R.id.etBloodGroup);
        spBloodGroup = findViewById(R.id.spBloodGroup);

        etBloodGroup.setOnClickListener(this);
        spBloodGroup.setOnItemSelectedListener(this);

        pageIndex = 1;
        pageLastIndex = 1;
        // This screen makes the picker row visible so the user can choose a group above the list.
        llBloodGroup.setVisibility(View.VISIBLE);
        initAdapter();
    }

    private void initAdapter() {
        bloodGroupAdapter = new BloodGroupAdapter(baseActivity, memberInfos) {
            @Override
            public void onClickItem(int adapterPosition) {
            }
        };
        linearLayoutManager = new LinearLayoutManager(baseActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(bloodGroupAdapter);
        recyclerView.setEmptyView(llEmptyView);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                pageLastIndex = 1;
                // The list is cleared first because getData appends; without it users from earlier
                // fetches would repeat.
                memberInfos.clear();
                bloodGroupAdapter.notifyDataSetChanged();
                // Reloads using the spinner's current entry and the same city. The placeholder
                // entry sends nothing.
                if (spBloodGroup.getSelectedItemPosition() != 0) {
                    getData(true);
                } else {
                    // With the placeholder selected there is no group to send, so the indicator
                    // started by the pull is stopped at once.
                    swipeContainer.setRefreshing(false);
                }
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


            // Worked case: 5 visible rows from position 3 of 8 gives 8 >= 8, so the last row is in
            // view and the total meets the minimum of 4.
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
            swipeContainer.setRefreshing(true);
        }

        // The group is sent as the spinner entry's text. The city is read from
        // AppConst.selectedCityID at call time, so a value changed elsewhere applies on the next
        // fetch.
        Call<BloodResponse> bloodGroup = baseActivity.apiInterface.bloodGroup(spBloodGroup.getSelectedItem().toString(), AppConst.selectedCityID);
        // The call is stored before enqueue so that its own callback compares equal; any later
        // getData replaces it.
        lastBloodGroupCall = bloodGroup;
        AppLog.LogAPIParam(TAG, String.valueOf(bloodGroup.request().url()));
        bloodGroup.enqueue(new Callback<BloodResponse>() {
            @Override
            public void onResponse(Call<BloodResponse> call, Response<BloodResponse> response) {
                // Example: picking A and then B starts two calls. If A's reply arrives after B's
                // call was made, it returns here before touching the list or the indicator,
                // leaving B's reply to stop the indicator.
                if (call != lastBloodGroupCall) {
                    return;
                }
                AppUtils.removeSimpleProgressDialog();
                AppLog.Log(TAG, "Url->" + response.raw().request().url());
                AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));
                if (response != null && response.body() != null) {
                    if (response.body().getSuccess()) {
                        if (response.body().getUsers() != null) {
                            // Users are appended to the list, which was cleared before this fetch
                            // started.
                            memberInfos.addAll(response.body().getUsers());
                        }
                    } else {
                        AppUtils.showCustomSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                    }
                }
                swipeContainer.setRefreshing(false);
                bloodGroupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BloodResponse> call, Throwable t) {
                // On failure the indicator stops and the list stays as it was before the call.
                AppUtils.removeSimpleProgressDialog();
                swipeContainer.setRefreshing(false);
                AppLog.Log(TAG, "Response Error->" + t.getMessage());
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.etBloodGroup:
                // The edit text serves as the display field: tapping it opens the spinner's
                // dropdown, and the choice comes back through onItemSelected.
                spBloodGroup.performClick();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

            case R.id.spBloodGroup:
                // The text mirrors every selection, including the placeholder.
                etBloodGroup.setText(spBloodGroup.getSelectedItem().toString());
                if (spBloodGroup.getSelectedItemPosition() != 0) {
                    // The list is cleared before fetching so the previous group's users are not
                    // mixed with the new ones.
                    memberInfos.clear();
                    bloodGroupAdapter.notifyDataSetChanged();
                    getData(true);
                } else {
                    // Position 0 is the placeholder. The list is not cleared here, so the previous
                    // group's results stay on screen.
                    AppUtils.showSimpleSnackBar(coordinatorLayout, getString(R.string.msg_valid_blood_group));
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
