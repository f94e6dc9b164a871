/*
 * Checks ByteUtils on fixed inputs: hex conversion in both directions, Base64 frames decoded to
 * hex, firmware cut into 16-byte blocks, and version and label taken from a firmware file name.
 * Each test builds its own input, so the tests share no state.
 */
package com.dorsator.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

/** The BLE frame decoding and firmware cutting rules BLEService rests on. */
public class ByteUtilsTest {

    @Test
    public void hexRoundTripsBothWays() {
        // The bytes include 0xC2 and 0xFF, which are negative as Java bytes, so this checks that
        // sign extension does not leak into the hex and that digits come out upper-case.
        byte[] bytes = {0x52, 0x64, 0x00, (byte) 0xC2, 0x0C, (byte) 0xFF};
        assertEquals("526400C20CFF", ByteUtils.bytesToHexString(bytes));
        assertArrayEquals(bytes, ByteUtils.hexStringToBytes("526400C20CFF"));
        // Lower-case hex must parse to the same bytes as upper-case.
        assertArrayEquals(bytes, ByteUtils.hexStringToBytes("526400c20cff"));
    }

    @Test
    public void decode64GivesTheFrameAsHex() {
        // The device-ID request and a device-ID reply as they travel between '^' and '$'.
        assertEquals("526400C20C", ByteUtils.decode64("UmQAwgw="));
        assertEquals("526401D0CC0C000102030405060708090A0B", ByteUtils.decode64("UmQB0MwMAAECAwQFBgcICQoL"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void decode64RejectsNonBase64() {
        // The test passes only if decode64 throws IllegalArgumentException, rather than returning
        // null or an empty string.
        ByteUtils.decode64("not base64!");
    }

    @Test
    public void firmwareIsCutInto16ByteBlocksWithAShortLastOne() {
        byte[] file = new byte[40];
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) i;
        }
        // 40 bytes split as 16 + 16 + 8, giving three blocks in file order.
        ArrayList<byte[]> blocks = ByteUtils.shardLocalUpdateDataToArr(file);
        assertEquals(3, blocks.size());
        assertEquals(16, blocks.get(0).length);
        assertEquals(16, blocks.get(1).length);
        assertEquals(8, blocks.get(2).length);
        // Because file[i] equals i, the first byte of block 1 being 16 proves that blocks follow
        // each other with no overlap or gap.
        assertEquals(16, blocks.get(1)[0]);
        // Byte 39 is the eighth byte of the last block, since 32 + 7 = 39.
        assertEquals(39, blocks.get(2)[7]);
        // A length that is an exact multiple of 16 (32 → 2 blocks) must not add an empty trailing
        // block.
        assertEquals(2, ByteUtils.shardLocalUpdateDataToArr(new byte[32]).size());
    }

    @Test
    public void versionAndLabelComeFromTheFirmwareFileName() {
        HashMap<String, Object> map = ByteUtils.getVersionFromFile(new File("/x/updateFile/HUD_V1.06_L1.bin"));
        assertEquals("1.06", map.get("device_service_version"));
        assertEquals(1, (int) map.get("device_service_label"));
        // The version is stored as a String that parses as a double.
        assertEquals(1.06, Double.parseDouble((String) map.get("device_service_version")), 0);

        assertNull(ByteUtils.getVersionFromFile(new File("/x/updateFile/HUD.bin")));
        // A name with no "_V…_L…" part gives null, and so does a one-digit fraction such as "1.6".
        assertNull(ByteUtils.getVersionFromFile(new File("/x/updateFile/HUD_V1.6_L1.bin")));
    }
}
