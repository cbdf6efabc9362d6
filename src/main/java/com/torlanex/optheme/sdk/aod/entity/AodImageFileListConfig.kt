/*
 * Wraps an ordered, mutable LinkedList of image files that starts out empty.
 */
package com.torlanex.optheme.sdk.aod.entity

import java.io.Serializable
import java.util.LinkedList

data class AodImageFileListConfig(
    val aodImageFileList: LinkedList<AodImageFile> = LinkedList()
) : Serializable
