/*
 * Answers the transactions that XposedDataStorageClient sends, from the one process where hook
 * registers it under SERVICE_NAME. onTransact maps each code to ConfigUtils: the three reads
 * return the stored config as fastjson text, the list write merges one AodImageFile into the
 * stored list, and GET_BITMAP returns a file's bytes. The codes and VERSION are shared with the
 * client, so both sides must change together.
 */
package com.torlanex.optheme.sdk.xp.tstorage.hok;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.alibaba.fastjson.JSON;
import com.torlanex.optheme.sdk.aod.entity.AodConfig;
import com.torlanex.optheme.sdk.aod.entity.AodImageConfig;
import com.torlanex.optheme.sdk.aod.entity.AodImageFile;
import com.torlanex.optheme.sdk.aod.entity.AodImageFileListConfig;
import com.torlanex.optheme.sdk.utils.ConfigUtils;
import com.torlanex.optheme.sdk.utils.ImageFileUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * 设置存储服务: runs in system_server, the process that may write /data/system, and serves the
 * stored settings to the other processes through its Binder.
 */
public class XposedDataStorageService extends Binder {

    public static final String SERVICE_NAME = "optheme.storage";
    public static final int VERSION = 1;

    /**
     * Consecutive codes counted up from FIRST_CALL_TRANSACTION. The client sends these same
     * constants, and its version check compares VERSION to learn whether both sides agree.
     */
    static final int GET_VERSION = FIRST_CALL_TRANSACTION;
    static final int GET_AOD_CONFIG = FIRST_CALL_TRANSACTION + 1;
    static final int GET_AOD_IMAGE_CONFIG = FIRST_CALL_TRANSACTION + 2;
    static final int GET_AOD_IMAGE_FILE_LIST_CONFIG = FIRST_CALL_TRANSACTION + 3;
    static final int SET_AOD_IMAGE_FILE_LIST_CONFIG = FIRST_CALL_TRANSACTION + 4;
    static final int GET_BITMAP = FIRST_CALL_TRANSACTION + 5;

    /**
     * The calls that the service answers, as XposedDataStorageClient makes them; getBitmap maps the
     * interface asked to the file's bytes.
     */
    public interface MethodsInterface {
        AodConfig getAodConfig();

        AodImageConfig getAodImageConfig();

        AodImageFileListConfig getAodImageFileListConfig();

        void setAodImageFileListConfig(AodImageFile aodImageFile);

        Map<Object, byte[]> getBitmap(String filePath);
    }

    /** Starts the service in system_server (package "android"); does nothing in other packages. */
    public static void hook(XC_LoadPackage.LoadPackageParam lpparam) {
        if ("android".equals(lpparam.packageName)) {
            ServiceManager.addService(SERVICE_NAME, new XposedDataStorageService());
        }
    }

    /**
     * A missing or unreadable file gives null instead of an exception, so the transaction still
     * succeeds and the client receives a null array.
     */
    private static byte[] readFile(String filePath) {
        try {
            return Files.readAllBytes(Paths.get(filePath));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case GET_VERSION:
                reply.writeInt(VERSION);
                return true;
            case GET_AOD_CONFIG:
                // When nothing is stored, getConfig gives null (see UtilsTest), so the reply
                // carries fastjson's text for null rather than a default object.
                reply.writeString(JSON.toJSONString(ConfigUtils.INSTANCE.getConfig(AodConfig.class)));
                return true;
            case GET_AOD_IMAGE_CONFIG:
                reply.writeString(JSON.toJSONString(ConfigUtils.INSTANCE.getConfig(AodImageConfig.class)));
                return true;
            case GET_AOD_IMAGE_FILE_LIST_CONFIG:
                reply.writeString(JSON.toJSONString(ConfigUtils.INSTANCE.getConfig(AodImageFileListConfig.class)));
                return true;
            // A read-modify-write: the stored list is read, addImageFile appends the new file as
            // the only enabled one, and the whole list is written back. The reply stays empty,
            // which the client ignores.
            case SET_AOD_IMAGE_FILE_LIST_CONFIG:
                ConfigUtils.INSTANCE.setConfig(ImageFileUtils.INSTANCE.addImageFile(
                        JSON.parseObject(data.readString(), AodImageFile.class),
                        ConfigUtils.INSTANCE.getConfig(AodImageFileListConfig.class)),
                        AodImageFileListConfig.class);
                return true;
            case GET_BITMAP:
                reply.writeByteArray(readFile(data.readString()));
                return true;
            default:
                // Unknown codes fall through to Binder, which handles its own system transactions
                // and returns false for the rest.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
