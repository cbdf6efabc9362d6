// Stand-in for SystemUI of a OnePlus phone: the notification pulse, with the times it pulsed.
package com.android.systemui.doze;

import android.os.SystemClock;
import java.util.ArrayList;
import java.util.List;

public class DozeTriggers {
    public final List<Long> pulses = new ArrayList<>();

    private void onNotification(Runnable onPulseSuppressedListener) {
        pulses.add(SystemClock.uptimeMillis());
    }
}
