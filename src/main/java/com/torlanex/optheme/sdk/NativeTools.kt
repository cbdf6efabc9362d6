package com.torlanex.optheme.sdk

import android.annotation.SuppressLint
import android.content.Context
import de.robv.android.xposed.callbacks.XC_LoadPackage
import java.io.File

/**
 * desc   : native so 加载
 */
object NativeTools {

  @SuppressLint("UnsafeDynamicallyLoadedCode")
  fun load(context: Context?, pkgName: String?) {
    // With no context nothing is loaded, and every external method below stays unbound.
    if (context == null) return
    try {
      // CONTEXT_IGNORE_SECURITY allows a context for another package inside this process. An
      // unknown pkgName throws, which is caught below.
      val soContext = context.createPackageContext(
        pkgName,
        Context.CONTEXT_IGNORE_SECURITY
      )
      val nativeLibDir = soContext.applicationInfo.nativeLibraryDir
      // When AOD is disabled no library is loaded, so calling any external method fails.
      if (Config.aodConfig.enabled) {
        // System.load needs an absolute path, so the module's own library directory is used.
        System.load(nativeLibDir + File.separator + "libpl_droidsonroids_gif.so")
        System.load(nativeLibDir + File.separator + "libAod.so")
      }

    } catch (e: Exception) {
      // Failures are only printed, and loading continues no further.
      e.printStackTrace()
    }
  }

  /** AOD 通知次数 native hook */
  external fun AodNotificationFrequencyMethod(lpparam: XC_LoadPackage.LoadPackageParam, parameterTypesAndCallback: Any)

  /**
   * 设置 AOD 通知次数
   * @param count 通知次数
   */
  external fun changeAodNotification(count: Int)

  /** AOD 循环动画 native hook Android 10 */
  external fun AodLoopAnimationMethodQ(lpparam: XC_LoadPackage.LoadPackageParam, parameterTypesAndCallback: Any)

  /** AOD 循环动画 native hook Android 11 */
  external fun AodLoopAnimationMethodR(lpparam: XC_LoadPackage.LoadPackageParam, parameterTypesAndCallback: Any)

  /** 移除 AOD 循环动画 native hook */
  external fun AodRemoveLoopAnimationMethod(lpparam: XC_LoadPackage.LoadPackageParam, vararg parameterTypesAndCallback: Any)

  /** 自定义 AOD 次数 Android 10 */
  external fun changeAodCountQ(count: Int)

  /** 自定义 AOD 次数 Android 11 */
  external fun changeAodCountR(count: Int)

  /** 自定义 AOD 次数间隔时间（毫秒）Android 10 */
  external fun changeAodCountTimeQ(time: Long)

  /** 自定义 AOD 次数间隔时间（毫秒）Android 11 */
  external fun changeAodCountTimeR(time: Long)

}
