/*
 * Forwards an Xposed before-hook to native code. The constructor takes a native handle from
 * newInstance. Each beforeHookedMethod call passes the hook parameter and stored lpparam to the
 * external overload.
 */
package com.torlanex.optheme.sdk.aod.hook

import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.callbacks.XC_LoadPackage

/**
 * AOD 取消原样循环
 */
class AodRemoveLoopAnimationQ(lpparam: XC_LoadPackage.LoadPackageParam) : XC_MethodHook(), Cloneable {

    companion object {
        private external fun newInstance(): Long
    }

    private external fun deleteInstance()

    var lpparam: XC_LoadPackage.LoadPackageParam? = lpparam

    var handle: Long

    init {
        this.handle = newInstance()
    }

    external fun beforeHookedMethod(
        param: MethodHookParam,
        lpparam: XC_LoadPackage.LoadPackageParam
    )

    override fun beforeHookedMethod(param: MethodHookParam) {

        beforeHookedMethod(param, this.lpparam!!)
    }

    /**
     * Clears the fields before super.clone, leaving original and copy with handle 0 and null
     * lpparam. A later hook call throws at lpparam!!.
     */
    public override fun clone(): Any {
        deleteInstance()
        handle = 0
        lpparam = null
        System.gc()
        return super.clone()
    }
}
