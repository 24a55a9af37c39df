package com.me.smp.dcm.core.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.me.smp.dcm.TestDB;

import org.junit.Before;
import org.junit.Test;

public class DCMSoMListenerDataProcessorTest {

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
    }

    @Test
    public void domainNameComesOnlyFromComputerResources() throws Exception {
        TestDB.insert("Resource", "RESOURCE_ID", 101L, "NAME", "pc1", "DOMAIN_NETBIOS_NAME", "SALES", "RESOURCE_TYPE", 1);
        TestDB.insert("Resource", "RESOURCE_ID", 102L, "NAME", "bob", "DOMAIN_NETBIOS_NAME", "SALES", "RESOURCE_TYPE", 2);
        DCMSoMListenerDataProcessor processor = new DCMSoMListenerDataProcessor();
        assertEquals("SALES", processor.getDomainNameForResourceID(101L));
        assertNull(processor.getDomainNameForResourceID(102L));
        assertNull(processor.getDomainNameForResourceID(999L));
    }
}
