/*
 * Sends requests to the /dcp servlet through TestServer for computer pc1 in domain SALES and
 * checks which of them get a 403 answer.
 */
package com.me.smp.dcm.core.view.action;

import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.TestServer;

import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertTrue;

public class DeviceControlServletTest {

    @Before
    public void setUp() throws Exception {
        TestServer.port();
        TestDB.reset();
        TestDB.insert("Resource", "RESOURCE_ID", 101L, "NAME", "pc1", "DOMAIN_NETBIOS_NAME", "SALES", "RESOURCE_TYPE", 1, "CUSTOMER_ID", 1L);
    }

    @Test
    public void refusals() throws Exception {
        CustomerInfoUtil.setIsDCPAddonEnabledProperty("false");
        // add-on off and its agent disabled (no agent row)
        assertTrue(TestServer.call("POST", "/dcp?actionToCall=2&computer=pc1&domain=SALES", "{}").startsWith("403"));
        TestDB.insert("MeApplicationAgent", "APPLICATION_AGENT_NAME", "DeviceControl", "STATUS", 1);
        // agent on, add-on off: file audit is not a monitor mode action
        assertTrue(TestServer.call("POST", "/dcp?actionToCall=7&computer=pc1&domain=SALES", "{}").startsWith("403"));
        CustomerInfoUtil.setIsDCPAddonEnabledProperty("true");
        // With the add-on on, a computer name carrying a path part (..%2F, which URL-decodes to
        // ../) is still refused.
        assertTrue(TestServer.call("POST", "/dcp?actionToCall=2&computer=..%2Fpc1&domain=SALES", "{}").startsWith("403"));
    }
}
