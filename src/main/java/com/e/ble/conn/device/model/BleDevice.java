/*
 * Models one BLE device in the app. setType looks up product info by numeric type and derives from
 * it the type name, hex description, GATT info, capability flags and config. setVersion then
 * derives deviceClass from that type and a version string. create builds an instance from an
 * Android BluetoothDevice. getConnectionType reports 0, 1 or 2, either from the live connection
 * for the local device or from the current BleState. setType must run with a known type before
 * members that read info or capability, such as isLocalDevice, updateMode, getBatteryLevel and
 * setCapabilityFlag.
 */
package com.e.ble.conn.device.model;

import android.bluetooth.BluetoothDevice;

import com.e.ble.DevConnHelper;
import com.sdk.ble.conn.OrbitConn;
import com.app.sdk.device.ble.state.BleState;
import com.app.sdk.device.ble.state.impl.IdleState;
import com.app.sdk.device.ble.state.impl.PairOkState;
import com.meldavex.sdk.util.CommonUtils;
import com.meldavex.sdk.util.HexUtil;
import com.e.device.common.app.AppInfoHolder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;

public class BleDevice implements Serializable {
    private static final Logger logger = LoggerFactory.getLogger(BleDevice.class.getSimpleName());

    private String name;

    private String address;

    public int index;

    private String version;

    private BleState state;

    private SpeedMode speedMode = new SpeedMode();
    private SleepState sleepState = new SleepState();
    private boolean bound;

    private String model;

    private int type; /*product type*/
    /**
     * Stays -1 until setVersion runs, then becomes 1, 2 or 3 depending on type and version.
     */
    private int deviceClass = -1;
    private DeviceCapability capability;
    /**
     * Built by setType for a known type, or lazily by getConfig.
     */
    private DeviceConfig config;

    private boolean connected;
    private boolean support7816 = true;
    private DeviceInfo info;
    private String deviceName;
    private String typeName;
    private String typeDesc;
    /**
     * Starts as "AP"; updateMode switches it to "KNOW" when the capability has both SMS and
     * find-phone support.
     */
    private String mode= "AP";
    private String pairCode = "";
    private String manufacturer;
    private boolean autoConnect = true;
    private int scanMode = 1;
    private int connectionType;
    private GattInfo gattInfo;
    private String firmwareVersion;
    private String hardwareVersion;
    private TlvRecord record;
    private String authCode;

