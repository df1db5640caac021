/*
 * Parses advertising-style length-type-value bytes into a record of title, brand, model, vendor
 * and raw data. parse walks the entries and passes each one to applyField. Depending on the entry
 * type, applyField offers a reversed hex string as the title, decodes a zero-terminated model plus
 * a 4-character brand, stores vendor hex, or keeps the raw bytes.
 */
package com.e.ble.conn.device.model;

import com.meldavex.sdk.util.CommonUtils;
import com.meldavex.sdk.util.HexUtil;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;

public class TlvRecord implements Serializable {
    private String title;
    private String brand;
    private String vendor;
    private String model;
    private byte[] rawData;
    /**
     * Type of the entry that supplied the current title.
     */
    private byte type;

    public String getTitle() {
        return title;
    }

    public String getModel() {
        return model;
    }

    public String getBrand() {
        return brand;
    }

    public String getVendor() {
        return vendor;
    }

    /**
     * Keeps the longer title: a new one replaces the current one only when it is at least as long,
     * so ties overwrite. A null title counts as length 0, so the first offer is always taken; e.g.
     * "ABCD" stays when offered "12".
     */
    public void updateTitle(String newTitle, byte type) {
        if(StringUtils.length(title) > StringUtils.length(newTitle)) {
            return;
        }
        this.title = newTitle;
        this.type = type;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public static final TlvRecord parse(byte[] advData) {
        // The input is copied with ArrayUtils.clone first, so the loop below reads only the copy.
        advData = ArrayUtils.clone(advData);
        TlvRecord record = new TlvRecord();
        // each entry: length byte, type byte, data; a zero length ends the list
        for (int ptr = 0; ptr < advData.length
            && ((int) advData[ptr] & 0xFF) != 0;
             ptr += (1 + ((int) advData[ptr] & 0xFF))
            ) {
            // Example: 03 09 41 42 gives size 3, type 0x09 and data 41 42 (indexes 2 to 3), and
            // the next entry starts at 0 + 1 + 3 = 4; subarray clips an entry that runs past the
            // end.
            int size = (int) advData[ptr] & 0xFF;
            // A lone length byte at the end has no type byte, so parsing stops.
            if (ptr + 1 >= advData.length) {
                break;
            }
            byte type = advData[ptr + 1];
            byte[] data = ArrayUtils
                .subarray(advData, ptr + 2, ptr + 1 + size);

            applyField(record, type, data);
        }
        return record;
    }

    private static void applyField(TlvRecord record, byte type, byte[] data) {

        switch (type) {
            case (byte) 0x02:
            case (byte) 0x03:
            case (byte) 0x04:
            case (byte) 0x05:
            case (byte) 0x06:
            case (byte) 0x07:
                // bytes are reversed before being rendered
                data = ArrayUtils.clone(data);
                ArrayUtils.reverse(data);
                record.updateTitle(HexUtil.bytesToHexString(data), type);
                break;

            case (byte) 0x08:
            case (byte) 0x09:
                //model
                int len = ArrayUtils.indexOf(data, (byte) 0x00);
                if (len < 0) break;

                String model = "";
                if (len == 0) {
                    model = "";
                } else {
                    model = CommonUtils.utf8ToString(
                        ArrayUtils.subarray(data, 0, len));
                }

                String brand = null;
                // The brand is the 4 bytes after the terminator and is read only when all 4 are
                // present; e.g. "X1", 00, "ABCD" has len 2 and length 7, so the brand comes from
                // indexes 3 to 6. A blank or missing brand stores neither brand nor model.
                if (data.length >= len + 5) {
                    brand = CommonUtils.asciiToString(
                        ArrayUtils.subarray(data, len + 1, len + 1 + 4));
                }
                if (StringUtils.isNotBlank(brand)) {
                    // type 0x08 only fills an empty brand, 0x09 always overwrites
                    if (0x08 == type) {
                        if (StringUtils.isBlank(record.getBrand())) {
                            record.setBrand(brand);
                            record.setModel(model);
                        }
                    } else {
                        record.setBrand(brand);
                        record.setModel(model);
                    }
                }
                break;

            case (byte) 0xFF:
                // vendor
                record.setVendor(HexUtil.bytesToHexString(data));
                break;
            case (byte) 0x01:
                record.setRawData(data);
                break;

            default:
                break;
        }
    }

    public byte getType() {
        return type;
    }
}
