// Stand-in for play-services-ads' AdView (the library is not served): a plain view that serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Inflated from the layouts as R.id.adView. It reads no XML attributes, so the layouts need no
 * adSize or adUnitId.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Accepts the request and loads nothing.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
