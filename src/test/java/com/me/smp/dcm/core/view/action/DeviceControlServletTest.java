package com.me.smp.dcm.core.view.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.queue.DCQueueData;
import com.me.devicemanagement.framework.server.queue.DCQueueHandler;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.TestServer;
import com.me.smp.dcm.core.handler.DCMDataProcessor;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DeviceControlServletTest {

    static final List<DCQueueData> queued = new ArrayList<>();

    public static class RecordingProcessor extends DCMDataProcessor {
        @Override
        public void processData(DCQueueData dcQueueData) {
            queued.add(dcQueueData);
            super.processData(dcQueueData);
        }
    }

    @Before
    public void setUp() throws Exception {
        TestServer.port();
        TestDB.reset();
        TestDB.insert("Resource", "RESOURCE_ID", 101L, "NAME", "pc1", "DOMAIN_NETBIOS_NAME", "SALES", "RESOURCE_TYPE", 1, "CUSTOMER_ID", 1L);
        queued.clear();
        DCQueueHandler.registerProcessor("dcm-data", RecordingProcessor.class);
    }

    @After
    public void tearDown() {
        DCQueueHandler.registerProcessor("dcm-data", DCMDataProcessor.class);
    }

    @Test
    public void anAuditPostIsQueuedWithItsCustomerAndComputer() throws Exception {
        CustomerInfoUtil.setIsDCPAddonEnabledProperty("true");
        String answer = TestServer.call("POST", "/dcp?actionToCall=2&computer=pc1&domain=SALES", "{\"RESOURCE_ID\":101}");
        assertTrue(answer.startsWith("200"));
        assertEquals(1, queued.size());
        assertEquals(2, queued.get(0).queueDataType);
        assertEquals(Long.valueOf(1), queued.get(0).customerID);
        assertEquals(Long.valueOf(101), queued.get(0).resourceId);
        assertEquals("{\"RESOURCE_ID\":101}", queued.get(0).queueData);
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
        assertTrue(TestServer.call("POST", "/dcp?actionToCall=2&computer=..%2Fpc1&domain=SALES", "{}").startsWith("403"));
        assertEquals(0, queued.size());
    }
}
