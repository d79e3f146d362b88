package com.dalritra.devicemgt;

import java.util.regex.Pattern;

/**
 * This class is a set of byte utility functions.
 *
 */
public class ByteUtils {

    /**
     * Mutable and shared by every caller; only getWwnString reads it. wwnStringToByteArray detects
     * colons itself, so parsing works either way.
     */
    public static boolean wwnUseColons = false;

    public static final byte rmask = 0x0f;
    public static final byte lmask = (byte) 0xf0;

    public static final char[] hexCharTable = {'0', '1', '2', '3',
        '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Return a string representing the given byte array as a hex string.
     *
     * @param data
     * @return
     */
    public static String getHexString(byte[] data) {
        return getHexString(data, 0, data.length);
    }

    /**
     * Return a string representing the given byte array as a hex string.
     *
     * @param data
     * @return
     */
    public static String getHexString(byte[] data, int start, int end) {

        // start is inclusive and end exclusive; {0x0A, 0xFF} gives "0AFF".
        StringBuilder buf = new StringBuilder();
        for (int i = start; i < end; i++) {
            byte b = data[i];
            byte l = (byte) (b & lmask);  // left 4 bits
            l >>= 4;
            // The shift above is arithmetic, so a high nibble of 8 or more comes back
            // sign-extended, and this mask clears that. For 0xAB, 0xA0 is -96, which shifts to -6
            // (0xFA) and masks to 10, the index of 'A'. Without the mask the table index is
            // negative and throws.
            l &= rmask;
            byte r = (byte) (b & rmask);  // right 4 bits

            char lc = hexCharTable[l];
            char rc = hexCharTable[r];

            buf.append(lc);
            buf.append(rc);

        }

        // No colons.
        return buf.toString().toUpperCase();

    }

    /**
     * Return a string representing the given byte array as a device address
     * string, that is, use colons to separate the bytes
     */
    public static String getDeviceAddressString(byte[] data, int start, int end) {

        StringBuilder buf = new StringBuilder();
        for (int i = start; i < end; i++) {
            byte b = data[i];
            byte l = (byte) (b & lmask);  // left 4 bits
            l >>= 4;
            l &= rmask;
            byte r = (byte) (b & rmask);  // right 4 bits

            char lc = hexCharTable[l];
            char rc = hexCharTable[r];

            buf.append(lc);
            buf.append(rc);

            // The separator goes only between bytes: {0x12, 0x34, 0x56} gives "12:34:56", and an
            // empty range gives "".
            if (i != (end - 1)) {
            // not last entry
                buf.append(':');
            }
        }

        // with colons.
        return buf.toString().toUpperCase();

    }

    /**
     * Return a string representing the given byte array as a device address
     * string, that is, use colons to separate the bytes
     */
    public static String getDeviceAddressString(byte[] data) {
        return getDeviceAddressString(data, 0, data.length);

    }

    /**
     * Convert a string of bytes to a byte[].
     *
     * Any colons in the string are removed first; the remaining string is
     * converted in units of two hex digits.
     *
     * @param s The string of hex bytes (with or without colons).
     * @return The byte[] representing the string.
     */
    public static byte[] hexStringToByteArray(String s) {
        if (s.contains(":")) {
            // Strip the colon separators.
            s = s.replaceAll(Pattern.quote(":"), "");
        }

        // no colons.
        int len = s.length();
        // Expects an even number of hex digits once colons are gone; an odd count makes charAt(i +
        // 1) throw StringIndexOutOfBoundsException.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int digit1 = Character.digit(s.charAt(i), 16);
            int digit2 = Character.digit(s.charAt(i + 1), 16);
            // Two digits make one byte: "1F" gives 1 * 16 + 15 = 31, and "FF" gives 255, stored as
            // -1.
            data[i / 2] = (byte) ((digit1 << 4) + digit2);
        }
        return data;
    }

    /**
     * Return a string representing the given byte array as a WWN hex string.
     * The bytes are separated by colons only if wwnUseColons is set.
     */
    public static String getWwnString(byte[] data) {
        int start = 0;
        int end = data.length;

        StringBuilder buf = new StringBuilder();
        for (int i = start; i < end; i++) {
            byte b = data[i];
            byte l = (byte) (b & lmask);  // left 4 bits
            l >>= 4;
            l &= rmask;
            byte r = (byte) (b & rmask);  // right 4 bits

            char lc = hexCharTable[l];
            char rc = hexCharTable[r];

            buf.append(lc);
            buf.append(rc);

            if (wwnUseColons) {
                if (i < (end - 1)) {
                // not last entry
                    buf.append(":");
                }
            }
        }

        return buf.toString().toUpperCase();
    }

    /**
     * This routine takes the WWN string and returns the byte array. The WWN
     * may or may not use colons to separate the bytes.
     *
     * @param s
     * @return
     */
    public static byte[] wwnStringToByteArray(String s) {

        int len = s.length();
        // Any colon switches the whole string to a three-character stride, so colons must sit
        // between every pair. "12:34:56" has length 8, giving (8 + 1) / 3 = 3 bytes read at 0, 3
        // and 6; "123456" gives 6 / 2 = 3.
        int delta = 2;
        if (s.contains(":")) {
            delta = 3;
        }
        // each byte takes two hex digits plus the optional colon
        byte[] data = new byte[(len + delta - 2) / delta];
        for (int i = 0; i < len; i += delta) {
            int digit1 = Character.digit(s.charAt(i), 16);
            int digit2 = Character.digit(s.charAt(i + 1), 16);
            data[i / delta] = (byte) ((digit1 << 4) + digit2);
        }
        return data;
    }

    public static String getIpAddressString(byte[] data) {
        StringBuffer ipAddrStr = new StringBuffer();

        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                // Masking prints the byte unsigned, so 0xC8 shows as 200, not -56. A null array
                // yields an empty string.
                ipAddrStr.append(Integer.toString(data[i] & 0xFF));
                if (i < (data.length - 1)) {
                    ipAddrStr.append(".");
                }
            }
        }
        return ipAddrStr.toString();
    }

    public static byte[] getVersionByteArray(String version) {
        // Null or empty input yields a single 0 byte.
        if ((version == null) || version.isEmpty()) {
            version = "0";
        }
        String[] fwVersion = version.split("\\.");
        byte[] byteversion = new byte[fwVersion.length];
        for (int i = 0; i < fwVersion.length; i++) {
            try {
                // Each dotted part must fit a signed byte (-128 to 127); "300" or a non-number
                // becomes 0 for that part. "8.20.3" gives {8, 20, 3}.
                byteversion[i] = Byte.parseByte(fwVersion[i]);
            } catch (NumberFormatException ex) {
                byteversion[i] = 0;
            }
        }
        return byteversion;
    }

    public static String bytesToIntString(byte[] data) {
        StringBuffer sbuf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sbuf.append('.');
            }

            // Bytes are printed signed and padded to two digits: {1, 5, 12} gives "01.05.12", and
            // (byte) 0xC8 gives "-56".
            sbuf.append(toInt(data[i], 2)); // NOI18N
        }

        return sbuf.toString();
    }

    private static String toInt(int value, int width) {
        StringBuffer retBuf = new StringBuffer();
        String rep = Integer.toString(value);
        for (int i = rep.length(); i < width; i++) {
            retBuf.append("0"); // NOI18N
        }

        retBuf.append(rep);

        return retBuf.toString();
    }
}
