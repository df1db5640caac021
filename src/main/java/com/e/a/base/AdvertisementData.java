package com.e.a.base;

import com.e.ble.conn.device.model.TlvRecord;

/**
 * Advertisement fields used by the scan filters: the advertised service UUID (hex, no dashes) and
 * the MAC carried in the last six bytes of the manufacturer data.
 */
public class AdvertisementData {

    private String serviceUuid;

    private String mac;

    public static AdvertisementData parse(byte[] data) {
        TlvRecord record = TlvRecord.parse(data);
        AdvertisementData ad = new AdvertisementData();
        ad.serviceUuid = record.getTitle();
        String vendor = record.getVendor();
        if (vendor != null && vendor.length() >= 12) {
            ad.mac = vendor.substring(vendor.length() - 12).replaceAll("(..)(?!$)", "$1:");
        }
        return ad;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public String getMac() {
        return mac;
    }
}
