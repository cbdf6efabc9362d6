package com.torlanex.optheme.sdk.aod.entity

import pl.droidsonroids.gif.GifImageView
import java.io.Serializable

/**
 * desc   : aod 配置
 */
data class AodConfig(
  /** 息屏界面是否开启  */
  var enabled: Boolean = false,
  /** 息屏界面通知次数是否自定义  */
  var aodNotificationCountEnabled: Boolean = false,
  /** 息屏界面连续显示次数是否自定义  */
  var aodCountEnabled: Boolean = false,
  /** 息屏界面息屏内容是否自定义  */
  var aodImageEnabled: Boolean = false,
  /** 息屏界面通知次数  */
  var aodNotificationCount: Int = 0,
  /** 息屏界面通知间隔时间  */
  var aodNotificationCountTime: Int = 3000,
  /** 息屏界面连续显示次数  */
  var aodCount: Int = 0,
  /** 息屏界面连续间隔时间  */
  var aodCountTime: Long = 0L,
  /** 息屏界面自定义配置  */
  @Transient
  var aodImageConfig: AodImageConfig? = null,
  /** aod view  */
  @Transient
  var aodView: GifImageView? = null
) : Serializable
