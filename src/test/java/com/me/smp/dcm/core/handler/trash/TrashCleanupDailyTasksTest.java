package com.me.smp.dcm.core.handler.trash;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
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
        long[][] policies = {{1, 1, 20}, {2, 1, 5}, {3, 2, 20}};
        for (long[] policy : policies) {
            TestDB.insert("Policy", "POLICY_ID", policy[0], "POLICY_TYPE", "Device", "IS_DELETED", true, "MODIFIED_TIME", System.currentTimeMillis() - policy[2] * DAY);
            TestDB.insert("PolicyToCustomerRel", "POLICY_ID", policy[0], "CUSTOMER_ID", policy[1]);
        }
        CustomerInfoUtil.setIsDCPAddonEnabledProperty("false");
        new TrashCleanupDailyTasks().executeTask(new Properties());
        assertEquals(3, TestDB.count("Policy", null));

        CustomerInfoUtil.setIsDCPAddonEnabledProperty("true");
        new TrashCleanupDailyTasks().executeTask(new Properties());
        assertEquals(0, TestDB.count("Policy", new Criteria(Column.getColumn("Policy", "POLICY_ID"), 1L, 0)));
        assertEquals(2, TestDB.count("Policy", null));
    }
}
