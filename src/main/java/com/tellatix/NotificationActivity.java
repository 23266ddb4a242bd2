/*
 * Shows the locally stored push-notification records in a list with the newest stored record
 * first, and lets the user open or delete entries. onCreate creates the database handler, then
 * findComponent sets up the views, the adapter and the pull-to-refresh handler and loads the data.
 * getData is the one loading path: it refills the shared list from the database and tells the
 * adapter. Deletes and swipe refreshes call getData, so the screen always shows the full database
 * contents.
 */
package com.tellatix;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.tellatix.Adapters.NotificationAdapter;
import com.tellatix.Model.NotificationInfo;
import com.tellatix.Utils.DatabaseHandler;
import com.tellatix.Utils.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;

public class NotificationActivity extends BaseActivity {
    private static final String TAG = NotificationActivity.class.getSimpleName();
    private LinearLayout llEmptyView;
    private CoordinatorLayout coordinatorLayout;
    private NotificationAdapter notificationAdapter;
    private EmptyRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeContainer;
    /**
     * The adapter keeps this same list instance, so getData clears and refills it in place and
     * never replaces it.
     */
    private ArrayList<NotificationInfo> notificationInfoArrayList;
    private int pageIndex = 1, pageLastIndex = 1;
    private Boolean isLoading = false;
    private DatabaseHandler db;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // The handler must exist before findComponent, because findComponent ends by calling
        // getData, which reads from db.
        db = new DatabaseHandler(baseActivity);
        findComponent();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void findComponent() {
        initToolBar(getString(R.string.text_notifications));
        showBannerAds();
        showCustomAds("notification");
        // The list is created before initAdapter because the adapter is built around this
        // reference.
        notificationInfoArrayList = new ArrayList<>();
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
        notificationAdapter = new NotificationAdapter(baseActivity, notificationInfoArrayList) {
            @Override
            public void onClickItem(int adapterPosition) {
                // Positions index into notificationInfoArrayList, which matches the adapter
                // because both use the same list.
                NotificationInfo notificationInfo = notificationInfoArrayList.get(adapterPosition);
                // Records of type "death-note-wish" and "birthday-wish" do nothing when tapped;
                // every other type goes to handleNotification. A record with no type, such as one
                // saved by the fallback path in MyFirebaseMessagingService, makes this switch
                // throw NullPointerException.
                switch (notificationInfo.getRecordType()) {
                    case "death-note-wish":
                    case "birthday-wish":
                        break;
                    default:
                        handleNotification(notificationInfo);
                        break;
                }


            }

            @Override
            public void onClickDelete(int adapterPosition) {

                if (db != null) {
                    // After one record is deleted, the whole list is reloaded from the database
                    // instead of removing a single row, which keeps positions in line with the
                    // stored data.
                    db.deleteSingle(notificationInfoArrayList.get(adapterPosition));
                    getData(true);
                }

            }
        };

        linearLayoutManager = new LinearLayoutManager(baseActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(notificationAdapter);
        // The empty view is shown while the adapter has no items, for example before any push has
        // been stored or after the last record is deleted.
        recyclerView.setEmptyView(llEmptyView);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The paging indices are reset here and in findComponent, and the scroll listener
                // compares them.
                pageIndex = 1;
                pageLastIndex = 1;
                // Clearing and notifying first empties the screen at once; getData then clears the
                // list again and refills it.
                notificationInfoArrayList.clear();
                notificationAdapter.notifyDataSetChanged();
                getData(true);
            }
        });
    }

    private void getData(Boolean progressShow) {

        if (progressShow) {
            swipeContainer.setRefreshing(true);
        }

            notificationInfoArrayList.clear();
            // All stored records are loaded in one call; there is no paging here.
            notificationInfoArrayList.addAll(db.getAllItem());
            // The order from getAllItem is reversed, so the last record in that order is shown
            // first.
            Collections.reverse(notificationInfoArrayList);
            // The database load runs synchronously, so the refresh spinner turned on above is
            // turned off again in the same call.
            swipeContainer.setRefreshing(false);
            notificationAdapter.notifyDataSetChanged();

    }

}
