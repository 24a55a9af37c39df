/*
 * Checks that archive settings are read per module, with one settings map for each customer keyed
 * by customer id. isArchiveEnabled judges one such map, and the two-argument lookup returns a
 * single customer's map.
 */
package com.me.smp.dcm.core.dataprovider.dcm;

import com.me.smp.dcm.TestDB;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ArchiveDataProviderTest {

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
    }

    @Test
    public void settingsOfAModuleAreKeyedByCustomerAndOnlyEnabledOnesCount() throws Exception {
        TestDB.insert("ArchiveSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 1, "IS_ENABLED", true, "ARCHIVE_PATH", "/a", "DAYS_TO_RETAIN", 7);
        TestDB.insert("ArchiveSetting", "CUSTOMER_ID", 2L, "MODULE_ID", 1, "IS_ENABLED", false);
        TestDB.insert("ArchiveSetting", "CUSTOMER_ID", 3L, "MODULE_ID", 2, "IS_ENABLED", true);
        ArchiveDataProvider provider = ArchiveDataProvider.getInstance();
        // Module 1 matches only customers 1 and 2, so customers.get(3L) is null and
        // isArchiveEnabled is expected to return false for it.
        HashMap<Long, HashMap<String, Object>> customers = provider.getArchiveSettings(1);
        assertEquals(2, customers.size());
        assertEquals("/a", customers.get(1L).get("path"));
        assertEquals(7, customers.get(1L).get("daysToRetain"));
        assertTrue(provider.isArchiveEnabled(customers.get(1L)));
        assertFalse(provider.isArchiveEnabled(customers.get(2L)));
        assertFalse(provider.isArchiveEnabled(customers.get(3L)));
        assertEquals(customers.get(1L), provider.getArchiveSettings(1L, 1));
        // Customer 3 has no module 1 row, so the two-argument lookup gives an empty map rather
        // than null.
        assertTrue(provider.getArchiveSettings(3L, 1).isEmpty());
    }
}
