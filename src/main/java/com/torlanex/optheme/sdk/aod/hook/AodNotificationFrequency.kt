/*
 * Wraps a native method replacement. Construction obtains a native handle via newInstance. Each
 * replaceHookedMethod call forwards the hook parameter and stored lpparam to the external
 * overload, so the hooked method's own body never runs. clone releases the native side and clears
 * both fields before copying.
 */
package com.torlanex.optheme.sdk.aod.hook

import de.robv.android.xposed.XC_MethodReplacement
import de.robv.android.xposed.callbacks.XC_LoadPackage

/**
 * AOD 显示通知数量
 */
class AodNotificationFrequency(lpparam: XC_LoadPackage.LoadPackageParam) :
    XC_MethodReplacement(), Cloneable {

    companion object {
        private external fun newInstance(): Long
    }

    private external fun deleteInstance()

    var lpparam: XC_LoadPackage.LoadPackageParam? = lpparam

    var handle: Long

    init {
        this.handle = newInstance()
    }

    external fun replaceHookedMethod(
        param: MethodHookParam,
        lpparam: XC_LoadPackage.LoadPackageParam
    )

    override fun replaceHookedMethod(param: MethodHookParam): Any {

        replaceHookedMethod(param, this.lpparam!!)
        // The replaced method's result becomes Kotlin's Unit object, not null.
        return Unit
    }

    /**
     * After this, both the original and the copy hold handle 0 and a null lpparam, so a later
     * replacement call throws at lpparam!!.
     */
    public override fun clone(): Any {
        deleteInstance()
        handle = 0
        lpparam = null
        System.gc()
        return super.clone()
    }
}
