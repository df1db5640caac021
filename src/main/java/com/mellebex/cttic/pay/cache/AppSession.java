/*
 * Keeps app-wide objects in the process memory cache from CacheMemoryUtils, each under a fixed
 * string key: the card-reader devices, the NFC tag device and the logged-in user's data. Each
 * getter returns null when nothing is stored under its key and casts otherwise, so storing a
 * different type under a key makes that getter throw ClassCastException. Nothing here removes
 * device entries; only the user data is cleared, either directly or when the session is reported
 * invalid.
 */
package com.mellebex.cttic.pay.cache;

import com.cardreader.api.CardReaderDevice;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.mellebex.cttic.pay.bean.UserData;

/**
 * APP缓存
 */
public class AppSession {
    /**
     * The keys are public and not final, so reassigning one makes later gets and puts use a
     * different cache slot from the values stored before.
     */
    public static String bleReaderDeviceKey = "ble_reader_device";
    public static String bleWatchDeviceKey = "ble_watch_device";
    public static String userDataKey="user_data";
    public static String homeDataKey="home_data";
    public static String locationDataKey="location_data";
    public static String nfcTagKey="nfc_tag";

    //读卡器连接的NFC
    public static void setNfcTag(CardReaderDevice device) {
        CacheMemoryUtils.getInstance().put(nfcTagKey, device);
    }

    public static CardReaderDevice getNfcTag() {
        Object object = CacheMemoryUtils.getInstance().get(nfcTagKey);
        if (object == null) {
            return null;
        } else {
            return (CardReaderDevice) object;
        }

    }


    //计步手表的缓存
    public static void setBleWatchDevice(CardReaderDevice device) {
        // The watch device has the same CardReaderDevice type as the reader but its own key, so
        // storing one does not replace the other.
        CacheMemoryUtils.getInstance().put(bleWatchDeviceKey, device);
    }

    public static CardReaderDevice getBleWatchDevice() {
        Object object = CacheMemoryUtils.getInstance().get(bleWatchDeviceKey);
        if (object == null) {
            return null;
        } else {
            return (CardReaderDevice) object;
        }
    }

    //读卡器的缓存
    public static void setBleReaderDevice(CardReaderDevice device) {
        CacheMemoryUtils.getInstance().put(bleReaderDeviceKey, device);
    }

    public static CardReaderDevice getBleReaderDevice() {
        Object object = CacheMemoryUtils.getInstance().get(bleReaderDeviceKey);
        if (object == null) {
            return null;
        } else {
            return (CardReaderDevice) object;
        }
    }
    //用户登录的信息
    public static void setUserData(UserData userData) {
        CacheMemoryUtils.getInstance().put(userDataKey, userData);
    }
    public static UserData getUserData() {
        Object object = CacheMemoryUtils.getInstance().get(userDataKey);
        if (object == null) {
            return null;
        } else {
            return (UserData) object;
        }
    }

    public static void clearUserData() {
        CacheMemoryUtils.getInstance().remove(userDataKey);
    }

    /**
     * The server said the session is no longer valid: the logged-in user is dropped.
     */
    public static void onSessionInvalid() {
        clearUserData();
    }

}
