/*
 * Xposed method hook whose before-callback passes the hooked call's parameters and the package
 * load info kept from construction to a native routine. A native object is also created at
 * construction and its id kept in handle. clone() frees that native object and clears handle and
 * lpparam. After that, the hook's lpparam!! throws NullPointerException.
 */
package com.torlanex.optheme.sdk.aod.hook

import android.annotation.SuppressLint

import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.callbacks.XC_LoadPackage

/**
 *    移除熄屏的loop播放的动画
 */
class AodRemoveLoopAnimationR(lpparam: XC_LoadPackage.LoadPackageParam) : XC_MethodHook(), Cloneable {

    var handle: Long = newInstance()

    var lpparam: XC_LoadPackage.LoadPackageParam? = lpparam

    companion object {
        private external fun newInstance(): Long
    }

    override fun beforeHookedMethod(param: MethodHookParam?) {
        beforeHookedMethod(param!!, lpparam!!)
    }

    external fun beforeHookedMethod(param: MethodHookParam, lpparam: XC_LoadPackage.LoadPackageParam)


    /**
     * 清空对象
     */
    private external fun deleteInstance()

    /**
     * 切勿手动调用
     * 作用:将底层申请的对象清空,防止内存泄漏
     */
    @SuppressLint("MissingSuperCall")
    public override fun clone(): Any {
        // The copy returned below is made after these fields are cleared, so it also holds handle
        // 0 and a null lpparam.
        deleteInstance()
        handle = 0
        lpparam = null
        System.gc()
        return super.clone()
    }

}