    /**
     * Compares the product serial, ignoring case, with the string form of the app id from
     * AppInfoHolder; info must already be set by setType with a known type.
     */
    public boolean isLocalDevice() {
        if (StringUtils.equalsIgnoreCase(info.getSerial(),
            AppInfoHolder.getInstance().getId().toString())) {
            return true;
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
    public String getDeviceName(){
        return this.deviceName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Reads capability, so it needs a prior setType with a known type; e.g. product flags 0x101
     * (SMS and find phone) give "KNOW", while 0x001 gives "AP".
     */
    public void updateMode(){
        if (capability.isSmsFeature()
            && capability.isFindPhoneFeature()) {
            mode = "KNOW";
            return;
        }
        mode = "AP";
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        // typeDesc is the hex rendering of the type from HexUtil; info comes from
        // ProductInfoProvider and is null for an unknown type.
        typeDesc = HexUtil.toHexString(type, true);
        info = ProductInfoProvider.getProductInfo(type);

        if (info != null) {
            typeName = info.name;
            // Must come after info is assigned, since GattInfo.fromBleDevice reads this device's
            // info.
            buildGattInfo();
            capability = DeviceCapability.fromFlags(info.supportBytes);
            config = new DeviceConfig();

            // A call-capable product gets timeout -1 instead of the DeviceConfig default of -2.
            if(capability.isCallFeature()){
                config.setTimeout(-1);
            }
        } else {
            // For an unknown type, typeName, gattInfo, capability and config keep whatever values
            // they had.
            logger.error(
                "unSupport dev type:{} !Maybe test device!!!", type
            );
        }
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode){
        this.authCode = authCode;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;

        // Depends on getType(), so setType must already have run; e.g. type 39 gives 3, and any
        // type outside 2, 8, 39 and 40 gives 1.
        switch (getType()) {
            case 8:
            case 39:
            case 40:
                deviceClass = 3;
                break;
            case 2:
                // A blank version is only logged and still goes through the comparisons below.
                if(StringUtils.isBlank(this.version)){
                    logger.error("version is blank!");
                }
                // An exact "1.80" gives class 1; otherwise class 2 is chosen when
                // isVersionNewer(version, "1.80") is false, and class 1 when it is true.
                if (StringUtils.equals("1.80", this.version)) {
                    deviceClass = 1;
                } else if (!CommonUtils.isVersionNewer(this.version, "1.80")) {
                    deviceClass = 2;
                } else {
                    deviceClass = 1;
                }
                break;
            default:
                deviceClass = 1;
                break;
        }
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public GattInfo getGattInfo() {
        return gattInfo;
    }

    private void buildGattInfo() {
        gattInfo = new GattInfo().fromBleDevice(this);
    }

    public void setState(BleState state){
        this.state = state;
    }

    /**
     * Returns null for a type without product info. Otherwise setType fills the derived fields,
     * the device name (or the address when the name is blank) goes into hardwareVersion, and the
     * address goes into authCode; the name and address fields are not set here.
     */
    public static BleDevice create(BluetoothDevice device, int type){
        DeviceInfo deviceInfo = ProductInfoProvider.getProductInfo(type);
        if (deviceInfo == null) {
            logger.error(
                "BluetoothDevice unSupport dev type:{}!!!", type
            );
            return null;
        } else {
            BleDevice bleDvc = new BleDevice();
            bleDvc.setType(type);

            String name = device.getName();
            if(StringUtils.isBlank(name)) {
                name = device.getAddress();
            }
            bleDvc.setHardwareVersion(name);
            bleDvc.setAuthCode(device.getAddress());
            return bleDvc;
        }
    }

    public int getConnectionType() {
        // For the local device the status comes from the live connection. Only when OrbitConn's
        // connected device has an equal firmware version string and a DevConnHelper exists is
        // getConnStatus returned and stored in connectionType. Otherwise 0 is returned and the
        // stored value is left as it was.
        if (isLocalDevice()) {
            BleDevice connectedDevice = OrbitConn.getInstance()
                .getConnectedDevice();
            if(connectedDevice != null && StringUtils.equals(
                connectedDevice.getFirmwareVersion(),
                getFirmwareVersion())) {
                DevConnHelper devConnHelper = OrbitConn.getInstance()
                    .getDevHelper();
                if (devConnHelper != null) {
                    return connectionType = devConnHelper.getConnStatus();
                }
            }
            return 0;
        }

        // No state or idle gives 0, paired 1, any other state 2.
        if (this.state != null
            && !(this.state instanceof IdleState)
            ) {
            if (this.state instanceof PairOkState) {
                connectionType = 1;
            } else {
                connectionType = 2;
            }
        } else {
            connectionType = 0;
        }
        return connectionType;
    }

    public DeviceConfig getConfig() {
        // Lazily creates a default config (timeout -2, retryCount -1) when setType has not built
        // one.
        if(null == config){
            config = new DeviceConfig();
        }
        return config;
    }

    DeviceInfo getInfo() {
        return info;
    }

    public int getBatteryLevel() {
        // Battery level is read from the product info, so this needs info from setType.
        return info.getBatteryLevel();
    }

    public DeviceCapability getCapability() {
        return capability;
    }

    public void setCapabilityFlag(boolean set){
        // Only toggles the alarm feature; capability exists only after setType with a known type.
        capability.setAlarmFeature(set);
    }


    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getScanMode() {
        return scanMode;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setPairCode(String pairCode) {
        this.pairCode = pairCode;
    }

    public SleepState getSleepState() {
        return sleepState;
    }

    public SpeedMode getSpeedMode(){
        return speedMode;
    }

    public void setRecord(TlvRecord record){
        this.record = record;
    }

    public boolean isSupport7816() {
        return support7816;
    }

    public void setSupport7816(boolean support7816) {
        this.support7816 = support7816;
    }

}
