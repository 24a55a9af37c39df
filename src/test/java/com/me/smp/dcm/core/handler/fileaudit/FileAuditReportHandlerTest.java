/*
 * Posts a file audit report with action 7 as pc1 and checks that storing it depends on both the
 * DCM_SUPPORTED_FEATURES parameter and the report's RID matching the computer. REPORT takes the
 * RID through %d. post returns the total FileAuditOperation row count after the call, so each
 * assert sees the running total.
 */
package com.me.smp.dcm.core.handler.fileaudit;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.TestServer;

import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;

public class FileAuditReportHandlerTest {

    static final String REPORT = "{\"RID\":%d,\"FileAuditOperation\":[{\"EVENT_TYPE\":1,\"FILENAME\":\"a.txt\",\"EXTENSION\":\"txt\",\"IS_DIRECTORY\":false},"
            + "{\"EVENT_TYPE\":8,\"FILENAME\":\"a.txt\",\"OPERATION_BLOCKED\":1},{\"EVENT_TYPE\":3,\"FILENAME\":\"b.txt\",\"EVENT_NOTIFIED_TIME\":5}]}";

    @Before
    public void setUp() throws Exception {
        TestServer.port();
        TestDB.reset();
        TestDB.insert("Resource", "RESOURCE_ID", 101L, "NAME", "pc1", "DOMAIN_NETBIOS_NAME", "SALES", "RESOURCE_TYPE", 1, "CUSTOMER_ID", 1L);
        CustomerInfoUtil.setIsDCPAddonEnabledProperty("true");
    }

    static int post(long rid) throws Exception {
        TestServer.call("POST", "/dcp?actionToCall=7&computer=pc1&domain=SALES", String.format(REPORT, rid));
        return TestDB.count("FileAuditOperation", null);
    }

    @Test
    public void fileAuditReportStoresEachOperationOfItsOwnComputer() throws Exception {
        SyMUtil.updateSyMParameter("DCM_SUPPORTED_FEATURES", "FS,ARCH");
        // A feature list without FA stores nothing.
        assertEquals(0, post(101));
        SyMUtil.updateSyMParameter("DCM_SUPPORTED_FEATURES", "FA");
        // With FA enabled, RID 999 does not match pc1, so nothing is stored either.
        assertEquals(0, post(999));
        assertEquals(3, post(101));
        // Each of the three event types is stored exactly once, with pc1 as RESOURCE_NAME and
        // customer 1 taken from the Resource row.
        for (int operation : new int[]{1, 8, 3}) {
            Criteria criteria = new Criteria(Column.getColumn("FileAuditOperation", "EVENT_TYPE"), operation, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("FileAuditOperation", "RESOURCE_NAME"), "pc1", QueryConstants.EQUAL));
            assertEquals(1, TestDB.count("FileAuditOperation", criteria.and(new Criteria(Column.getColumn("FileAuditOperation", "CUSTOMER_ID"), 1L, QueryConstants.EQUAL))));
        }
    }
}
