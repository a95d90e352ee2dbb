// Stand-in for Google Mobile Ads' NativeExpressAdView (the ad service can't be had here): a plain
// view that loads nothing and so is never loading.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoading() {
        // The real view returns true mid-request.
        return false;
    }
}
