package com.oblatix.ulinkhand.utility;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * 此类主要用于解析GATT Characteristic,Descriptor返回的二进制对象字节.
 */
public class ParserUtils {

    /**
     * Lookup for one nibble 0..15 to its uppercase hex digit.
     */
    private final static char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * 从给定的 {@link BluetoothGattCharacteristic} 返回一个二进制对象字节的String对象."(0x) "+ binary content
     */
    public static String parse(BluetoothGattCharacteristic characteristic) {
        return parse(characteristic.getValue());
    }

    /**
     * 从给定的 {@link BluetoothGattDescriptor} 返回一个二进制对象字节的String对象."(0x) "+ binary content
     */
    public static String parse(BluetoothGattDescriptor descriptor) {
        return parse(descriptor.getValue());
    }

    /**
     * Parse input byte array into a hex string. The string will start
     * with "(0x) " and the bytes are separated by '-'.
     * Returns an empty string for null or empty input.
     */
    public static String parse(final byte[] data) {
        if (data == null)
            return "";
        if (data.length == 0)
            return "";
        // Two digits per byte plus a separator between bytes: 3 bytes need 3*3-1 = 8 chars, e.g.
        // "0A-FF-10".
        final char[] hexChars = new char[data.length * 3 - 1];

        for (int j = 0; j < data.length; j++) {
            // Masking turns a signed byte like -1 into 255, so the shifts index 0..15 and never go
            // negative.
            int v = data[j] & 0xFF;
            hexChars[j * 3] = HEX_ARRAY[v >>> 4];
            hexChars[j * 3 + 1] = HEX_ARRAY[v & 0x0F];
            // Skips the last byte's separator, which has no slot in the array.
            if (j != data.length - 1)
                hexChars[j * 3 + 2] = '-';
        }
        return "(0x) " + new String(hexChars);
    }

    /**
     * Parse input byte array into a hex string. The string will start
     * with "0x" and the bytes are not separated.
     * Returns an empty string for null or empty input.
     */
    public static String parseDebug(final byte[] data) {
        if (data == null)
            return "";
        if (data.length == 0)
            return "";
        // No separators: bytes {0x0A, 0xFF} give "0x0AFF".
        final char[] hexChars = new char[data.length * 2];

        for (int j = 0; j < data.length; j++) {
            int v = data[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return "0x" + new String(hexChars);
    }

}
