/*
 * Posts a file shadow report with action 11 for pc1, with the addon and the FS feature both
 * enabled, and checks that both entries are stored under resource 101. The second entry has no
 * shadow path and no event time, yet it must still be stored.
 */
package com.me.smp.dcm.core.handler.fileshadow;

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

public class FileShadowAuditHandlerTest {

    @Before
    public void setUp() throws Exception {
        TestServer.port();
        TestDB.reset();
        TestDB.insert("Resource", "RESOURCE_ID", 101L, "NAME", "pc1", "DOMAIN_NETBIOS_NAME", "SALES", "RESOURCE_TYPE", 1, "CUSTOMER_ID", 1L);
        CustomerInfoUtil.setIsDCPAddonEnabledProperty("true");
        SyMUtil.updateSyMParameter("DCM_SUPPORTED_FEATURES", "FS");
    }

    @Test
    public void fileShadowReportStoresEachFile() throws Exception {
        String body = "{\"RID\":101,\"FileShadowAudit\":[{\"FILENAME\":\"a.txt\",\"SHADOW_FILE_PATH\":\"s/1\",\"EVENT_TIME\":5},{\"FILENAME\":\"b.doc\",\"FILESIZE\":20}]}";
        TestServer.call("POST", "/dcp?actionToCall=11&computer=pc1&domain=SALES", body);
        // Filtering on resource 101 means both rows must be tied to pc1's resource id.
        assertEquals(2, TestDB.count("FileShadowAudit", new Criteria(Column.getColumn("FileShadowAudit", "RESOURCE_ID"), 101L, QueryConstants.EQUAL)));
    }
}
