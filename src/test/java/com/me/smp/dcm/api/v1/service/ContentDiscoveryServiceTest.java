/*
 * Checks that convertByteToHigherUnits keeps 1024 in bytes and moves to a larger unit only above
 * it: 2048 gives "2 KB", 5·1024² gives "5 MB" and 3·1024⁴ gives "3 TB".
 */
package com.me.smp.dcm.api.v1.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContentDiscoveryServiceTest {

    @Test
    public void sizesMoveToTheNextUnitOnlyAboveOneThousandTwentyFour() {
        ContentDiscoveryService service = ContentDiscoveryService.getInstance();
        assertEquals("1024 Bytes", service.convertByteToHigherUnits(1024L));
        assertEquals("2 KB", service.convertByteToHigherUnits(2048L));
        assertEquals("5 MB", service.convertByteToHigherUnits(5L * 1024 * 1024));
        assertEquals("3 TB", service.convertByteToHigherUnits(3L * 1024 * 1024 * 1024 * 1024));
    }
}
