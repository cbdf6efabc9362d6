/*
 * Replaces a hooked method's body with a native implementation that receives the Xposed parameter
 * and the load-package parameter stored at construction. A native instance is allocated when the
 * object is built, with its id in handle; clone frees it and clears handle and lpparam before
 * copying.
 */
package com.torlanex.optheme.sdk.hook

import de.robv.android.xposed.XC_MethodHook.MethodHookParam
import de.robv.android.xposed.XC_MethodReplacement
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam

class AodNotificationFrequency(lpparam: LoadPackageParam) : XC_MethodReplacement(), Cloneable {
    var handle: Long = newInstance()
    var lpparam: LoadPackageParam? = null

    init {
        this.lpparam = lpparam
    }

    companion object {
        private external fun newInstance(): Long
    }

    private external fun deleteInstance()

    external fun replaceHookedMethod(param: MethodHookParam, lpparam: LoadPackageParam)

    override fun replaceHookedMethod(param: MethodHookParam) {
        // Fails with NullPointerException after clone has nulled lpparam.
        replaceHookedMethod(param, lpparam!!)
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
