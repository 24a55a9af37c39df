/*
 * Calls cleanupTrashedPolicy directly with a customer id and a day count. The policy helper
 * inserts a Policy row, its customer link and a DevicePolicy row, so dependent-row cleanup can be
 * checked too.
 */
package com.me.smp.dcm.core.handler.trash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.me.smp.dcm.TestDB;

import org.junit.Before;
import org.junit.Test;

public class TrashCleanupHandlerTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
    }

    private void policy(long id, String type, boolean deleted, long daysOld, long customer) throws Exception {
        TestDB.insert("Policy", "POLICY_ID", id, "POLICY_TYPE", type, "IS_DELETED", deleted, "MODIFIED_TIME", System.currentTimeMillis() - daysOld * DAY);
        TestDB.insert("PolicyToCustomerRel", "POLICY_ID", id, "CUSTOMER_ID", customer);
        TestDB.insert("DevicePolicy", "POLICY_ID", id);
    }

    @Test
    public void onlyOldTrashedDeviceAndTemporaryAccessPoliciesOfTheCustomerGo() throws Exception {
        // Only policies 1 and 2 qualify: 3 is too recent, 4 is not deleted, 5 has a type outside
        // Device and TemporaryAccess, and 6 belongs to customer 2.
        policy(1, "Device", true, 40, 1);
        policy(2, "TemporaryAccess", true, 40, 1);
        policy(3, "Device", true, 5, 1);
        policy(4, "Device", false, 40, 1);
        policy(5, "BitLocker", true, 40, 1);
        policy(6, "Device", true, 40, 2);

        assertTrue(TrashCleanupHandler.getInstance().cleanupTrashedPolicy(1L, 30L));
        assertEquals(4, TestDB.count("Policy", null));
        // The criteria over ids 1 and 2 must match no remaining row.
        assertEquals(0, TestDB.count("Policy", new com.adventnet.ds.query.Criteria(com.adventnet.ds.query.Column.getColumn("Policy", "POLICY_ID"), new Long[]{1L, 2L}, 8)));
        // Their rows in the dependent tables went with them.
        assertEquals(4, TestDB.count("DevicePolicy", null));

        // Customer 0 and 0 days: every customer, with the 30 day default.
        assertTrue(TrashCleanupHandler.getInstance().cleanupTrashedPolicy(0L, 0L));
        // Under the 30-day default, customer 2's 40-day policy 6 now goes, while policy 3 (5 days)
        // stays: 4 rows become 3.
        assertEquals(3, TestDB.count("Policy", null));
    }
}
