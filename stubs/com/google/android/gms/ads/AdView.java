// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads): an ad service with no ad to
// show. The banner stays an empty view; loading records nothing and reports nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
    }

    // No callback: the app reloads on failure, so a reported failure would loop.
    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
