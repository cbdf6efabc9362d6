/*
 * A Runnable that holds a hook parameter and a load-package parameter until run. It logs them,
 * then hands both to native run along with the handle from newInstance. clone() frees the native
 * instance, zeroes the handle and nulls lpparam, but leaves param set.
 */
package com.torlanex.optheme.sdk.aod.hook

import android.util.Log
import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.callbacks.XC_LoadPackage

class DozeTriggersRunnable(param: XC_MethodHook.MethodHookParam, lpparam:XC_LoadPackage.LoadPackageParam):Runnable, Cloneable {
    var handle:Long = 0L
    var param:XC_MethodHook.MethodHookParam?=null
    var lpparam:XC_LoadPackage.LoadPackageParam?=null
    init {
        handle=newInstance()
        this.param=param
        this.lpparam=lpparam
    }
    external fun run(param: XC_MethodHook.MethodHookParam, lpparam: XC_LoadPackage.LoadPackageParam, handle: Long):Unit

    override fun run() {
        Log.i("com.torlanex.optheme","测试输出")
        // A null field logs 0, not an exception, because the nullable hashCode extension is used.
        Log.i("com.torlanex.optheme",param.hashCode().toString())
        Log.i("com.torlanex.optheme",lpparam.hashCode().toString())
        Log.i("com.torlanex.optheme","run: ")
        // After clone, lpparam!! throws here, and the handle would have been 0.
        run(param!!,lpparam!!, handle = handle)
    }
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        deleteInstance()
        handle=0
        // param is not cleared, so both objects keep referencing the hook parameter.
        lpparam=null
        System.gc()
        return super.clone()
    }

    private external fun deleteInstance():Unit

    companion object {
        private external fun newInstance():Long
    }
}
