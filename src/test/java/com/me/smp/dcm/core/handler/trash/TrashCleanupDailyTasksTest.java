/*
 * Runs the trash cleanup task with per-customer retention windows of 10 and 30 days. It checks
 * that trashed policies and whitelists past their owner's window are removed, and only while the
 * addon property is on.
 */
package com.me.smp.dcm.core.handler.trash;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.smp.dcm.TestDB;

import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;

public class TrashCleanupDailyTasksTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
    }

    @Test
    public void trashedPoliciesPastTheCustomersWindowGo() throws Exception {
        TestDB.insert("TrashSetting", "CUSTOMER_ID", 1L, "DAYS_TO_RETAIN", 10L);
        TestDB.insert("TrashSetting", "CUSTOMER_ID", 2L, "DAYS_TO_RETAIN", 30L);
        for (long customer = 1; customer <= 2; customer++) {
            // Both whitelists are 20 days old, so only customer 1's, with its 10-day window, is
            // past due.
            TestDB.insert("WhitelistDetails", "CUSTOMER_ID", customer, "IS_DELETED", true, "MODIFIED_TIME", System.currentTimeMillis() - 20 * DAY);
        }
        // Each entry is {policy id, customer, days since modified}: policy 1 (20 days, 10-day
        // window) goes; policy 2 (5 days) and policy 3 (20 days, 30-day window) stay.
        long[][] policies = {{1, 1, 20}, {2, 1, 5}, {3, 2, 20}};
        for (long[] policy : policies) {
            TestDB.insert("Policy", "POLICY_ID", policy[0], "POLICY_TYPE", "Device", "IS_DELETED", true, "MODIFIED_TIME", System.currentTimeMillis() - policy[2] * DAY);
            TestDB.insert("PolicyToCustomerRel", "POLICY_ID", policy[0], "CUSTOMER_ID", policy[1]);
        }
        CustomerInfoUtil.setIsDCPAddonEnabledProperty("false");
        new TrashCleanupDailyTasks().executeTask(new Properties());
        // With the addon off, all three policies remain.
        assertEquals(3, TestDB.count("Policy", null));

        CustomerInfoUtil.setIsDCPAddonEnabledProperty("true");
        new TrashCleanupDailyTasks().executeTask(new Properties());
        assertEquals(0, TestDB.count("Policy", new Criteria(Column.getColumn("Policy", "POLICY_ID"), 1L, QueryConstants.EQUAL)));
        assertEquals(2, TestDB.count("Policy", null));
        // Each customer's trashed whitelists follow that customer's own window.
        assertEquals(2L, DataAccess.get("WhitelistDetails", null).getFirstValue("WhitelistDetails", "CUSTOMER_ID"));
        assertEquals(1, TestDB.count("WhitelistDetails", null));
    }
}
