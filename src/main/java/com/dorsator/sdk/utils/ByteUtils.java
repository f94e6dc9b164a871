package com.dorsator.sdk.utils;

import android.util.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Byte and hex helpers for the BLE protocol and the firmware update.
 */
public class ByteUtils {

    /** Size of one firmware update block (the 0x10 byte of the start-update command). */
    private static final int UPDATE_BLOCK_SIZE = 16;

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /** Firmware file names: "<anything>_V<major>.<two-digit minor>_L<label>.<ext>", e.g. HUD_V1.06_L1.bin */
    private static final Pattern FIRMWARE_NAME = Pattern.compile("^.*_V(\\d+\\.\\d{2})_L(\\d+)\\.[^.]+$");

    /**
     * @return upper-case hex, two digits per byte; null for null input
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits that the shift of a negative byte brings in. For 0xA5
            // (-91): -91 >> 4 is 0xFFFFFFFA, and & 0x0F gives A.
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * @return the bytes of a hex string (either case); null for null or empty input
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.isEmpty()) {
            return null;
        }
        // Rounded down, so a trailing odd digit is never read. "ABC" gives one byte, 0xAB.
        int len = hexString.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int hi = Character.digit(hexString.charAt(i * 2), 16);
            int lo = Character.digit(hexString.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                // Character.digit returns -1 for anything but 0-9, a-f and A-F.
                throw new NumberFormatException("not a hex string: " + hexString);
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }

    /**
     * Decodes Base64 (the body of a "^...$" frame) and returns the bytes as a hex string.
     *
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static String decode64(String base64) {
        // DEFAULT also accepts line breaks inside the text.
        return bytesToHexString(Base64.decode(base64, Base64.DEFAULT));
    }

    /**
     * Cuts the firmware into 16-byte update blocks; the last block holds the rest.
     */
    public static ArrayList<byte[]> shardLocalUpdateDataToArr(byte[] file) {
        ArrayList<byte[]> blocks = new ArrayList<>();
        if (file == null) {
            return blocks;
        }
        // 40 bytes give blocks of 16, 16 and 8. An empty file gives an empty list.
        for (int start = 0; start < file.length; start += UPDATE_BLOCK_SIZE) {
            blocks.add(Arrays.copyOfRange(file, start, Math.min(start + UPDATE_BLOCK_SIZE, file.length)));
        }
        return blocks;
    }

    /**
     * Reads the version and label from a firmware file name such as "HUD_V1.06_L1.bin".
     *
     * @return {"device_service_version": "1.06" (String), "device_service_label": 1 (Integer)},
     * or null when the name does not match
     */
    public static HashMap<String, Object> getVersionFromFile(File file) {
        if (file == null) {
            return null;
        }
        // Only the name is matched, so the folder does not matter. The whole name must fit,
        // because this is matches and not find.
        Matcher matcher = FIRMWARE_NAME.matcher(file.getName());
        if (!matcher.matches()) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        try {
            // A label too long for an int throws here, and the name is then treated as not
            // matching.
            map.put("device_service_label", Integer.valueOf(matcher.group(2)));
        } catch (NumberFormatException e) {
            return null;
        }
        // The version stays a String, so "1.06" keeps its trailing zero.
        map.put("device_service_version", matcher.group(1));
        return map;
    }
}
