// Stand-in for SystemUI of a OnePlus phone: how long a notification pulse stays visible.
package com.android.systemui.statusbar.phone;

public class DozeParameters {
    public static final int STOCK_PULSE_VISIBLE_DURATION = 6000;

    public int getPulseVisibleDuration(int pulseReason) {
        return STOCK_PULSE_VISIBLE_DURATION;
    }
}
