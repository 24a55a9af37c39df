/*
 * Checks how agent status reports posted to the status queue change ResourcePolicy and
 * ResourceUserPolicy. Judging by the asserts, type 101 inserts or updates a computer's policy rows
 * and 102 does the same per user. Type 103 deletes the named computer rows and 104 deletes the
 * named user rows. Each test starts from a reset TestDB and an initialized DCMServer, posts JSON
 * bodies through post, then reads the tables straight away, so it expects the queued data to be
 * processed by the time addToQueue returns.
 */
package com.me.smp.dcm.core.service;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.me.devicemanagement.framework.server.DCMServer;
import com.me.devicemanagement.framework.server.queue.DCQueueData;
import com.me.devicemanagement.framework.server.queue.DCQueueHandler;
import com.me.smp.dcm.TestDB;

import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;

public class DCMStatusUpdateProcessorTest {

    @Before
    public void setUp() throws Exception {
        // The database is reset before the server is initialized, so each test begins with empty
        // tables.
        TestDB.reset();
        DCMServer.init();
    }

    private static void post(int type, String body) {
        DCQueueData qData = new DCQueueData();
        qData.queueDataType = type;
        qData.isAgentQueue = true;
        // The queue item always names resource 101 while the body's RESOURCE_ID may differ, which
        // itemNamingAnotherComputerChangesNothing relies on.
        qData.resourceId = 101L;
        DCQueueHandler.addToQueue(DCMServer.STATUS_QUEUE, qData, body);
    }

    /**
     * Takes the first row with the given POLICY_ID whatever its RESOURCE_ID, so the result is only
     * meaningful while one row has that id.
     */
    private static Object value(String table, long policyID, String column) throws Exception {
        return DataAccess.get(table, new Criteria(Column.getColumn(table, "POLICY_ID"), policyID, QueryConstants.EQUAL)).getFirstValue(table, column);
    }

    /**
     * A null column counts every row of the table and the value is then ignored; callers pass 0 in
     * that case.
     */
    private static int count(String table, String column, long value) throws Exception {
        return TestDB.count(table, column == null ? null : new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL));
    }

    @Test
    public void secondReportUpdatesTheRow() throws Exception {
        post(101, "{'RESOURCE_ID':101,'POLICIES':[{'POLICY_ID':5,'STATUS_ID':1,'REMARKS':'ok'},{'POLICY_ID':6,'STATUS_ID':1}]}");
        post(101, "{'RESOURCE_ID':101,'POLICIES':[{'POLICY_ID':6,'STATUS_ID':3,'REMARKS':'failed'}]}");
        // Two rows, not three: the second report finds the row for policy 6 and updates it, so
        // policy 5 stays at status 1 and policy 6 gets status 3 and the new remarks.
        assertEquals(2, count("ResourcePolicy", null, 0));
        assertEquals(1, value("ResourcePolicy", 5, "STATUS_ID"));
        assertEquals(3, value("ResourcePolicy", 6, "STATUS_ID"));
        assertEquals("failed", value("ResourcePolicy", 6, "REMARKS"));
    }

    @Test
    public void userPolicyStatusIsKeptPerUser() throws Exception {
        post(102, "{'RESOURCE_ID':101,'POLICIES':[{'USER_RESOURCE_ID':201,'POLICY_ID':5,'STATUS_ID':1},{'USER_RESOURCE_ID':202,'POLICY_ID':5,'STATUS_ID':2}]}");
        // Both entries name policy 5 but different users, 201 and 202, so each user keeps its own
        // row.
        assertEquals(2, count("ResourceUserPolicy", null, 0));
    }

    @Test
    public void deletionRemovesOnlyTheNamedPolicy() throws Exception {
        TestDB.insert("ResourcePolicy", "RESOURCE_ID", 101L, "POLICY_ID", 5L, "STATUS_ID", 1);
        TestDB.insert("ResourcePolicy", "RESOURCE_ID", 101L, "POLICY_ID", 6L, "STATUS_ID", 1);
        TestDB.insert("ResourcePolicy", "RESOURCE_ID", 102L, "POLICY_ID", 5L, "STATUS_ID", 1);
        post(103, "{'RESOURCE_ID':101,'POLICIES':[{'POLICY_ID':5}]}");
        // Of the three rows only resource 101's policy 5 goes; the remaining row with policy 5
        // belongs to resource 102.
        assertEquals(2, count("ResourcePolicy", null, 0));
        assertEquals(1, count("ResourcePolicy", "POLICY_ID", 5));
    }

    @Test
    public void userDeletionRemovesOnlyThatUser() throws Exception {
        TestDB.insert("ResourceUserPolicy", "RESOURCE_ID", 101L, "USER_RESOURCE_ID", 201L, "POLICY_ID", 5L, "STATUS_ID", 1);
        TestDB.insert("ResourceUserPolicy", "RESOURCE_ID", 101L, "USER_RESOURCE_ID", 202L, "POLICY_ID", 5L, "STATUS_ID", 1);
        post(104, "{'RESOURCE_ID':101,'POLICIES':[{'USER_RESOURCE_ID':201,'POLICY_ID':5}]}");
        // User 201's row goes, while user 202's row for the same resource and policy stays.
        assertEquals(1, count("ResourceUserPolicy", null, 0));
        assertEquals(1, count("ResourceUserPolicy", "USER_RESOURCE_ID", 202));
    }

    @Test
    public void entryWithoutPolicyIdAddressesNoRow() throws Exception {
        TestDB.insert("ResourcePolicy", "RESOURCE_ID", 101L, "POLICY_ID", 5L, "STATUS_ID", 2);
        post(101, "{'RESOURCE_ID':101,'POLICIES':[{'POLICY_ID':6,'STATUS_ID':1},{'STATUS_ID':3}]}");
        post(103, "{'RESOURCE_ID':101,'POLICIES':[{'STATUS_ID':3}]}");
        // The entry with only STATUS_ID is skipped by both the update and the delete: policy 6 is
        // added, policy 5 keeps status 2 and nothing is removed, leaving 2 rows.
        assertEquals(2, count("ResourcePolicy", null, 0));
        assertEquals(2, value("ResourcePolicy", 5, "STATUS_ID"));
        assertEquals(1, value("ResourcePolicy", 6, "STATUS_ID"));
    }

    @Test
    public void itemNamingAnotherComputerChangesNothing() throws Exception {
        TestDB.insert("ResourcePolicy", "RESOURCE_ID", 102L, "POLICY_ID", 5L, "STATUS_ID", 1);
        post(101, "{'RESOURCE_ID':102,'POLICIES':[{'POLICY_ID':5,'STATUS_ID':3}]}");
        post(103, "{'RESOURCE_ID':102,'POLICIES':[{'POLICY_ID':5}]}");
        // The item is queued for resource 101 but the body names 102, and neither the update nor
        // the delete touches 102's row, which keeps status 1.
        assertEquals(1, value("ResourcePolicy", 5, "STATUS_ID"));
    }
}
