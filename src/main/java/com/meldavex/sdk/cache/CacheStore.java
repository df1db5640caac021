/*
 * Keeps DeviceInfo objects in one static in-memory map shared by every CacheStore, keyed by a
 * device's mac or, failing that, its pin. addDevice reuses whichever key already holds an entry
 * and otherwise prefers mac; removeDevice removes by mac if it is set, else by pin.
 */
package com.meldavex.sdk.cache;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.e.device.DeviceInfo;
import com.e.device.DeviceStore;

import java.util.HashMap;

/**
 * 内存缓存
 */
public class CacheStore implements DeviceStore {

    private static final Logger log = LoggerFactory.getLogger(CacheStore.class.getSimpleName());

    private static HashMap<String, DeviceInfo> cache = new HashMap<>(5);

    @Override
    public DeviceInfo getDevice(String key) {

       return cache.get(key);
    }

    @Override
    public boolean addDevice(DeviceInfo dv) {
        if (dv == null) {
            log.error("saveOrUpInfo arg null!");
            return false;
        }
        DeviceInfo old = null;

        String key = dv.getMac();
        if (StringUtils.isNotBlank(key)) {
            old = cache.get(key);
        }

        if (null == old) {
            key = dv.getPin();
            if (StringUtils.isNotBlank(key)) {
                old = cache.get(key);
            }
        }

        // With no existing entry, mac wins over pin; key still holds the pin here, so a blank mac
        // falls back to it, and both blank is rejected.
        if (null == old) {
            key = StringUtils.isNotBlank(dv.getMac()) ? dv.getMac() : key;
            if (StringUtils.isBlank(key)) {
                return false;
            }
        }

        // Example: with mac A and pin P, and only P cached, the mac lookup misses, the pin lookup
        // hits, and the device replaces the entry under P.
        cache.put(key, dv);
        return true;
    }

    @Override
    public boolean removeDevice(DeviceInfo dv) {
        if (dv == null) {
            log.error("saveOrUpInfo arg null!!!");
            return false;
        }

        String key = dv.getMac();
        // Returns true once a key is non-blank, even if no entry existed under it.
        if (StringUtils.isNotBlank(key)) {
            cache.remove(key);
            return true;
        }

        key = dv.getPin();
        if (StringUtils.isNotBlank(key)) {
            cache.remove(key);
            return true;
        }

        return false;
    }
}
