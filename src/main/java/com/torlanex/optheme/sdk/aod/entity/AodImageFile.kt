/*
 * Describes one image file: its name, its path, whether it is shown, and whether it is a GIF.
 */
package com.torlanex.optheme.sdk.aod.entity

import java.io.Serializable

data class AodImageFile(
    /**
     * 表示该文件是否开启显示
     */
    var enabled : Boolean = false,
    /**
     * 表示该文件的文件名
     */
    var fileName : String = "",
    /**
     * 表示该文件的路径
     */
    var filePath : String = "",
    /**
     * 表示该文件是否为 .gif 文件
     */
    var gif : Boolean = false
) : Serializable
