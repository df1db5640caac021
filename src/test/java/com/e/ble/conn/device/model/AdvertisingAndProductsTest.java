/*
 * Checks the device model: TlvRecord parsing of a raw BLE advertisement, the GATT details and
 * capabilities a BleDevice takes from its product type, the types ProductTypeFilter offers, and
 * the level DeviceConverter fills in.
 */
package com.e.ble.conn.device.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.e.b.e.mapper.DeviceConverter;
import com.meldavex.sdk.core.SdkConfig;
import com.meldavex.sdk.util.HexUtil;
import com.sdk.ble.filter.ProductTypeFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingAndProductsTest {

    @Test
    public void tlvRecordParsesAnAdvertisement() {
        String uuidLittleEndian = "CF0226A2CA8F069BA05F52F30190EB48";
        // The advertisement is a run of length-type-data records ending in a zero length: flags, a
        // 16-byte 128-bit UUID list (type 07), an 8-byte local name (type 09) and 4 bytes of
        // manufacturer data (type FF).
        TlvRecord tlv = TlvRecord.parse(HexUtil.hexToBytes("020106" + "1107" + uuidLittleEndian
                + "0909" + HexUtil.toHex("B1C\0UPAY".getBytes()) + "05FF01ABCDEF" + "00"));
        // The title is the advertised UUID with its byte order reversed, as upper-case hex without
        // dashes.
        assertEquals("48EB9001F3525FA09B068FCAA22602CF", tlv.getTitle());
        assertEquals(7, tlv.getType());
        // The name bytes split at the zero byte into the model and the brand.
        assertEquals("B1C", tlv.getModel());
        assertEquals("UPAY", tlv.getBrand());
        assertEquals("01ABCDEF", tlv.getVendor());
    }

    @Test
    public void productInfoGivesGattInfoAndCapabilities() {
        BleDevice band = new BleDevice();
        band.setType(38);
        // The three UUIDs differ only in the last digit of the first group: 9001 for the serial,
        // 9002 for the uuid, 9003 in the set.
        assertEquals("48EB9001-F352-5FA0-9B06-8FCAA22602CF", band.getGattInfo().getSerial());
        assertEquals(UUID.fromString("48EB9002-F352-5FA0-9B06-8FCAA22602CF"), band.getGattInfo().getUuid());
        assertTrue(band.getGattInfo().getUuidSet().contains(UUID.fromString("48EB9003-F352-5FA0-9B06-8FCAA22602CF")));
        assertTrue(band.isLocalDevice());
        assertTrue(band.getCapability().isSmsFeature() && band.getCapability().isCallFeature());
        assertFalse(band.getCapability().isFindPhoneFeature());

        BleDevice w1 = new BleDevice();
        w1.setType(2);
        assertFalse(w1.isLocalDevice());
        assertFalse(w1.getCapability().isSmsFeature() || w1.getCapability().isCallFeature());
        assertTrue(new ProductTypeFilter().getTypes().containsAll(Arrays.asList(2, 38, 39, 40, 41)));
    }

    /** A local device whose name carries no level bytes (short or none) gets its type's level. */
    @Test
    public void localDeviceWithoutLevelBytesTakesItsTypeLevel() throws Exception {
        BleDevice reader = new BleDevice();
        reader.setType(39);
        reader.setName("B1C");
        // Type 39 with a three-character name and type 41 with no name get the levels 2 and 0.
        assertEquals(2, level(DeviceConverter.toDeviceConfig(reader)));
        reader.setType(41);
        reader.setName(null);
        assertEquals(0, level(DeviceConverter.toDeviceConfig(reader)));
    }

    private static int level(SdkConfig config) throws Exception {
        // level is private in SdkConfig, so the test reads it by reflection.
        java.lang.reflect.Field field = SdkConfig.class.getDeclaredField("level");
        field.setAccessible(true);
        return field.getInt(config);
    }
}
