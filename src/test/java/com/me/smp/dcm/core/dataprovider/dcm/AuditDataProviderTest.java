/*
 * Checks that a customer's selected device types come back as the individual bit values of the
 * mask stored for that customer.
 */
package com.me.smp.dcm.core.dataprovider.dcm;

import static org.junit.Assert.assertEquals;

import com.adventnet.persistence.Row;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.api.v1.service.AuditBeanProcessService;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class AuditDataProviderTest {

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
    }

    @Test
    public void selectedDeviceTypesAreTheSupportedBitsOfTheCustomersMask() throws Exception {
        // Customer 2's setting with mask 2 is inserted first, so a lookup that ignored the
        // customer would return the wrong row.
        Row other = TestDB.insert("AuditSetting", "CUSTOMER_ID", 2L, "MODULE_ID", 1);
        TestDB.insert("AuditSettingToSDT", "AUDIT_SETTING_ID", other.get("AUDIT_SETTING_ID"), "SELECTED_DEVICE_TYPES", 2L);
        Row setting = TestDB.insert("AuditSetting", "CUSTOMER_ID", 1L, "MODULE_ID", 1);
        TestDB.insert("AuditSettingToSDT", "AUDIT_SETTING_ID", setting.get("AUDIT_SETTING_ID"), "SELECTED_DEVICE_TYPES", 5L);
        AuditBeanProcessService service = AuditBeanProcessService.getInstance();
        // Mask 5 is binary 101, so the bit values 1 and 4 are expected, in ascending order.
        assertEquals(Arrays.asList(1L, 4L), service.getSelectedDeviceTypes(AuditDataProvider.getInstance().getAuditSettingDO(1L)));
    }
}
