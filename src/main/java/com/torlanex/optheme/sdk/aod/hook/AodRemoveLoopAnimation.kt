/*
 * The before-method counterpart of the loop hook. It forwards each call, with the stored
 * load-package parameter, to native beforeHookedMethod, which works on the handle from
 * newInstance. clone() tears down the native instance and clears state before copying.
 */
package com.torlanex.optheme.sdk.aod.hook

import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.callbacks.XC_LoadPackage

/**
 * hook AOD移除循环
 */
class AodRemoveLoopAnimation constructor(lpparam:XC_LoadPackage.LoadPackageParam) : XC_MethodHook(), Cloneable {

    /**
     * This has no default value and is set only in init from the native allocator.
     */
    var handle:Long
    var lpparam:XC_LoadPackage.LoadPackageParam?=null
    init {
        handle=newInstance()
        this.lpparam=lpparam
    }
    external fun beforeHookedMethod(param: MethodHookParam, lpparam:XC_LoadPackage.LoadPackageParam):Unit

    /**
     * deleteInstance 删除此类的实例
     *
     */
    private external fun deleteInstance():Unit
    public override fun clone(): Any {
        deleteInstance()
        handle=0
        lpparam=null
        System.gc()
        return super.clone()
    }

    override fun beforeHookedMethod(param: MethodHookParam?) {
        // Throws NullPointerException if Xposed passes a null param or clone has cleared lpparam.
        return beforeHookedMethod(param!!,this.lpparam!!)
    }

    companion object {
        private external fun newInstance():Long
    }
}
