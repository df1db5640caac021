/*
 * Supplies device descriptions per type code by combining hard-coded DeviceInfo records, one
 * builder per type, with entries fetched from the static loader. getProductInfo and
 * getProductInfoList both fetch loader entries through loadProductInfos and resolve each type
 * through selectProductInfo. That method chooses between the built-in record and matching loaded
 * entries by lastSeen, sets rssi to -1 in some cases, and removes a matched entry from the list it
 * was given. getProductInfoList runs this for the eleven built-in type codes, in a fixed order,
 * over one shared list, then appends whatever loaded entries are left.
 */
package com.e.ble.conn.device.model;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class ProductInfoProvider {
    /**
     * The logger is named by the class's simple name, not the fully qualified one. It is used only
     * to report loader failures in loadProductInfos.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ProductInfoProvider.class
            .getSimpleName());

    /**
     * Optional source of extra DeviceInfo entries. When it is null, loadProductInfos returns null
     * and only the built-in records are produced.
     */
    private static DeviceInfoProvider loader;

    /**
     * Builds the record for type 2. Each call returns a new object with a new uuidSet, so the rssi
     * edits made by selectProductInfo never carry into later calls. This is the only builder that
     * sets maxPayload; the others keep DeviceInfo's own default for that field.
     */
    private static DeviceInfo buildInfoW1() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.type = 2;
        deviceInfo.name = "0202";
        deviceInfo.address = "Wristo_W1";
        deviceInfo.version = "WTJT";
        // serial is stored as a raw String, so its letter case is kept exactly as written. Other
        // builders mix upper- and lower-case forms.
        deviceInfo.serial = "0000fee9-0000-1000-8000-00805f9b34fb";
        // UUID.fromString throws IllegalArgumentException on a malformed string. A typo in any
        // UUID here makes every call that reaches this builder throw, and that includes every
        // getProductInfoList call.
        deviceInfo.uuid = UUID.fromString("d44bc439-abfd-45a2-b575-925416129600");
        deviceInfo.uuidSet = new HashSet<UUID>();
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129601"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129602"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129603"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129604"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129605"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129606"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129607"));
        deviceInfo.supportBytes = 0xFC;
        deviceInfo.features = 0x00;
        deviceInfo.batteryLevel = 0;
        // These lastSeen and rssi values are the baseline that selectProductInfo compares loaded
        // type-2 entries against. A loaded entry with a larger lastSeen replaces this record, and
        // one with a larger rssi sets both rssi values to -1.
        deviceInfo.lastSeen = 20160412;
        deviceInfo.rssi = 20170204;
        deviceInfo.maxPayload = 15;
        return deviceInfo;
    }

    /**
     * Record for type 4. It has the same field layout as buildInfoW1, but leaves out maxPayload
     * and has its own set of UUIDs.
     */
    private static DeviceInfo buildInfoB1() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.type = 4;
        deviceInfo.name = "0204";
        deviceInfo.address = "Wristo_B1";
        deviceInfo.version = "BLJT";
        deviceInfo.serial = "0000ac0f-0000-1000-8000-00805f9b34fb";
        deviceInfo.uuid = UUID.fromString("0000ac01-0000-1000-8000-00805f9b34fb");
        deviceInfo.uuidSet = new HashSet<UUID>();
        deviceInfo.uuidSet.add(UUID.fromString("0000ac02-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ac03-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ac04-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ac05-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ac06-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ac07-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ac08-0000-1000-8000-00805f9b34fb"));
        deviceInfo.supportBytes = 0x07;
        deviceInfo.features = 0x01;
        deviceInfo.batteryLevel = 1;
        deviceInfo.lastSeen = 20160412;
        deviceInfo.rssi = 20170204;
        return deviceInfo;
    }

    /**
     * Record for type 5. Its supportBytes, features, batteryLevel, lastSeen and rssi match
     * buildInfoB1; only the identifiers and UUIDs differ.
     */
    private static DeviceInfo buildInfoB1S() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.type = 5;
        deviceInfo.name = "0205";
        deviceInfo.address = "Wristo_B1S";
        deviceInfo.version = "BSJJ";
        // This serial is written in upper case while the uuid strings are lower case.
        // UUID.fromString accepts either case, but serial keeps its text as written.
        deviceInfo.serial = "0000AD0F-0000-1000-8000-00805F9B34FB";
        deviceInfo.uuid = UUID.fromString("0000ad01-0000-1000-8000-00805f9b34fb");
        deviceInfo.uuidSet = new HashSet<UUID>();
        deviceInfo.uuidSet.add(UUID.fromString("0000ad02-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ad03-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ad04-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ad05-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ad06-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ad07-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ad08-0000-1000-8000-00805f9b34fb"));
        deviceInfo.supportBytes = 0x07;
        deviceInfo.features = 0x01;
        deviceInfo.batteryLevel = 1;
        deviceInfo.lastSeen = 20160412;
        deviceInfo.rssi = 20170204;
        return deviceInfo;
    }

    /**
     * Record for type 6. Its baselines differ from most other builders, so loaded type-6 entries
     * are judged against lastSeen 20160902 and rssi 20160825.
     */
    private static DeviceInfo buildInfoB2() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.type = 6;
        deviceInfo.name = "0206";
        deviceInfo.address = "Wristo_B2";
        deviceInfo.version = "B2JJ";
        deviceInfo.serial = "0000AE0F-0000-1000-8000-00805F9B34FB";
        deviceInfo.uuid = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
        deviceInfo.uuidSet = new HashSet<UUID>();
        deviceInfo.uuidSet.add(UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ae03-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ae04-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ae05-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ae06-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ae07-0000-1000-8000-00805f9b34fb"));
        deviceInfo.uuidSet.add(UUID.fromString("0000ae08-0000-1000-8000-00805f9b34fb"));
        // supportBytes is written in decimal here; 3 is the same value as the 0x03 used by
        // buildInfoGf and buildInfoB1C.
        deviceInfo.supportBytes = 3;
        deviceInfo.features = 0x00;
        deviceInfo.batteryLevel = 1;
        deviceInfo.lastSeen = 20160902;
        deviceInfo.rssi = 20160825;
        return deviceInfo;
    }

    /**
     * Record for type 7. It reuses the same uuid and uuidSet values as buildInfoW1 and differs in
     * serial, supportBytes, batteryLevel and rssi.
     */
    private static DeviceInfo buildInfoB3Jj() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.type = 7;
        deviceInfo.name = "0207";
        deviceInfo.address = "Wristo_B3";
        deviceInfo.version = "B3JJ";
        deviceInfo.serial = "0000FED0-0000-1000-8000-00805F9B34FB";
        deviceInfo.uuid = UUID.fromString("d44bc439-abfd-45a2-b575-925416129600");
        deviceInfo.uuidSet = new HashSet<UUID>();
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129601"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129602"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129603"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129604"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129605"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129606"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129607"));
        deviceInfo.supportBytes = 0x7ff;
        deviceInfo.features = 0x00;
        deviceInfo.batteryLevel = 0;
        deviceInfo.lastSeen = 20160412;
        deviceInfo.rssi = 20161122;
        return deviceInfo;
    }

    /**
     * Record for type 8. The uuid string is upper case, but UUID.fromString reads hex digits in
     * either case. The resulting UUID therefore equals the one in buildInfoW1 and buildInfoB3Jj.
     */
    private static DeviceInfo buildInfoW2C() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.type = 8;
        deviceInfo.name = "0208";
        deviceInfo.address = "W2C";
        deviceInfo.version = "W2JJ";
        deviceInfo.serial = "0000FED1-0000-1000-8000-00805F9B34FB";
        deviceInfo.uuid = UUID.fromString("D44BC439-ABFD-45A2-B575-925416129600");
        deviceInfo.uuidSet = new HashSet<UUID>();
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129601"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129602"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129603"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129604"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129605"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129606"));
        deviceInfo.uuidSet.add(UUID.fromString("d44bc439-abfd-45a2-b575-925416129607"));
        deviceInfo.supportBytes = 0x7ff;
        deviceInfo.features = 0x00;
        deviceInfo.batteryLevel = 0;
        // A loaded type-8 entry needs a lastSeen above 20170526 to replace this record.
        deviceInfo.lastSeen = 20170526;
        deviceInfo.rssi = 20170221;
        return deviceInfo;
    }

    /**
     * Record for type 37, with its own set of seven UUIDs.
     */
    private static DeviceInfo buildInfoGf() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.type = 37;
        deviceInfo.name = "0225";
        deviceInfo.address = "Wristo_GF";
        deviceInfo.version = "FINA";
        deviceInfo.serial = "000011AB-0000-1000-8000-00805F9B34FB";
        deviceInfo.uuid = UUID.fromString("5FB4C130-A170-11E6-80F5-76304DEC7EB0");
        deviceInfo.uuidSet = new HashSet<UUID>();
        deviceInfo.uuidSet.add(UUID.fromString("5FB4C130-A170-11E6-80F5-76304DEC7EB1"));
        deviceInfo.uuidSet.add(UUID.fromString("5FB4C130-A170-11E6-80F5-76304DEC7EB2"));
        deviceInfo.uuidSet.add(UUID.fromString("5FB4C130-A170-11E6-80F5-76304DEC7EB3"));
        deviceInfo.uuidSet.add(UUID.fromString("5FB4C130-A170-11E6-80F5-76304DEC7EB4"));
        deviceInfo.uuidSet.add(UUID.fromString("5FB4C130-A170-11E6-80F5-76304DEC7EB5"));
        deviceInfo.uuidSet.add(UUID.fromString("5FB4C130-A170-11E6-80F5-76304DEC7EB6"));
        deviceInfo.uuidSet.add(UUID.fromString("5FB4C130-A170-11E6-80F5-76304DEC7EB7"));
        deviceInfo.supportBytes = 0x03;
        deviceInfo.features = 0x01;
        deviceInfo.batteryLevel = 1;
        deviceInfo.lastSeen = 20160412;
        deviceInfo.rssi = 20160301;
        return deviceInfo;
    }

    /**
     * Record for type 38. Unlike the builders for types 2 to 8 and 37, it sets connected to true
     * and puts only one entry in uuidSet. The version string is stored as written, including its #
     * characters.
     */
    private static DeviceInfo buildInfoB1C() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.type = 38;
        deviceInfo.name = "0226";
        deviceInfo.address = "B1C";
        deviceInfo.version = "B1C000##05";
        deviceInfo.serial = "48EB9001-F352-5FA0-9B06-8FCAA22602CF";
        deviceInfo.uuid = UUID.fromString("48EB9002-F352-5FA0-9B06-8FCAA22602CF");
        deviceInfo.uuidSet = new HashSet<UUID>();
        deviceInfo.uuidSet.add(UUID.fromString("48EB9003-F352-5FA0-9B06-8FCAA22602CF"));
        deviceInfo.supportBytes = 0x03;
        deviceInfo.features = 0x01;
        deviceInfo.batteryLevel = 1;
        deviceInfo.lastSeen = 20160412;
        deviceInfo.rssi = 20170204;
        deviceInfo.connected = true;
        return deviceInfo;
    }

    /**
     * Record for type 39. buildInfoB4 and buildInfoC1 repeat this layout with the same serial,
     * uuid, uuidSet, supportBytes 1787 and baselines; they differ only in type, name, address and
     * version.
     */
    private static DeviceInfo buildInfoB3() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.type = 39;
        deviceInfo.name = "0227";
        deviceInfo.address = "B3";
        deviceInfo.version = "B3A8S0";
        // Types 38 to 41 share this serial and this UUID pair, so these fields cannot tell those
        // records apart. Only type separates them.
        deviceInfo.serial = "48EB9001-F352-5FA0-9B06-8FCAA22602CF";
        deviceInfo.uuid = UUID.fromString("48EB9002-F352-5FA0-9B06-8FCAA22602CF");
        deviceInfo.uuidSet = new HashSet<UUID>();
        deviceInfo.uuidSet.add(UUID.fromString("48EB9003-F352-5FA0-9B06-8FCAA22602CF"));
        deviceInfo.supportBytes = 1787;
        deviceInfo.features = 0x01;
        deviceInfo.batteryLevel = 1;
        deviceInfo.lastSeen = 20160412;
        deviceInfo.rssi = 20170204;
        deviceInfo.connected = true;
        return deviceInfo;
    }

    /**
     * Record for type 40, with the same layout as buildInfoB3.
     */
    private static DeviceInfo buildInfoB4() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.type = 40;
        deviceInfo.name = "0228";
        deviceInfo.address = "B4";
        deviceInfo.version = "B40000";
        deviceInfo.serial = "48EB9001-F352-5FA0-9B06-8FCAA22602CF";
        deviceInfo.uuid = UUID.fromString("48EB9002-F352-5FA0-9B06-8FCAA22602CF");
        deviceInfo.uuidSet = new HashSet<UUID>();
        deviceInfo.uuidSet.add(UUID.fromString("48EB9003-F352-5FA0-9B06-8FCAA22602CF"));
        deviceInfo.supportBytes = 1787;
        deviceInfo.features = 0x01;
        deviceInfo.batteryLevel = 1;
        deviceInfo.lastSeen = 20160412;
        deviceInfo.rssi = 20170204;
        deviceInfo.connected = true;
        return deviceInfo;
    }

    /**
     * Record for type 41, with the same layout as buildInfoB3.
     */
    private static DeviceInfo buildInfoC1() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.type = 41;
        deviceInfo.name = "0229";
        deviceInfo.address = "C1";
        deviceInfo.version = "C10000";
        deviceInfo.serial = "48EB9001-F352-5FA0-9B06-8FCAA22602CF";
        deviceInfo.uuid = UUID.fromString("48EB9002-F352-5FA0-9B06-8FCAA22602CF");
        deviceInfo.uuidSet = new HashSet<UUID>();
        deviceInfo.uuidSet.add(UUID.fromString("48EB9003-F352-5FA0-9B06-8FCAA22602CF"));
        deviceInfo.supportBytes = 1787;
        deviceInfo.features = 0x01;
        deviceInfo.batteryLevel = 1;
        deviceInfo.lastSeen = 20160412;
        deviceInfo.rssi = 20170204;
        deviceInfo.connected = true;
        return deviceInfo;
    }


    /**
     * Returns the merged record for one type code. Each call asks the loader again, so loaded
     * entries are fetched fresh for every lookup. A type with no builder and no matching loaded
     * entry yields null.
     */
    public static DeviceInfo getProductInfo(int type) {
        return selectProductInfo(type, loadProductInfos());
    }

    // Merges the built-in info of a type with loaded entries of the same type;
    // the last matching loaded entry is removed from tmpInfos.
    private static DeviceInfo selectProductInfo(int type, List<DeviceInfo> tmpInfos) {
        // info stays null for a type code that has no builder. The switch has no default, so in
        // that case only a loaded entry can fill it.
        DeviceInfo info = null;
        switch (type) {
            case 2:
                info = buildInfoW1();
                break;
            case 4:
                info = buildInfoB1();
                break;
            case 5:
                info = buildInfoB1S();
                break;
            case 6:
                info = buildInfoB2();
                break;
            case 7:
                info = buildInfoB3Jj();
                break;
            case 8:
                info = buildInfoW2C();
                break;
            case 37:
                info = buildInfoGf();
                break;
            case 38:
                info = buildInfoB1C();
                break;
            case 39:
                info = buildInfoB3();
                break;
            case 40:
                info = buildInfoB4();
                break;
            case 41:
                info = buildInfoC1();
                break;
        }

        // tmpInfo ends up as the last loaded entry whose type matched, and contain records whether
        // any entry matched at all.
        DeviceInfo tmpInfo = null;
        boolean contain = false;

        // A null or empty list from the loader skips merging entirely, so the built-in record is
        // returned with its baseline rssi.
        if (tmpInfos != null && !tmpInfos.isEmpty()) {
            for (DeviceInfo item : tmpInfos) {
                // Every matching entry is visited and compared against the current info, which may
                // already be an earlier loaded entry. With duplicates, the winner is therefore
                // decided pairwise in list order.
                if (type == item.type) {
                    tmpInfo = item;
                    contain = true;
                    if (info != null) {
                        // Example for type 4, whose built-in rssi is 20170204: a loaded entry with
                        // rssi 20170300 sets both rssi fields to -1, while one with 20170100
                        // leaves both unchanged. The loaded entry object itself is modified.
                        if (tmpInfo.rssi > info.rssi) {
                            tmpInfo.rssi = -1;
                            info.rssi = -1;
                        }
                        // Only a strictly larger lastSeen lets the loaded entry replace the
                        // current info; on a tie the current info is kept. Example for type 6: a
                        // loaded lastSeen of 20160903 beats 20160902, but 20160902 does not.
                        if (tmpInfo.lastSeen > info.lastSeen) {
                            info = tmpInfo;
                        }
                    } else {
                        // With no built-in record, the first matching loaded entry becomes info
                        // and its rssi is forced to -1. Any later match then goes through the
                        // comparison branch above.
                        info = tmpInfo;
                        tmpInfo.rssi = -1;
                    }
                }
            }

            if (contain) {
                // Removing the match keeps getProductInfoList from appending it again as an extra
                // device. Only one element is removed, the first one equal to tmpInfo, so with
                // duplicates other matching entries stay in the list. The removal changes the same
                // list object the loader returned.
                tmpInfos.remove(tmpInfo);
            }
        }

        return info;
    }

    /**
     * Builds the full list: one merged record per built-in type code, in the fixed order 2, 4, 5,
     * 6, 7, 8 and 37 to 41, followed by any loaded entries left over. Every call shares
     * tmpDeviceInfos, so each selectProductInfo call shrinks it before the next one runs.
     */
    public static List<DeviceInfo> getProductInfoList() {
        List<DeviceInfo> tmpDeviceInfos = loadProductInfos();

        List<DeviceInfo> infoList = new ArrayList<DeviceInfo>();

        // Each of these eleven types has a builder, and a loaded replacement is never null, so
        // these eleven slots are always non-null.
        infoList.add(selectProductInfo(2, tmpDeviceInfos));
        infoList.add(selectProductInfo(4, tmpDeviceInfos));
        infoList.add(selectProductInfo(5, tmpDeviceInfos));
        infoList.add(selectProductInfo(6, tmpDeviceInfos));
        infoList.add(selectProductInfo(7, tmpDeviceInfos));
        infoList.add(selectProductInfo(8, tmpDeviceInfos));
        infoList.add(selectProductInfo(37, tmpDeviceInfos));
        infoList.add(selectProductInfo(38, tmpDeviceInfos));
        infoList.add(selectProductInfo(39, tmpDeviceInfos));
        infoList.add(selectProductInfo(40, tmpDeviceInfos));
        infoList.add(selectProductInfo(41, tmpDeviceInfos));

        // What remains are entries whose type has no builder, plus any duplicates left after
        // removal. Each is marked with rssi -1 through setRssi before it is appended.
        if (tmpDeviceInfos != null && !tmpDeviceInfos.isEmpty()) {
            for (DeviceInfo item : tmpDeviceInfos) {
                item.setRssi(-1);
                infoList.add(item);
            }
        }
        return infoList;
    }

    /**
     * Returns the loader's list, or null when no loader is set or getDevices throws. The exception
     * is logged and swallowed, so lookups fall back to the built-in records.
     */
    private static List<DeviceInfo> loadProductInfos() {
        List<DeviceInfo> tmpDeviceInfos = null;
        if (loader != null) {
            try {
                // The returned list is used directly, not copied here, so the removals in
                // selectProductInfo act on this same list object.
                tmpDeviceInfos = loader.getDevices();
            } catch (Exception exp) {
                LOG.error("wristoProductInfoLoader exp!", exp);
            }
        }
        return tmpDeviceInfos;
    }

}
