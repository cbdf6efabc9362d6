/*
 * Runnable that captures a hook call and package load info at construction and creates a native
 * object whose id it keeps in handle. On run() it logs the hash codes of both captured objects,
 * then hands all three to a native run routine. clone() releases the native object through
 * deleteInstance, zeroes handle and drops lpparam but leaves param set.
 */
package com.torlanex.optheme.sdk.aod.hook

import android.annotation.SuppressLint
import android.util.Log

import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.callbacks.XC_LoadPackage

/**
 *    android q端熄屏代码
 */
class DozeTriggersRunnableQ(param: XC_MethodHook.MethodHookParam, lpparam: XC_LoadPackage.LoadPackageParam) : Runnable, Cloneable {

    var handle: Long = newInstance()

    var lpparam: XC_LoadPackage.LoadPackageParam? = lpparam

    var param: XC_MethodHook.MethodHookParam? = param

    companion object {
        private external fun newInstance(): Long
    }


    external fun run(param: XC_MethodHook.MethodHookParam, lpparam: XC_LoadPackage.LoadPackageParam,handle:Long)

    override fun run() {
        Log.i("com.torlanex.optheme", "测试输出")
        Log.i("com.torlanex.optheme", param.hashCode().toString())
        Log.i("com.torlanex.optheme", lpparam.hashCode().toString())
        Log.i("com.torlanex.optheme", "run: ")
        // Throws NullPointerException if clone() has already cleared lpparam; handle is 0 by then.
        run(param!!, lpparam!!,handle)
    }

    /**
     * 清空对象
     */
    private external fun deleteInstance()

    /**
     * 切勿手动调用
     * 作用:将底层申请的对象清空,防止内存泄漏
     */
    @SuppressLint("MissingSuperCall")
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // The object returned by super.clone() below is copied after this clearing, so it carries
        // handle 0 and a null lpparam too.
        deleteInstance()
        handle = 0
        lpparam = null
        System.gc()
        return super.clone()
    }
}
