/*
 * Stores one JSON file per config class in a fixed config directory, named after the class's
 * simple name. Both getConfig and setConfig build the same path and make sure the directory and
 * file exist. getConfig then reads the whole file as UTF-8 and parses it with fastjson. setConfig
 * serializes the object and writes it over the file.
 */
package com.torlanex.optheme.sdk.utils

import android.util.Log
import com.alibaba.fastjson.JSON
import dev.utils.common.FileIOUtils
import dev.utils.common.FileUtils
import dev.utils.common.StringUtils
import java.io.File

object ConfigUtils {
    private val TAG = ConfigUtils::class.java.name
    fun <T> getConfig(classOfT: Class<T>): T? {
        val config = File("/data/system/optheme", "config")
        // Because a missing directory and file are created even on a read, a first read parses an
        // empty file instead of failing at the path.
        if(!FileUtils.createOrExistsDir(config)){
            Log.e(TAG, "getConfig: 创建文件目录失败")
            return null
        }
        val configFile = File(config.path, getJsonFileName(classOfT))
        if(!FileUtils.createOrExistsFile(configFile)){
            Log.e(TAG, "getConfig: 创建文件失败")
            return null
        }
        val configFileString = FileIOUtils.readFileToString(configFile, "UTF-8")
        Log.i(TAG, "getConfig: $configFileString")
        return JSON.parseObject(configFileString, classOfT)
    }

    fun <T> setConfig(t: T, classOfT: Class<T>) {
        val config = File("/data/system/optheme", "config")
        if(!FileUtils.createOrExistsDir(config)){
            Log.e(TAG, "setConfig: 创建文件目录失败")
            return
        }
        val configFile = File(config.path, getJsonFileName(classOfT))
        if(!FileUtils.createOrExistsFile(configFile)){
            Log.e(TAG, "setConfig: 创建文件失败")
            return
        }
        val configJson = JSON.toJSONString(t)
        Log.i(TAG, "setConfig: ${configJson}")
        // The append flag is false, so the old contents are replaced and the file holds one JSON
        // document.
        FileIOUtils.writeFileFromString(configFile, configJson, false)
    }

    private fun <T> getJsonFileName(classOfT: Class<T>): String {
        // For example, AodImageFileListConfig maps to aodImageFileListConfig.json.
        return StringUtils.lowerFirstLetter(classOfT.simpleName) + ".json"
    }
}
