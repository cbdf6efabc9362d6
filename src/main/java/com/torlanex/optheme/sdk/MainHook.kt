/*
 * Xposed entry point that acts only on OnePlus ROMs. It installs the storage-service hook in every
 * loaded package. Inside SystemUI it reads the AOD settings, takes the system context and loads
 * the native libraries, then hooks AOD when enabled.
 */
package com.torlanex.optheme.sdk

import android.content.Context
import android.util.Log
import com.torlanex.optheme.sdk.aod.entity.AodConfig
import com.torlanex.optheme.sdk.aod.entity.AodImageConfig
import com.torlanex.optheme.sdk.aod.entity.AodImageFileListConfig
import com.torlanex.optheme.sdk.aod.hook.AodMainHook
import com.torlanex.optheme.sdk.xp.tstorage.hok.XposedDataStorageClient
import com.torlanex.optheme.sdk.xp.tstorage.hok.XposedDataStorageService
import de.robv.android.xposed.IXposedHookLoadPackage
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.XposedHelpers
import de.robv.android.xposed.callbacks.XC_LoadPackage
import dev.utils.app.ROMUtils

/**
 * desc   : XP模块类
 */
class MainHook : IXposedHookLoadPackage {

  private val TAG = javaClass.name

  override fun handleLoadPackage(lpparam: XC_LoadPackage.LoadPackageParam?) {

    if(!ROMUtils.isOneplus()){
      XposedBridge.log("不是一加手机，不做后续处理")
      return
    }

    // This runs for each package that passes the ROM check, not only SystemUI.
    XposedDataStorageService.hook(lpparam)
    when (lpparam!!.packageName) {
      "com.android.systemui" -> {
        Log.i(TAG, "handleLoadPackage: systemui 找到")
        // This must precede NativeTools.load and the enabled check, since both read
        // Config.aodConfig.
        initConfig()
        // Gets the system context by reflection through
        // ActivityThread.currentActivityThread().getSystemContext().
        Config.context =
          XposedHelpers.callMethod(
            XposedHelpers.callStaticMethod(
              XposedHelpers.findClass(
                "android.app.ActivityThread",
                null
              ), "currentActivityThread"
            ), "getSystemContext"
          ) as Context
        NativeTools.load(Config.context, "com.torlanex.optheme")
        if (Config.aodConfig.enabled) {
          // 息屏显示
          AodMainHook(lpparam).hook()
        }
      }
    }
  }


  private fun initConfig() {
    // Defaults hold while the storage service is unavailable or of another version.
    Config.aodConfig = AodConfig()
    val client = XposedDataStorageClient()
    if (!client.isServiceAvailable()) {
      Log.i(TAG, "initConfig: 服务不可用")
      return
    }
    if (!client.isServiceVersionEquals()) {
      Log.i(TAG, "initConfig: 服务版本不同")
      return
    }
    val methodsInterface = client.getMethodsInterface()

    Config.aodConfig = methodsInterface.aodConfig ?: AodConfig()
    // AodConfig marks aodImageConfig @Transient, so it is fetched and attached separately; a null
    // from the service falls back to defaults.
    Config.aodConfig.aodImageConfig = methodsInterface.aodImageConfig ?: AodImageConfig()
    // aodImageConfig was just assigned non-null, so the !! cannot throw.
    Config.aodConfig.aodImageConfig!!.aodImageFileListConfig =
      methodsInterface.aodImageFileListConfig ?: AodImageFileListConfig()
  }

}
