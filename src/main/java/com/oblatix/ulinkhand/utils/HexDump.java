package com.oblatix.ulinkhand.utils;

public class HexDump {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Two lowercase hex digits a byte, no separators: {0x0A, 0xFF} gives "0aff".
     */
    public static String toHex(byte[] bytes) {
        // Two chars per byte; an empty array gives "".
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift sign-extends negative bytes, and the mask keeps the high nibble: 0xFF (-1)
            // >> 4 is -1, and & 0x0F gives 15, which is 'f'.
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}
