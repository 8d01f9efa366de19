/*
 * Turns an array of two-character hexadecimal strings into a byte array, with the bytes in reverse
 * order of the input.
 */
package com.oblatix.ulinkhand.service;

public class ByteTool {
    /**
     * Letters a to f in either case give 10 to 15; any other string goes to Byte.parseByte, so a
     * single digit gives 0 to 9 and a non-number throws NumberFormatException.
     */
    public static byte stringToByte(String string) {
        switch (string) {
            case "f":
            case "F":
                return 0x0F;
            case "e":
            case "E":
                return 0x0E;
            case "d":
            case "D":
                return 0x0D;
            case "c":
            case "C":
                return 0x0C;
            case "b":
            case "B":
                return 0x0B;
            case "a":
            case "A":
                return 0x0A;
            default:
                return Byte.parseByte(string);
        }
    }
        /**
         * 将字符型十六进制转换成数组
         * cmdStrings：字符型十六进制数组
         */
        public static byte[] hexStringsToBytes(String[] cmdStrings){
        byte[] cmdByte = new byte[cmdStrings.length];
        for (int i = 0; i < cmdStrings.length; i++) {
            String strB = cmdStrings[i].substring(0, 1);
            String strS = cmdStrings[i].substring(1);
            byte by1 = stringToByte(strB);
            byte by2 = stringToByte(strS);
            // The first element lands at the last index: {"1F","A0"} gives 0x1F at index 1 and
            // 0xA0 at index 0, the high nibble shifted into the top four bits and the low nibble
            // added.
            cmdByte[cmdByte.length - 1 - i] =
                    (byte) ((byte) (by1 << 4) + by2);
        }
        return cmdByte;
    }
}
