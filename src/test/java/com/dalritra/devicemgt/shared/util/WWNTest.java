/*
 * Checks that WWN.Parse returns null for text with non-hex characters, and that WWNs compare, hash
 * and print in upper case regardless of input case.
 */
package com.dalritra.devicemgt.shared.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class WWNTest {

    @Test
    void parseCompareAndPrint() {
        assertNull(WWN.Parse("60XZ"));

        WWN lower = WWN.Parse("600a0b80");
        WWN upper = new WWN("600A0B80");
        assertEquals(upper, lower);
        assertEquals(upper.hashCode(), lower.hashCode());
        assertEquals("600A0B80", lower.toString());
    }
}
