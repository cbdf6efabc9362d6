// Stand-in for SystemUI of a OnePlus phone: the Android 11 AOD host, with the times the AOD showed.
package com.android.systemui.statusbar.phone;

import android.os.SystemClock;
import java.util.ArrayList;
import java.util.List;

public class DozeServiceHost {
    public final List<Long> shows = new ArrayList<>();

    public void startDozing() {
        shows.add(SystemClock.uptimeMillis());
    }
}
