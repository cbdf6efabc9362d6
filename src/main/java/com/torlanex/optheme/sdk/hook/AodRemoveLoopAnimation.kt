/*
 * Runs native code before a hooked method executes, passing it the Xposed parameter and the stored
 * load-package parameter. Construction allocates a native instance whose id is kept in handle;
 * clone releases it and clears handle and lpparam before copying.
 */
package com.torlanex.optheme.sdk.hook

import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XC_MethodHook.MethodHookParam
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam

class AodRemoveLoopAnimation(lpparam: LoadPackageParam) : XC_MethodHook(), Cloneable {
    var handle: Long = newInstance()
    var lpparam: LoadPackageParam? = null

    init {
        this.lpparam = lpparam
    }

    companion object {
        private external fun newInstance(): Long
    }

    private external fun deleteInstance()

    external fun beforeHookedMethod(param: MethodHookParam, lpparam: LoadPackageParam)

    override fun beforeHookedMethod(param: MethodHookParam?) {
        // Both !! checks throw if Xposed passes null or clone has already cleared lpparam.
        beforeHookedMethod(param!!, lpparam!!)
    }

    // Frees the native instance and drops references before copying.
    public override fun clone(): Any {
        deleteInstance()
        handle = 0
        lpparam = null
        System.gc()
        return super.clone()
    }
}
