/*
 * Gives other processes typed access to the settings kept by XposedDataStorageService. Each method
 * of the exposed MethodsInterface picks a transaction code, and the shared call helper writes one
 * string argument, runs the transaction and turns the reply into the result. Settings cross as
 * fastjson text in both directions, the version as an int and images as raw bytes. The binder is
 * looked up once, when the client is built, so isServiceAvailable must be true before any other
 * method is used. isServiceVersionEquals tells whether the service reports the VERSION this client
 * was built against.
 */
package com.torlanex.optheme.sdk.xp.tstorage.hok;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.alibaba.fastjson.JSON;
import com.torlanex.optheme.sdk.aod.entity.AodConfig;
import com.torlanex.optheme.sdk.aod.entity.AodImageConfig;
import com.torlanex.optheme.sdk.aod.entity.AodImageFile;
import com.torlanex.optheme.sdk.aod.entity.AodImageFileListConfig;

import java.util.Collections;
import java.util.Map;
import java.util.function.Function;

/**
 * 设置存储客户端: finds XposedDataStorageService through ServiceManager; every call of its methods
 * interface crosses to the service through the Binder.
 */
public class XposedDataStorageClient {

    private final IBinder binder = ServiceManager.getService(XposedDataStorageService.SERVICE_NAME);

    private final XposedDataStorageService.MethodsInterface methodsInterface =
            new XposedDataStorageService.MethodsInterface() {
                @Override
                public AodConfig getAodConfig() {
                    return call(XposedDataStorageService.GET_AOD_CONFIG, null,
                            reply -> JSON.parseObject(reply.readString(), AodConfig.class));
                }

                @Override
                public AodImageConfig getAodImageConfig() {
                    return call(XposedDataStorageService.GET_AOD_IMAGE_CONFIG, null,
                            reply -> JSON.parseObject(reply.readString(), AodImageConfig.class));
                }

                @Override
                public AodImageFileListConfig getAodImageFileListConfig() {
                    return call(XposedDataStorageService.GET_AOD_IMAGE_FILE_LIST_CONFIG, null,
                            reply -> JSON.parseObject(reply.readString(), AodImageFileListConfig.class));
                }

                @Override
                public void setAodImageFileListConfig(AodImageFile aodImageFile) {
                    call(XposedDataStorageService.SET_AOD_IMAGE_FILE_LIST_CONFIG,
                            JSON.toJSONString(aodImageFile), reply -> null);
                }

                @Override
                public Map<Object, byte[]> getBitmap(String filePath) {
                    // The map's single key is this MethodsInterface object. The value is null when
                    // the service could not read the file, since readFile then gives null and a
                    // Parcel byte array carries that null across.
                    return Collections.singletonMap(this, call(XposedDataStorageService.GET_BITMAP,
                            filePath, Parcel::createByteArray));
                }
            };

    public boolean isServiceAvailable() {
        return binder != null;
    }

    public boolean isServiceVersionEquals() {
        return call(XposedDataStorageService.GET_VERSION, null, Parcel::readInt)
                == XposedDataStorageService.VERSION;
    }

    public XposedDataStorageService.MethodsInterface getMethodsInterface() {
        return methodsInterface;
    }

    private <T> T call(int code, String argument, Function<Parcel, T> readReply) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeString(argument);
            binder.transact(code, data, reply, 0);
            // The reader runs before finally recycles both parcels, so it must copy out what it
            // needs, as readString, readInt and createByteArray do.
            return readReply.apply(reply);
        } catch (RemoteException e) {
            // Made unchecked because the MethodsInterface methods declare no RemoteException.
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
