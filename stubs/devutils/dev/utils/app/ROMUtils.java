// Stand-in for DevUtils (dev.utils): tells the phone's maker.
package dev.utils.app;

import android.os.Build;

public final class ROMUtils {
    private ROMUtils() {
    }

    public static boolean isOneplus() {
        return "oneplus".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
