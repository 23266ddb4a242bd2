package com.tellatix;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellatix.Model.UserInfo;
import com.tellatix.Utils.AppUtils;
import com.tellatix.Utils.GlideApp;

/**
 * Shows the member passed in the "data" extra, with its photo and brochure, and offers booking an
 * appointment with that member.
 */
public class MemberDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MemberDetailActivity.class.getSimpleName();
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_detail);
        userInfo = (UserInfo) getIntent().getSerializableExtra("data");
        // A push whose payload could not be read brings no member, so there is nothing to show.
        if (userInfo == null) {
            finish();
            return;
        }
        findComponent();
    }

    private void findComponent() {
        initToolBar(userInfo.getName() + "");
        showBannerAds();
        showCustomAds("business_list");

        String name = TextUtils.isEmpty(userInfo.getSurname()) ? userInfo.getName() : userInfo.getName() + " " + userInfo.getSurname();
        setText(R.id.tvName, name);
        setText(R.id.tvBusiness, userInfo.getBusiness());
        setText(R.id.tvBusinessAddress, userInfo.getBusinessAddress());
        setText(R.id.tvAddress, userInfo.getAddress());
        setText(R.id.tvMobile, userInfo.getMobile());
        setText(R.id.tvLanline, userInfo.getLanline());
        setText(R.id.tvBusinessMobile, userInfo.getBusinessMobile());
        setText(R.id.tvEmail, userInfo.getEmail());
        setText(R.id.tvSpeciality, userInfo.getSpeciality());

        ImageView ivMember = (ImageView) findViewById(R.id.ivMember);
        // Without a photo the bundled ic_user drawable is shown.
        if (userInfo.getImage() != null) {
            GlideApp.with(baseActivity)
                    .load(userInfo.getImage())
                    .placeholder(R.drawable.ic_user)
                    .fallback(R.drawable.ic_user)
                    .into(ivMember);
        } else {
            GlideApp.with(baseActivity)
                    .load(R.drawable.ic_user)
                    .into(ivMember);
        }
        ivMember.setOnClickListener(this);

        ImageView ivBrochure = (ImageView) findViewById(R.id.ivBrochure);
        // The brochure image shows only when the member has one.
        if (TextUtils.isEmpty(userInfo.getBrocher())) {
            ivBrochure.setVisibility(View.GONE);
        } else {
            GlideApp.with(baseActivity)
                    .load(userInfo.getBrocher())
                    .placeholder(R.color.bg_gray)
                    .into(ivBrochure);
            ivBrochure.setOnClickListener(this);
        }

        findViewById(R.id.btnBookAppointment).setOnClickListener(this);
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    private void setText(int id, String text) {
        TextView textView = (TextView) findViewById(id);
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivMember:
                AppUtils.showImage(baseActivity, userInfo.getImage(), 0);
                break;
            case R.id.ivBrochure:
                AppUtils.showImage(baseActivity, userInfo.getBrocher(), 0);
                break;
            case R.id.btnBookAppointment:
                gotoBookAppointmentActivity(userInfo);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A booked appointment (request code 1 returning OK) is passed on to this screen's caller,
        // and this screen closes.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
