/*
 * Forwards an Xposed after-method callback to native code. Construction allocates a native
 * instance, keeps its id in handle, and stores the load-package parameter. The callback logs both
 * parameters' hash codes, then passes the parameters to the native overload. clone frees the
 * native side and clears handle and lpparam first.
 */
package com.torlanex.optheme.sdk.hook

import android.util.Log

import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XC_MethodHook.MethodHookParam
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam

class AodLoopAnimation(lpparam: LoadPackageParam) : XC_MethodHook(), Cloneable {
    var handle: Long = newInstance()
    var lpparam: LoadPackageParam? = null

    init {
        this.lpparam = lpparam
    }

    companion object {
        private external fun newInstance(): Long
    }

    private external fun deleteInstance()

    external fun afterHookedMethod(param: MethodHookParam, lpparam: LoadPackageParam)

    override fun afterHookedMethod(param: MethodHookParam) {
        Log.i("com.torlanex.optheme", "测试输出")
        Log.i("com.torlanex.optheme", param.hashCode().toString())
        Log.i("com.torlanex.optheme", lpparam.hashCode().toString())
        println(param.hashCode())
        println(lpparam.hashCode())
        // Throws NullPointerException once clone has set lpparam to null.
        afterHookedMethod(param, lpparam!!)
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
