// Stand-in for the system's ServiceManager under Robolectric, whose own shadow keeps nothing that
// is added: this one keeps added services and otherwise answers as Robolectric's.
package com.torlanex.optheme.host;

import android.os.IBinder;
import android.os.ServiceManager;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowServiceManager;

@Implements(value = ServiceManager.class, isInAndroidSdk = false)
public class KeepingServiceManager extends ShadowServiceManager {
    private static final Map<String, IBinder> added = new HashMap<>();

    @Implementation
    protected static void addService(String name, IBinder service) {
        // Android registers with the system service manager; this only stores the binder in a
        // static map, replacing any earlier one.
        added.put(name, service);
    }

    @Implementation
    protected static IBinder getService(String name) {
        return added.containsKey(name) ? added.get(name) : ShadowServiceManager.getService(name);
    }

    @Resetter
    public static void reset() {
        added.clear();
        ShadowServiceManager.reset();
    }
}
