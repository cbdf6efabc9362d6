// Stand-in for the Xposed framework's API (de.robv.android.xposed): what the framework hands to
// IXposedHookLoadPackage for a loaded package.
package de.robv.android.xposed.callbacks;

public abstract class XC_LoadPackage {
    public static final class LoadPackageParam {
        public String packageName;
        public ClassLoader classLoader;
    }
}
