/*
 * Checks ByteUtils conversions between byte arrays and hex, colon-separated, dotted IP and dotted
 * version strings, in both directions.
 */
package com.dalritra.devicemgt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ByteUtilsTest {

    /** Includes bytes of 0x80 and above, whose high nibble sign-extends when shifted. */
    private static final byte[] BYTES = {0x0A, (byte) 0xAB, 0x7F, (byte) 0x80};

    @Test
    void hexStringRoundTrip() {
        // Output is expected in uppercase with two digits per byte and no separator.
        assertEquals("0AAB7F80", ByteUtils.getHexString(BYTES));
        // Parsing must accept lowercase digits and colon separators alike.
        assertArrayEquals(BYTES, ByteUtils.hexStringToByteArray("0aab7f80"));
        assertArrayEquals(BYTES, ByteUtils.hexStringToByteArray("0A:AB:7F:80"));
    }

    @Test
    void colonForms() {
        assertEquals("0A:AB:7F:80", ByteUtils.getDeviceAddressString(BYTES));
        assertArrayEquals(BYTES, ByteUtils.wwnStringToByteArray("0A:AB:7F:80"));
        assertArrayEquals(BYTES, ByteUtils.wwnStringToByteArray("0AAB7F80"));
    }

    @Test
    void ipAndVersionBytes() {
        // Bytes of 128 and above must print as unsigned values, not negative ones.
        assertEquals("192.168.0.200",
                ByteUtils.getIpAddressString(new byte[] {(byte) 192, (byte) 168, 0, (byte) 200}));
        assertArrayEquals(new byte[] {8, 0, 3}, ByteUtils.getVersionByteArray("8.300.3"));
    }
}
