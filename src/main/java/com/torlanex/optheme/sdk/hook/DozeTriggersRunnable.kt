/*
 * Captures a hook parameter and a load-package parameter in a Runnable whose run logs their hash
 * codes, then calls the native run with both plus handle. handle is filled by newInstance before
 * init stores the parameters, because property initializers and init blocks run in declaration
 * order. clone frees the native instance and clears handle and lpparam but keeps param.
 */
package com.torlanex.optheme.sdk.hook

import android.util.Log

import de.robv.android.xposed.XC_MethodHook.MethodHookParam
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam

class DozeTriggersRunnable(param: MethodHookParam, lpparam: LoadPackageParam) : Runnable, Cloneable {
    var handle: Long = newInstance()
    var lpparam: LoadPackageParam? = null
    var param: MethodHookParam? = null

    init {
        this.param = param
        this.lpparam = lpparam
    }

    companion object {
        private external fun newInstance(): Long
    }

    private external fun deleteInstance()

    external fun run(param: MethodHookParam, lpparam: LoadPackageParam, handle: Long)
    override fun run() {
        Log.i("com.torlanex.optheme", "测试输出")
        Log.i("com.torlanex.optheme", param.hashCode().toString())
        Log.i("com.torlanex.optheme", lpparam.hashCode().toString())
        Log.i("com.torlanex.optheme", "run: ")
        // After clone, lpparam!! throws before the native call is reached.
        run(param!!, lpparam!!, handle)
    }

    // Frees the native instance and drops references before copying.
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        deleteInstance()
        handle = 0
        lpparam = null
        System.gc()
        // Object.clone copies fields shallowly, so the copy also has handle 0 and null lpparam and
        // shares the same param.
        return super.clone()
    }
}
