/*
 * Shows a splash layout and, after a two-second delay, picks the next screen. When offline it
 * shows a snackbar whose action starts the delay again. When online it opens the main screen if a
 * nonzero user id is stored, and the login screen otherwise. Every delayed step is posted through
 * one Handler owned by the activity, so onDestroy can cancel them.
 */
package com.tellatix;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import com.tellatix.Utils.AppConst;
import com.tellatix.Utils.AppLog;
import com.tellatix.Utils.AppUtils;

public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    /**
     * Kept as a single final instance so that the callbacks cleared in onDestroy are the same ones
     * posted by gotoNextScreen.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        AppLog.Log("DevicToken", preferenceHelper.getDeviceToken());
        gotoNextScreen();
    }

    @Override
    protected void onDestroy() {
        // A splash closed within the delay opens no next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void gotoNextScreen() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isNetworkAvailable(baseActivity)) {
                    AppUtils.showCustomActionSnackBar(coordinatorLayout, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The retry posts a fresh runnable, so the user waits another full two
                            // seconds before the network is checked again.
                            gotoNextScreen();
                        }
                    });
                } else {
                    // A stored user id of 0 counts as no signed-in user and leads to login; any
                    // other value, such as 12, goes to the main screen.
                    if (preferenceHelper.getUserID() != 0) {
                        // The stored city id is copied into the shared static field before the
                        // main screen is opened.
                        AppConst.selectedCityID = preferenceHelper.getCityId();
                        gotoMainActivity();
                    } else {
                        gotoLoginActivity();
                    }
                }

            }
        }, 2000);
    }
}
