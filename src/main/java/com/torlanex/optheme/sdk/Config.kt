/*
 * Shared lateinit state; reading either field before MainHook assigns it throws.
 */
package com.torlanex.optheme.sdk

import android.content.Context
import com.torlanex.optheme.sdk.aod.entity.AodConfig

/**
 * desc   : 全局配置
 */
object Config {

  lateinit var context: Context

  lateinit  var  aodConfig:AodConfig
}
