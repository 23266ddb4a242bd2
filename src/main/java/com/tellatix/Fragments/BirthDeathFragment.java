/*
 * Shows two tappable cards, birth and death, each showing an image picked at random from lists the
 * server returns, along with a banner ad and a custom ad image. onCreateView binds the views and
 * registers the fragment as click listener for both cards. onActivityCreated loads the images
 * once, and onClick sends a card tap to the matching activity screen. notifyFragment only loads
 * the ads and never fetches images again. When the server list is missing or empty, each card
 * falls back to a bundled drawable.
 */
package com.tellatix.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.tellatix.Model.ApiStatusInfo;
import com.tellatix.R;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.GlideApp;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BirthDeathFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = BirthDeathFragment.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;

    private ImageView ivBirth, ivDeath;
    private AdView mAdView;
    private ImageView ivAd;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_birth_death, container, false);

        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        mAdView = (AdView) view.findViewById(R.id.adView);
        ivAd = (ImageView) view.findViewById(R.id.ivAd);
        ivBirth = (ImageView) view.findViewById(R.id.ivBirth);
        ivDeath = (ImageView) view.findViewById(R.id.ivDeath);

        // The cards, not the images, receive taps; onClick switches on exactly these two ids.
        view.findViewById(R.id.cardBirth).setOnClickListener(this);
        view.findViewById(R.id.cardDeath).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Images are fetched only here, once per activity creation; ads appear only when
        // notifyFragment is called.
        getData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void notifyFragment(boolean isChange) {
        try {
            baseActivity.showBannerAds(mAdView);
            baseActivity.showCustomAds(ivAd, "birth_death");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Any other view id is ignored.
        switch (v.getId()) {
            case R.id.cardBirth:
                baseActivity.gotoBirthWishActivity();
                break;
            case R.id.cardDeath:
                baseActivity.gotoDeathRIPActivity();
                break;
        }
    }


    private void getData() {
        // With no network, a snackbar offers a retry that calls getData again.
        if (!AppUtils.isNetworkAvailable(baseActivity)) {
            AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getData();
                }
            });
        } else {
            Call<ApiStatusInfo> imageApiStatusInfoCall = baseActivity.apiInterface.getImages();
            AppLog.LogAPIParam(TAG, String.valueOf(imageApiStatusInfoCall.request().url()));
            imageApiStatusInfoCall.enqueue(new Callback<ApiStatusInfo>() {
                                               @Override
                                               public void onResponse(Call<ApiStatusInfo> call, Response<ApiStatusInfo> response) {
                                                   AppUtils.removeSimpleProgressDialog();
                                                   AppLog.Log(TAG, "Url->" + response.raw().request().url());
                                                   AppLog.Log(TAG, "Response->" + new Gson().toJson(response.body()));

                                                   // Nothing is loaded once the activity is finishing,
                                                   // so Glide requests are not started against an
                                                   // activity that is going away.
                                                   if (response != null && response.body() != null && !baseActivity.isFinishing()) {
                                                       if (response.body().getSuccess()) {
                                                           // Pick a random image, falling back to the bundled drawable
                                                           if (response.body().getBirthdayImages() != null && response.body().getBirthdayImages().size() > 0) {
                                                               // nextInt(size) returns an index from 0 to size - 1,
                                                               // so a list of 3 gives 0, 1 or 2. The size > 0 check
                                                               // is needed because nextInt(0) throws
                                                               // IllegalArgumentException. The placeholder shows
                                                               // while loading, and the fallback shows if the
                                                               // chosen entry is null.
                                                               GlideApp.with(baseActivity)
                                                                       .load(response.body().getBirthdayImages().get(new Random().nextInt(response.body().getBirthdayImages().size())))
                                                                       .placeholder(R.drawable.cake_images)
                                                                       .fallback(R.drawable.cake_images)
                                                                       .into(ivBirth);
                                                           } else {
                                                               // A missing or empty birthday list loads the bundled
                                                               // cake drawable directly.
                                                               GlideApp.with(baseActivity)
                                                                       .load(R.drawable.cake_images)
                                                                       .into(ivBirth);
                                                           }

                                                           // Same random pick and fallback rule for the death
                                                           // image, using the bundled death drawable.
                                                           if (response.body().getDeathImages() != null && response.body().getDeathImages().size() > 0) {
                                                               GlideApp.with(baseActivity)
                                                                       .load(response.body().getDeathImages().get(new Random().nextInt(response.body().getDeathImages().size())))
                                                                       .placeholder(R.drawable.death)
                                                                       .fallback(R.drawable.death)
                                                                       .into(ivDeath);
                                                           } else {
                                                               GlideApp.with(baseActivity)
                                                                       .load(R.drawable.death)
                                                                       .into(ivDeath);
                                                           }

                                                       } else {
                                                           // On an unsuccessful response, only the server
                                                           // message is shown and both images keep whatever the
                                                           // layout gives them.
                                                           AppUtils.showCustomSimpleSnackBar(coordinatorLayout, response.body().getMessage());
                                                       }
                                                   }
                                               }

                                               @Override
                                               public void onFailure(Call<ApiStatusInfo> call, Throwable t) {
                                                   // A network failure only clears the dialog and logs
                                                   // the error; no retry is offered here.
                                                   AppUtils.removeSimpleProgressDialog();
                                                   AppLog.Log(TAG, "Response Error->" + t.getMessage());
                                               }
                                           }
            );
        }
    }

}
