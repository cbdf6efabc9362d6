// Stand-in for SystemUI of a OnePlus phone: the Android 10 AOD host, with the times the AOD showed.
package com.android.systemui.statusbar.phone;

import android.os.SystemClock;
import java.util.ArrayList;
import java.util.List;

public class StatusBar {
    public static class DozeServiceHost {
        public final List<Long> shows = new ArrayList<>();

        public void startDozing() {
            shows.add(SystemClock.uptimeMillis());
        }
    }
}
