package com.tellatix.Fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.tellatix.BaseActivity;

/**
 * The tabs and pages of the app. Every host activity extends BaseActivity, which the fragments
 * reach through baseActivity from onAttach on.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity baseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivity = (BaseActivity) context;
    }

    /**
     * Called by the host when the fragment comes into view. isChange asks for a reload even when
     * data is already shown.
     */
    public abstract void notifyFragment(boolean isChange);
}
