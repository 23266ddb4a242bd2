/*
 * Shows a swipeable pager of ad pages built from the string list passed in the launching intent
 * under "data", with one page per entry.
 */
package com.tellatix;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.tellatix.Adapters.AdsFragmentAdapter;

import java.util.ArrayList;

public class AdsDetailActivity extends BaseActivity {

    public ArrayList<String> adStringArrayList;
    public ViewPager mViewPager;
    public AdsFragmentAdapter adsFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_detail);
        adStringArrayList = getIntent().getStringArrayListExtra("data");

        initToolBar("");
        findViews();
        init();
    }

    private void findViews() {
        mViewPager = findViewById(R.id.pager);

    }

    private void init() {
        adsFragmentAdapter = new AdsFragmentAdapter(getSupportFragmentManager(), adStringArrayList);
        // The limit equals the entry count, so every page is kept after it is created; with 4 ads
        // the limit is 4. The intent must carry the list, because size() is called on it here.
        mViewPager.setOffscreenPageLimit(adStringArrayList.size());
        mViewPager.setAdapter(adsFragmentAdapter);
    }

}
