package com.e.b.e.mapper;

import org.apache.commons.lang3.StringUtils;
import com.meldavex.sdk.core.SdkConfig;
import com.e.ble.conn.device.model.BleDevice;
import com.meldavex.sdk.util.HexUtil;

/**
 * Maps between the SDK's SdkConfig and BleDevice by pairing fields whose names do not match, so
 * every pairing lives only here.
 */
public class DeviceConverter {
    /**
     * The binding flag is stored as-is; connect always passes true.
     */
    public static BleDevice toDeviceModel(SdkConfig config, boolean binding) {
        BleDevice deviceModel = new BleDevice();
        deviceModel.setAuthCode(config.getMac());
        deviceModel.setHardwareVersion(config.getAppKey());
        // connect checks the device type against the supported ids.
        deviceModel.setType(config.getType());

        deviceModel.setBound(binding);
        deviceModel.setFirmwareVersion(config.getSn());

        deviceModel.setName(config.getSignature());
        deviceModel.setAddress(config.getSessionId());

        deviceModel.setDeviceName(config.getDeviceName());
        return deviceModel;
    }

    public static SdkConfig toDeviceConfig(BleDevice deviceModel) {
        SdkConfig config = new SdkConfig();
        // Reading is not a mirror of toDeviceModel: version, imei, scan mode, battery level, index
        // and level are also filled, and session id and device name are not copied back.
        copyFields(deviceModel, config);
        return config;
    }

    private static void copyFields(BleDevice deviceModel,SdkConfig config) {
        config.setMac(deviceModel.getAuthCode());
        config.setAppKey(deviceModel.getHardwareVersion());
        config.setSn(deviceModel.getFirmwareVersion());
        config.setType(deviceModel.getType());

        config.setVersion(deviceModel.getVersion());
        // Throws NullPointerException if the device has no GATT info.
        config.setImei(deviceModel.getGattInfo().getAddress());
        config.setSignature(deviceModel.getName());
        config.setScanMode(deviceModel.getScanMode());
        config.setBatteryLevel(deviceModel.getBatteryLevel());
        config.setIndex(deviceModel.getIndex());
        if (deviceModel.isLocalDevice()) {
            // level comes from the second byte of the hex data after the 16th character of the name,
            // otherwise it is derived from the device type
            String cplcStr = StringUtils.substring(deviceModel.getName(), 16);
            byte[] cplcBytes = HexUtil.hexToBytes(cplcStr);
            int level = 1;
            // Needs at least two bytes, so a short or unparsable tail falls back to the type-based
            // level.
            if (cplcBytes != null && cplcBytes.length > 1) {
                // Masking reads the byte unsigned, so 0xFF gives 255, not -1.
                level = (0xFF & cplcBytes[1]);
                // A raw 2 is kept as 2; any other value is lowered by one, e.g. 3 becomes 2 and 0
                // becomes -1.
                if (level != 2) {
                    level -= 1;
                }
            } else {
                // Types 39 and 40 map to level 2 and type 41 to level 0; other types keep the
                // default of 1.
                if (deviceModel.getType() == 39
                        || deviceModel.getType() == 40) {
                    level = 2;
                }
                if (deviceModel.getType() == 41) {
                    level = 0;
                }
            }
            config.setLevel(level);
        } else {
            config.setLevel(deviceModel.getGattInfo().getFeatures());
        }
    }
}
