/*
 * Drives SoM listener processing through the queue and then reads which custom groups a computer
 * belongs to. queue wraps data with a type in DCQueueData and adds it to SOM_LISTENER_QUEUE.
 * Membership is asserted right after addToQueue returns, so the test expects each event to be
 * handled by then. set changes one column in place between events, and the events then act on the
 * changed row.
 */
package com.me.smp.dcm.core.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.sym.server.admin.SoMCustomGroupingHandler;
import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.devicemanagement.framework.server.DCMServer;
import com.me.devicemanagement.framework.server.queue.DCQueueData;
import com.me.devicemanagement.framework.server.queue.DCQueueHandler;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.dataprovider.ResourceDataProvider;
import com.me.smp.dcm.CollectionFixture;
import com.me.smp.dcm.TestDB;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DCMSoMListenerDataProcessorTest {

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
    }

    private static void queue(int type, Object data) {
        DCQueueData qData = new DCQueueData();
        qData.queueDataType = type;
        qData.queueData = data;
        DCQueueHandler.addToQueue(DCMServer.SOM_LISTENER_QUEUE, qData, null);
    }

    /**
     * Resolves the group's resource id by name, then lists the group's member resource ids.
     */
    private static List<Long> members(String groupName) throws Exception {
        return SoMCustomGroupingHandler.getGroupMemberIdList(ResourceDataProvider.getInstance().getResourceID(groupName));
    }

    /**
     * Loads the row whose RESOURCE_ID equals id, changes one column and writes the row back; it
     * expects the table to have a RESOURCE_ID column and a matching row.
     */
    private static void set(String table, Long id, String column, Object value) throws Exception {
        DataObject dobj = DataAccess.get(table, new Criteria(Column.getColumn(table, "RESOURCE_ID"), id, QueryConstants.EQUAL));
        dobj.getFirstRow(table).set(column, value);
        DataAccess.update(dobj);
    }

    @Test
    public void domainNameComesOnlyFromComputerResources() throws Exception {
        TestDB.insert("Resource", "RESOURCE_ID", 101L, "NAME", "pc1", "DOMAIN_NETBIOS_NAME", "SALES", "RESOURCE_TYPE", 1);
        TestDB.insert("Resource", "RESOURCE_ID", 102L, "NAME", "bob", "DOMAIN_NETBIOS_NAME", "SALES", "RESOURCE_TYPE", 2);
        DCMSoMListenerDataProcessor processor = new DCMSoMListenerDataProcessor();
        // Only pc1, with RESOURCE_TYPE 1, yields a domain; the type 2 resource and the unknown id
        // 999 both give null.
        assertEquals("SALES", processor.getDomainNameForResourceID(101L));
        assertNull(processor.getDomainNameForResourceID(102L));
        assertNull(processor.getDomainNameForResourceID(999L));
    }

    @Test
    public void computerEventsKeepDomainAndOfficeGroups() throws Exception {
        DCMServer.init();
        // Setting dcp_ro_disabled to false lets branch office groups be made in this test.
        SyMUtil.updateSyMParameter("dcp_ro_disabled", "false");
        for (Object[] row : new Object[][]{{5L, "SALES", 5}, {101L, "pc1", 1}}) {
            TestDB.insert("Resource", "RESOURCE_ID", row[0], "NAME", row[1], "RESOURCE_TYPE", row[2], "CUSTOMER_ID", 1L, "DOMAIN_NETBIOS_NAME", "SALES");
        }
        for (long id = 7; id <= 8; id++) {
            TestDB.insert("BranchOfficeDetails", "BRANCH_OFFICE_ID", id, "BRANCH_OFFICE_NAME", "Branch " + id);
        }
        TestDB.insert("Computer", "RESOURCE_ID", 101L, "BRANCH_OFFICE_ID", 7L);
        JSONObject event = new JSONObject().put("resourceId", 101L).put("customerId", 1L);
        // After a type 4 event, pc1 joins its domain group DCP_SALES_CG and the group for branch
        // 7, taken from its Computer row.
        queue(4, event);
        assertEquals(List.of(101L), members("DCP_SALES_CG"));
        assertEquals(List.of(101L), members("DCP_ro_Branch_7_CG"));
        // The type 6 event copies the base event and adds the old and new branch ids; afterwards
        // only two CustomGroup rows are expected, the domain group and the branch 8 group.
        queue(6, new JSONObject(event.toMap()).put("oldBOID", 7L).put("newBOID", 8L));
        assertEquals(List.of(101L), members("DCP_ro_Branch_8_CG"));
        assertEquals(2, TestDB.count("CustomGroup", null));
        set("Resource", 101L, "DOMAIN_NETBIOS_NAME", "HR");
        // put changes the shared event object itself; with the domain now HR, pc1 moves to
        // DCP_HR_CG and keeps its branch 8 group.
        queue(5, event.put("domainChanged", true));
        assertEquals(List.of(101L), members("DCP_HR_CG"));
        assertEquals(List.of(101L), members("DCP_ro_Branch_8_CG"));
    }

    @Test
    public void domainAddedRegistersDynamicGroupCollections() throws Exception {
        CollectionFixture.setUp();
        set("CustomGroup", 31L, "GROUP_CATEGORY", 2);
        // Deploys only after group 31's category has been changed, so the deployed collection
        // targets a group with category 2.
        Long collectionId = CollectionFixture.deploy();
        // The domain event is a JSON string using the key netBiasName; the metadata XML for the
        // new HR domain is expected to list the deployed collection.
        queue(1, "{\"netBiasName\":\"HR\",\"customerId\":1}");
        String hrXML = DCMetaDataUtil.getInstance().getXMLFilePathForDomain(1L, "HR", "DCMComputerMetaData.xml");
        assertTrue(CollectionFixture.read(hrXML).contains("COLLECTION_ID=\"" + collectionId + "\""));
    }
}
