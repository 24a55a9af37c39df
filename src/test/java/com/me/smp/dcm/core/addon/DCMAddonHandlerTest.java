/*
 * Exercises the shared DCMAddonHandler after a reset TestDB and DCMServer.init. The tests cover:
 * enabling and disabling the add-on (pre and post handling with 1 or 0), dependent handling,
 * free-edition cleanup on computersModified, the view and role lists, the secure USB check, the
 * enable-agent task and checksum lookup. A helper replaces the application agent rows with chosen
 * statuses, and the dcm.free.edition and dcm.product.code properties that some tests set are
 * cleared after each test.
 */
package com.me.smp.dcm.core.addon;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.me.dc.server.addons.utils.SecurityAddonHandlerUtil;
import com.me.devicemanagement.framework.server.DCMServer;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.dcm.CollectionFixture;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.api.v1.controller.DCMController;

import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DCMAddonHandlerTest {

    private DCMAddonHandler handler = DCMAddonHandler.getInstance();

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
        DCMServer.init();
    }

    @After
    public void tearDown() {
        System.clearProperty("dcm.free.edition");
        System.clearProperty("dcm.product.code");
    }

    /**
     * Counts rows of table whose column equals value.
     */
    private static int count(String table, String column, Object value) throws Exception {
        return TestDB.count(table, new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL));
    }

    @Test
    public void enablingFillsDefaultsAndRunsSchedulesDisablingSuspendsThem() throws Exception {
        // Creates the four schedules, all initially disabled.
        new DCMController().createDeviceCtrlSchedulers();
        assertEquals(4, count("Schedule", "IS_ENABLED", false));
        // A computer in domain HR for customer 1, so enabling has a domain to write metadata rows
        // for.
        TestDB.insert("Resource", "NAME", "pc2", "DOMAIN_NETBIOS_NAME", "HR", "RESOURCE_TYPE", 1, "CUSTOMER_ID", 1L);
        // Enabling runs twice, and the counts below still show one default policy, one customer
        // link, six extension groups and three HR metadata rows.
        for (int round = 0; round < 2; round++) {
            assertTrue(handler.addOnPreHandling(1, new JSONObject()));
            assertTrue(handler.addOnPostHandling(1, new JSONObject()));
        }
        assertEquals("true", CollectionFixture.value("CustomerParams", "PARAM_VALUE"));
        assertEquals(4, count("Schedule", "IS_ENABLED", true));
        assertEquals(1, count("Policy", "POLICY_NAME", "Default Device Control Policy"));
        assertEquals(1, count("PolicyToCustomerRel", "CUSTOMER_ID", 1L));
        assertEquals(6, count("FileExtnGroup", "CUSTOMER_ID", 1L));
        assertEquals(3, count("DomainMetaData", "DOMAIN_NAME", "HR"));
        // Enabling also writes master-meta-data.xml for customer 1 with a file-audit-settings
        // section.
        assertTrue(CollectionFixture.read(SyMUtil.getInstallationDir() + "/client-data/1/master-meta-data.xml").contains("file-audit-settings"));
        // Disabling with 0 turns all schedules off and sets the customer parameter to "false".
        assertTrue(handler.addOnPreHandling(0, new JSONObject()));
        assertTrue(handler.addOnPostHandling(0, new JSONObject()));
        assertEquals(0, count("Schedule", "IS_ENABLED", true));
        assertEquals("false", CollectionFixture.value("CustomerParams", "PARAM_VALUE"));
    }

    @Test
    public void dependentHandlingFreeEditionRolesAndViews() throws Exception {
        CollectionFixture.setUp();
        new DCMController().createDeviceCtrlSchedulers();
        CollectionFixture.deploy();
        assertTrue(handler.dependentAddOnPreHandling(1, new JSONObject()));
        assertEquals(1, count("FilterToCustomGroupRel", "GROUP_RESOURCE_ID", 31L));
        assertEquals(1, count("Schedule", "IS_ENABLED", true));
        assertTrue(handler.dependentAddOnPreHandling(1, new JSONObject().put("trashPolicies", true)));
        assertEquals(0, count("FilterToCustomGroupRel", "GROUP_RESOURCE_ID", 31L));
        assertTrue(handler.dependentAddOnPostHandling(1, new JSONObject()));

        Long cleared = CollectionFixture.deploy();
        Long kept = CollectionFixture.deploy();
        // Group 34 is not editable and is linked to the filter of the collection called kept, but
        // not to that of cleared.
        TestDB.insert("Resource", "RESOURCE_ID", 34L, "NAME", "free", "RESOURCE_TYPE", 101, "CUSTOMER_ID", 1L);
        TestDB.insert("CustomGroup", "RESOURCE_ID", 34L, "GROUP_TYPE", 1, "GROUP_CATEGORY", 1, "IS_EDITABLE", false);
        TestDB.insert("FilterToCustomGroupRel", "FILTER_ID", DataAccess.get("FilterToCollection", new Criteria(Column.getColumn("FilterToCollection",
                "COLLECTION_ID"), kept, QueryConstants.EQUAL)).getFirstValue("FilterToCollection", "FILTER_ID"), "GROUP_RESOURCE_ID", 34L);
        // Without the free-edition property the call changes nothing, leaving two collections.
        handler.computersModified(new Long[]{34L});
        assertEquals(2, TestDB.count("Collection", null));
        System.setProperty("dcm.free.edition", "true");
        // In the free edition only the collection whose filter does not reach group 34 is removed.
        handler.computersModified(new Long[]{34L});
        assertEquals(0, count("Collection", "COLLECTION_ID", cleared));
        assertEquals(1, count("Collection", "COLLECTION_ID", kept));
        TestDB.insert("ReportView", "VIEW_ID", 7L, "CATEGORY_ID", 800);
        TestDB.insert("ReportView", "VIEW_ID", 8L, "CATEGORY_ID", 900);
        // Of the two views, only view 7 (category 800) is returned.
        assertEquals(Set.of(7L), handler.getViewIdListToBeHandled());
        assertEquals(Set.of("DeviceControlMgmt_Admin", "DeviceControlMgmt_Read"), Set.of(handler.getListOfApplicationRolesToBeHandled()));
    }

    /**
     * Deletes every agent row whose STATUS is not -1, inserts DeviceControl, EndpointDLP and
     * SecureUSB agents with the given statuses, and returns the SecureUSB agent's ID.
     */
    private static Long agents(int deviceControl, int secureUSB) throws Exception {
        DataAccess.delete(new Criteria(Column.getColumn("MeApplicationAgent", "STATUS"), -1, QueryConstants.NOT_EQUAL));
        TestDB.insert("MeApplicationAgent", "APPLICATION_AGENT_NAME", "DeviceControl", "STATUS", deviceControl);
        TestDB.insert("MeApplicationAgent", "APPLICATION_AGENT_NAME", "EndpointDLP", "STATUS", 0);
        return (Long) TestDB.insert("MeApplicationAgent", "APPLICATION_AGENT_NAME", "SecureUSB", "STATUS", secureUSB).get("APPLICATION_AGENT_ID");
    }

    @Test
    public void secureUSBAnswerDependsOnProductAgentsAndRoleHolder() throws Exception {
        // Observed answers: statuses (0,1) give 0 and (0,0) give 2; with a SecUSB_Epr role holder,
        // (1,0) give 2 and (2,1) give 0; and with product code DCP, (0,0) give 2.
        agents(0, 1);
        assertEquals(0, handler.validateForEnableUSBAppAgent());
        agents(0, 0);
        assertEquals(2, handler.validateForEnableUSBAppAgent());
        // This role row stays in place for all the later checks in this test.
        TestDB.insert("AaaLoginRole", "LOGIN_ID", 1L, "ROLE_NAME", "SecUSB_Epr");
        agents(1, 0);
        assertEquals(2, handler.validateForEnableUSBAppAgent());
        agents(2, 1);
        assertEquals(0, handler.validateForEnableUSBAppAgent());
        agents(0, 0);
        System.setProperty("dcm.product.code", "DCP");
        assertEquals(2, handler.validateForEnableUSBAppAgent());
    }

    @Test
    public void enableAgentTaskSwitchesSecureUSBOnForTheCustomer() throws Exception {
        TestDB.insert("AaaLoginRole", "LOGIN_ID", 1L, "ROLE_NAME", "SecUSB_Epr");
        Long secureUSB = agents(0, 0);
        // Running the task twice still leaves one status row set to 1, linked to the SecureUSB
        // agent, plus one tenant row with TENANT_REF_ID 1.
        new DCMAddonPostOperationTask().addonsOperation(AddonsPostOperationTask.ENABLE_DCP_AGENT);
        new DCMAddonPostOperationTask().addonsOperation(AddonsPostOperationTask.ENABLE_DCP_AGENT);
        assertEquals(1, count("MeApplicationAgentStatus", "STATUS", 1));
        assertEquals(secureUSB, CollectionFixture.value("MeApplicationAgentStatus", "APPLICATION_AGENT_ID"));
        assertEquals(1L, CollectionFixture.value("MeTenantDetails", "TENANT_REF_ID"));
        assertFalse(new SecurityAddonHandlerUtil().isAddonAgentDisabled("SecureUSB"));
        // Setting status 0 from PPM changes the existing status row and adds no tenant row.
        handler.updateSecureUSBAppAgentStatusFromPPM(secureUSB, 0);
        assertEquals(1, count("MeApplicationAgentStatus", "STATUS", 0));
        assertEquals(1, TestDB.count("MeTenantDetails", null));
    }

    @Test
    public void checksumIsFoundForABackslashPathInAnyCase() throws Exception {
        TestDB.insert("ChecksumValues", "DOWNLOAD_URL", "/agent/dcm/DCMAgent.exe", "CHECKSUM_VAL", "abc123");
        // The stored URL uses forward slashes and mixed case, yet a lowercase backslash path finds
        // it, while a path that matches no row gives an empty result.
        assertEquals("abc123", DCMAddonHandler.getCheckSumDO("\\agent\\dcm\\dcmagent.exe").getFirstValue("ChecksumValues", "CHECKSUM_VAL"));
        assertTrue(DCMAddonHandler.getCheckSumDO("\\agent\\other.exe").isEmpty());
    }
}
