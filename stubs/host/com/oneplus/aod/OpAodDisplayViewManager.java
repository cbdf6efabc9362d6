// Stand-in for SystemUI of a OnePlus phone: the AOD's views, holding the clock in mContainer, and its own loop animation.
package com.oneplus.aod;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextClock;

public class OpAodDisplayViewManager {
    public FrameLayout mContainer;
    public int loopAnimations;

    public void initViews(ViewGroup root) {
        mContainer = new FrameLayout(root.getContext());
        mContainer.addView(new TextClock(root.getContext()));
        root.addView(mContainer);
    }

    public void startLoopAnimation(long delay, long duration) {
        loopAnimations++;
    }
}
