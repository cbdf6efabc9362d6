/*
 * Forwards an Xposed after-hook to native code. The constructor takes a native handle from
 * newInstance. Each afterHookedMethod call logs hash codes, then passes the hook parameter and the
 * stored lpparam to the external overload. clone tears the instance down before copying it.
 */
package com.torlanex.optheme.sdk.aod.hook

import android.util.Log
import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.callbacks.XC_LoadPackage

class AodLoopAnimationQ(lpparam: XC_LoadPackage.LoadPackageParam) : XC_MethodHook(), Cloneable {

    companion object {
        private external fun newInstance(): Long
    }

    private external fun deleteInstance()

    var lpparam: XC_LoadPackage.LoadPackageParam? = lpparam

    /**
     * Holds the value from newInstance until clone resets it to 0.
     */
    var handle: Long

    init {
        this.handle = newInstance()
    }

    external fun afterHookedMethod(
        param: MethodHookParam,
        lpparam: XC_LoadPackage.LoadPackageParam
    )

    /**
     * The logging tolerates a null lpparam, but the !! call below throws NullPointerException once
     * clone has cleared it.
     */
    override fun afterHookedMethod(param: MethodHookParam) {
        Log.i("com.torlanex.optheme", "测试输出")
        Log.i("com.torlanex.optheme", param.hashCode().toString())
        Log.i("com.torlanex.optheme", "${lpparam?.hashCode() ?: 0}")

        afterHookedMethod(param, this.lpparam!!)
    }

    /**
     * Fields are cleared before super.clone, so the returned shallow copy also has handle 0 and a
     * null lpparam.
     */
    public override fun clone(): Any {
        deleteInstance()
        handle = 0
        lpparam = null
        System.gc()
        return super.clone()
    }
}
