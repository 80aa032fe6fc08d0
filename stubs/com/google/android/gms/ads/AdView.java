// Stand-in for the Google Mobile Ads SDK banner view, an ad service that is not rebuilt here.
// Usable in a layout; a load request is logged and no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("AdView", "loadAd: the ad stand-in loads no ad");
    }
}
