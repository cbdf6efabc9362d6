/*
 * Carries an always-on-display image's size, four margins and gravity, each an Int that defaults
 * to zero.
 */
package com.torlanex.optheme.sdk.aod.entity

import java.io.Serializable

/**
 * The file list config is transient, so Java serialization skips it and a deserialized copy holds
 * null there.
 */
data class AodImageConfig(
    @Transient
    var aodImageFileListConfig: AodImageFileListConfig? = null,
    /**
     * 图片宽度
     */
    var aodImageWidth: Int = 0,
    /**
     * 图片高度
     */
    var aodImageHeight: Int = 0,
    /**
     * 图片左边距
     */
    var aodImageMarginsLeft: Int = 0,
    /**
     * 图片上边距
     */
    var aodImageMarginsTop : Int = 0,
    /**
     * 图片右边距
     */
    var aodImageMarginsRight : Int = 0,
    /**
     * 图片下边距
     */
    var aodImageMarginsBottom : Int = 0,
    /**
     * 图片位置
     */
    var aodImageGravity : Int = 0
) : Serializable
