/*
 * Runs native code after each hooked method, passing along the load-package parameter that was
 * saved when the hook was built. The native side is tied to the handle from newInstance. clone()
 * releases that native instance and clears both fields before copying. After that, calls fail at
 * lpparam!!.
 */
package com.torlanex.optheme.sdk.aod.hook

import android.util.Log
import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.callbacks.XC_LoadPackage

/**
 * 在息屏时创建时添加循环
 */
class AodLoopAnimation(lpparam: XC_LoadPackage.LoadPackageParam) : XC_MethodHook(), Cloneable {

    var handle=0L
    var lpparam:XC_LoadPackage.LoadPackageParam?=null
    init {
        handle=newInstance()
        this.lpparam=lpparam
    }
    
    external fun afterHookedMethod(param: MethodHookParam, lpparam: XC_LoadPackage.LoadPackageParam):Unit

    override fun afterHookedMethod(param: MethodHookParam) {
        Log.i("com.torlanex.optheme","测试输出")
        Log.i("com.torlanex.optheme",param.hashCode().toString())
        // A null lpparam logs 0, because Kotlin's nullable hashCode returns 0 for null.
        Log.i("com.torlanex.optheme",this.lpparam.hashCode().toString())
        // Throws NullPointerException once clone has cleared lpparam.
        afterHookedMethod(param,this.lpparam!!)
    }

    private external fun deleteInstance():Unit
    public override fun clone(): Any {
        deleteInstance()
        handle=0
        lpparam=null
        System.gc()
        // The shallow copy is taken after the fields are cleared, so it also holds handle 0 and a
        // null lpparam.
        return super.clone()
    }

    companion object {
        private external fun newInstance():Long
    }
}
