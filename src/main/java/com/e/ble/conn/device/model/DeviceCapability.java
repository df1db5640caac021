/*
 * Holds a device's feature switches, filled from two encodings. fromFlags reads an int product
 * bitmask where a set bit turns a feature on. parse reads a 4-byte support array where, for most
 * features, a clear bit means supported. Separately, setSupportBytes stores a raw byte array that
 * isEnabled and the bit queries test, and there a set bit means yes. The constructor is private,
 * so instances come from fromFlags; parse then rewrites the same object in place and returns it.
 */
package com.e.ble.conn.device.model;

import java.io.Serializable;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceCapability implements Serializable {

    private static final Logger logger = LoggerFactory.getLogger(DeviceCapability.class.getSimpleName());
    /**
     * These package-private switches default to false, except unitFeature, which starts true;
     * fromFlags writes them directly.
     */
    boolean smsFeature;
    boolean callFeature;
    boolean alarmFeature;
    boolean sedentaryFeature;
    boolean heartRateFeature;
    boolean eventReminderFeature;
    boolean smallScreen;
    boolean bigScreen;
    boolean findPhoneFeature;

    /**
     * Starts true and is turned off by product flag 0x200; parse sets it from bit 0x20 of the
     * third byte, where a set bit means true.
     */
    boolean unitFeature = true;
    boolean weatherFeature;


    private String smsPhoneType;
    private String alarmType;
    private String pedoType;


    private boolean walkRunEnabled;
    private boolean autoSyncEnabled;
    private boolean reminderDisabled;

    private String eventReminderType;

    private boolean dndFeature;
    private boolean timeFormatFeature;
    private boolean unitFormatFeature;
    private boolean sleepFeature;
    //是否支持心率预警.
    private  boolean heartRateAlarmFeature;
    private boolean sportModeFeature;
    private boolean cameraFeature;
    private boolean musicFeature;
    private boolean contactsFeature;


    private boolean remoteCameraFeature;
    private boolean findDeviceFeature;
    private boolean sosFeature;
    private boolean hrTestFeature;
    private boolean weatherAlarmFeature;
    private boolean bpFeature;
    private boolean ecgFeature;

    private DeviceCapability(){
    }

    /**
     * alarmFeature, sedentaryFeature and callFeature are preset before the length check. So a
     * null, empty or shorter-than-4-byte input leaves alarm off, sedentary and call on, and every
     * other field unchanged. Bytes past index 3 are ignored.
     */
    public DeviceCapability parse(byte[] supIns){
        alarmFeature = false;
        sedentaryFeature = true;
        callFeature = true;
        if (ArrayUtils.isEmpty(supIns)
            || supIns.length < 4) {
            logger.error("supportInfo len error!!!");
            return this;
        }
        // In byte 0, bits 0x01/0x02 pick the screen type, 0x04/0x08 the alarm type and 0x10/0x20
        // the pedometer type; clear 0x40 and 0x80 turn walk-run and auto-sync on. Example: 0x02
        // gives SMALL_SCREEN with both screen flags true, APP_CHANGE alarm, WALK_AND_RUN
        // pedometer, and walk-run and auto-sync enabled.
        byte smsSupport = supIns[0];
        if ((smsSupport & (byte)0x01) != 0 && (smsSupport & (byte)0x02) != 0) {
            smsPhoneType = "SMS_PHONE_TYPE_DISSUPPORT";
            smallScreen = false;
            bigScreen = false;
        } else if ((smsSupport & (byte)0x01) == 0 && (smsSupport & (byte)0x02) != 0) {
            smsPhoneType = "SMS_PHONE_TYPE_SMALL_SCREEN";
            smallScreen = true;
            bigScreen = true;
        } else if ((smsSupport & (byte)0x01) != 0 && (smsSupport & (byte)0x02) == 0) {
            smsPhoneType = "SMS_PHONE_TYPE_BIG_SCREEN";
            smallScreen = true;
            bigScreen = true;
        } else if ((smsSupport & (byte)0x01) == 0 && (smsSupport & (byte)0x02) == 0) {
            smsPhoneType = "SMS_PHONE_TYPE_NO_SCREEN";
            smallScreen = false;
            bigScreen = false;
        }
        // With 0x04 set and 0x08 clear no branch matches, so alarmType keeps its earlier value.
        if ((smsSupport & (byte)0x04) != 0 && (smsSupport & (byte)0x08) != 0) {
            alarmType = "ALARM_TYPE_DISSUPPORT";
        } else if ((smsSupport & (byte)0x04) == 0 && (smsSupport & (byte)0x08) != 0) {
            alarmType = "ALARM_TYPE_DEVICE_CHANGE";
        } else if ((smsSupport & (byte)0x04) == 0 && (smsSupport & (byte)0x08) == 0) {
            alarmType = "ALARM_TYPE_APP_CHANGE";
        }
        // With 0x10 set and 0x20 clear, pedoType likewise keeps its earlier value.
        if ((smsSupport & (byte)0x10) == 0 && (smsSupport & (byte)0x20) == 0) {
            pedoType = "PEDO_TYPE_WALK_AND_RUN";
        } else if ((smsSupport & (byte)0x10) == 0 && (smsSupport & (byte)0x20) != 0) {
            pedoType = "PEDO_TYPE_SHOW_RESULT";
        } else if ((smsSupport & (byte)0x10) != 0 && (smsSupport & (byte)0x20) != 0) {
            pedoType = "PEDO_TYPE_DISSUPPORT";
        }
        if ((smsSupport & (byte)0x40) == 0) {
            walkRunEnabled = true;
        } else {
            walkRunEnabled = false;
        }
        if ((smsSupport & (byte)0x80) == 0) {
            autoSyncEnabled = true;
        } else {
            autoSyncEnabled = false;
        }

        // In byte 1, a clear 0x01 disables reminders and bits 0x02/0x04 choose the event reminder
        // type; clear 0x08, 0x10 and 0x20 turn on do-not-disturb, heart rate and time format.
        byte smsSupportTwo = supIns[1];
        if ((smsSupportTwo & (byte)0x01) == 0) {
            reminderDisabled = true;
        } else {
            reminderDisabled = false;
        }

        if ((smsSupportTwo & (byte)0x02) == 0 && (smsSupportTwo & (byte)0x04) == 0) {
            eventReminderType = "EVENT_REMINDER_TYPE_NO_SCREEN";
            eventReminderFeature = false;
        } else if ((smsSupportTwo & (byte)0x02) == 0 && (smsSupportTwo & (byte)0x04) != 0) {
            eventReminderType = "EVENT_REMINDER_TYPE_BIG_SCREEN";
            eventReminderFeature = true;
        } else if ((smsSupportTwo & (byte)0x02) != 0 && (smsSupportTwo & (byte)0x04) == 0) {
            eventReminderFeature = true;
            eventReminderType = "EVENT_REMINDER_TYPE_W1";
        } else if ((smsSupportTwo & (byte)0x02) != 0 && (smsSupportTwo & (byte)0x04) != 0) {
            eventReminderType = "EVENT_REMINDER_TYPE_DISSUPPORT";
            eventReminderFeature = false;
        }
        if ((smsSupportTwo & (byte)0x08) == 0) {
            dndFeature = true;
        } else {
            dndFeature = false;
        }
        if ((smsSupportTwo & (byte)0x10) == 0) {
            heartRateFeature = true;
        } else {
            heartRateFeature = false;
        }
        if ((smsSupportTwo & (byte)0x20) == 0) {
            timeFormatFeature = true;
        } else {
            timeFormatFeature = false;
        }
        // Changes only when bits 0x40 and 0x80 agree; one set and one clear leaves
        // unitFormatFeature as it was.
        if ((smsSupportTwo & (byte)0x40) == 0 && (smsSupportTwo & (byte)0x80) == 0) {
            unitFormatFeature = true;
        } else if ((smsSupportTwo & (byte)0x40) != 0 && (smsSupportTwo & (byte)0x80) != 0) {
            unitFormatFeature = false;
        }

        // In byte 2 each clear bit turns its feature on, except 0x20, where a set bit turns
        // unitFeature on.
        byte smsSupportThree = supIns[2];
        if ((smsSupportThree & (byte)0x01) == 0) {
            sleepFeature = true;
        } else {
            sleepFeature = false;
        }
        if ((smsSupportThree & (byte)0x02) == 0) {
            heartRateAlarmFeature = true;
        } else {
            heartRateAlarmFeature = false;
        }
        if ((smsSupportThree & (byte)0x04) == 0) {
            weatherFeature = true;
        } else {
            weatherFeature = false;
        }
        if ((smsSupportThree & (byte)0x08) == 0) {
            sportModeFeature = true;
        } else {
            sportModeFeature = false;
        }
        if ((smsSupportThree & (byte)0x10) == 0) {
            cameraFeature = true;
        } else {
            cameraFeature = false;
        }

        if ((smsSupportThree & (byte)0x20) == 0) {
            unitFeature = false;
        } else {
            unitFeature = true;
        }

        if ((smsSupportThree & (byte)0x40) == 0) {
            musicFeature = true;
        } else {
            musicFeature = false;
        }
        if ((smsSupportThree & (byte)0x80) == 0) {
            contactsFeature = true;
        } else {
            contactsFeature = false;
        }

        // In byte 3 a clear bit means supported for every bit, from 0x01 find phone up to 0x80
        // ECG.
        byte smsSupportFour = supIns[3];
        if ((smsSupportFour & (byte)0x01) == 0) {
            findPhoneFeature = true;
        } else {
            findPhoneFeature = false;
        }
        if ((smsSupportFour & (byte)0x02) == 0) {
            remoteCameraFeature = true;
        } else {
            remoteCameraFeature = false;
        }
        if ((smsSupportFour & (byte)0x04) == 0) {
            findDeviceFeature = true;
        } else {
            findDeviceFeature = false;
        }
        if ((smsSupportFour & (byte)0x08) == 0) {
            sosFeature = true;
        } else {
            sosFeature = false;
        }
        if ((smsSupportFour & (byte)0x10) == 0) {
            hrTestFeature = true;
        } else {
            hrTestFeature = false;
        }

        if ((smsSupportFour & (byte)0x20) == 0) {
            weatherAlarmFeature = true;
        } else {
            weatherAlarmFeature = false;
        }
        if ((smsSupportFour & (byte)0x40) == 0) {
            bpFeature = true;
        } else {
            bpFeature = false;
        }
        if ((smsSupportFour & (byte)0x80) == 0) {
            ecgFeature = true;
        } else {
            ecgFeature = false;
        }
        return this;
    }

    /**
     * Each set bit switches a feature on, and everything else keeps its default; 0x200 is the
     * exception and turns unitFeature off. A missing 0x20 sets the event reminder type to the
     * no-screen value, and a missing 0x40 or 0x80 does the same for the phone type. Example: 0x103
     * turns on sms, call and find phone, and both types become no-screen.
     */
    public static DeviceCapability fromFlags(int productSupport) {
        DeviceCapability capability = new DeviceCapability();


        if ((0x1 & productSupport) != 0) {
            capability.smsFeature = true;
        }

        if ((0x2 & productSupport) != 0) {
            capability.callFeature = true;
        }
        if ((0x4 & productSupport) != 0) {
            capability.alarmFeature = true;
        }
        if ((0x8 & productSupport) != 0) {
            capability.sedentaryFeature = true;
        }
        if ((0x10 & productSupport) != 0) {
            capability.heartRateFeature = true;
        }

        if ((0x20 & productSupport) != 0) {
            capability.eventReminderFeature = true;
        } else {
            capability.eventReminderType = "EVENT_REMINDER_TYPE_NO_SCREEN";
        }


        if ((0x40 & productSupport) != 0) {
            capability.smallScreen = true;
        } else {
            capability.smsPhoneType = "SMS_PHONE_TYPE_NO_SCREEN";
        }
        if ((0x80 & productSupport) != 0) {
            capability.bigScreen = true;
        } else {
            capability.smsPhoneType = "SMS_PHONE_TYPE_NO_SCREEN";
        }

        if ((0x100 & productSupport) != 0) {
            capability.findPhoneFeature = true;
        }

        if ((0x200 & productSupport) != 0) {
            capability.unitFeature = false;
        }

        if ((0x400 & productSupport) != 0) {
            capability.weatherFeature = true;
        }

        return capability;
    }

    /* 短信 */
    public boolean isSmsFeature() {
        return smsFeature;
    }

    /* 来电 */
    public boolean isCallFeature() {
        return callFeature;
    }

    /**
     * Protected, so classes in the package, such as BleDevice.setCapabilityFlag, can toggle it.
     */
    protected void setAlarmFeature(boolean alarm) {
        this.alarmFeature = alarm;
    }

    /* 找手机 */
    public boolean isFindPhoneFeature() {
        return findPhoneFeature;
    }

    /* 找设备 */
    public boolean isFindDeviceFeature() {
        return findDeviceFeature;
    }

    public boolean isHrTestFeature() {
        return hrTestFeature;
    }

    /* 血压功能 */
    public boolean isBpFeature() {
        return bpFeature;
    }

    /* 设备（0x2F）返回的 4 字节支持功能编码，以下开关由其中的位决定 */
    private byte[] supportBytes;

    public void setSupportBytes(byte[] supportBytes) {
        this.supportBytes = supportBytes;
    }

    /**
     * True only when the array exists, reaches index, and has a bit of mask set; a null or short
     * array answers false instead of throwing. Example: {0x40, 0, 0, 0} makes supportsFastMode
     * true and the other queries false.
     */
    private boolean supportBit(int index, int mask) {
        return supportBytes != null && supportBytes.length > index && (supportBytes[index] & mask) != 0;
    }

    /* 已收到支持功能编码 */
    public boolean isEnabled() {
        // Reports only that an array was stored, and an empty array counts; parse does not set
        // these bytes.
        return supportBytes != null;
    }

    /* 长连接快速模式 */
    public boolean supportsFastMode() {
        return supportBit(0, 0x40);
    }

    public boolean supportsAppQuery() {
        return supportBit(1, 0x01);
    }

    public boolean supportsCityCode() {
        return supportBit(1, 0x10);
    }

    /**
     * A set bit here means short connections are off, so true disables rather than enables a
     * feature.
     */
    public boolean isShortConnDisabled() {
        return supportBit(2, 0x01);
    }

    public boolean isOtaSupported() {
        return supportBit(3, 0x01);
    }

}
