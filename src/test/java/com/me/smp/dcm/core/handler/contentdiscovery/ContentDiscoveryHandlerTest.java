/*
 * Checks that a folder tree queued for a computer ends up as rows in RootDirectory, SubDirectory
 * and DirectoryFile, each linked to its parent. Each test resets the test database, initializes
 * the server and registers computer pc1 as resource 101. upload then queues the fixed TREE payload
 * under a given computer name, and value reads single columns back by key. One test uploads under
 * a name that differs from pc1 only in case and expects it to be stored; the other uses a name
 * with no Resource row and expects nothing stored.
 */
package com.me.smp.dcm.core.handler.contentdiscovery;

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

public class ContentDiscoveryHandlerTest {

    /** Root: a.txt, Docs; Docs: b.pdf, Old; Old: c.doc. */
    public static final String TREE = "{'FRN':'C:/Data','ST':1700000000000,'TS':3004096,'TF':3,'TFR':2,'CFC':1,'CFRC':1,"
            + "'F0':{'FN':'a.txt','FE':'txt','FS':2048},'FR0':{'FRN':'Docs','CFC':1,'CFRC':1,'F0':{'FN':'b.pdf','FE':'pdf','FS':1000},"
            + "'FR0':{'FRN':'Old','CFC':1,'CFRC':0,'F0':{'FN':'c.doc','FE':'doc','FS':3000000}}}}";

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
        DCMServer.init();
        // Resource 101 is the only registered computer, so it is the only name an upload can be
        // matched against.
        TestDB.insert("Resource", "RESOURCE_ID", 101L, "NAME", "pc1", "RESOURCE_TYPE", 1);
    }

    public static void upload(String computerName) {
        DCQueueData qData = new DCQueueData();
        qData.queueDataType = 8;
        qData.zaaid = computerName;
        // The assertions read the tables right after this call, so the tests rely on the queued
        // data having been processed by the time addToQueue returns.
        DCQueueHandler.addToQueue("dcm-data", qData, TREE);
    }

    private static Object value(String table, String column, String keyColumn, Object key) throws Exception {
        // Filters the table on keyColumn equal to key and returns column from the first matching
        // row.
        return DataAccess.get(table, new Criteria(Column.getColumn(table, keyColumn), key, QueryConstants.EQUAL)).getFirstValue(table, column);
    }

    @Test
    public void nestedFoldersAndFilesAreStoredUnderTheirParents() throws Exception {
        upload("PC1");
        Object rootID = value("RootDirectory", "ROOT_DIRECTORY_ID", "RESOURCE_ID", 101L);
        Object docsID = value("SubDirectory", "SUB_DIRECTORY_ID", "SUB_DIRECTORY_NAME", "Docs");
        Object oldID = value("SubDirectory", "SUB_DIRECTORY_ID", "SUB_DIRECTORY_NAME", "Old");
        // Docs sits directly under the root, so it has no parent subdirectory; nested folders such
        // as Old still carry the root's id, as the next asserts show.
        assertEquals(null, value("SubDirectory", "PARENT_DIRECTORY_ID", "SUB_DIRECTORY_NAME", "Docs"));
        assertEquals(docsID, value("SubDirectory", "PARENT_DIRECTORY_ID", "SUB_DIRECTORY_NAME", "Old"));
        assertEquals(rootID, value("SubDirectory", "ROOT_DIRECTORY_ID", "SUB_DIRECTORY_NAME", "Old"));
        // a.txt is a root-level file, so it has no subdirectory, only the root link.
        assertEquals(null, value("DirectoryFile", "SUB_DIRECTORY_ID", "FILE_NAME", "a.txt"));
        assertEquals(docsID, value("DirectoryFile", "SUB_DIRECTORY_ID", "FILE_NAME", "b.pdf"));
        assertEquals(oldID, value("DirectoryFile", "SUB_DIRECTORY_ID", "FILE_NAME", "c.doc"));
        assertEquals(rootID, value("DirectoryFile", "ROOT_DIRECTORY_ID", "FILE_NAME", "c.doc"));
    }

    @Test
    public void unknownComputerStoresNothing() throws Exception {
        upload("pc2");
        // The three counts are summed, so any row in any of the tables fails the test.
        assertEquals(0, TestDB.count("RootDirectory", null) + TestDB.count("SubDirectory", null) + TestDB.count("DirectoryFile", null));
    }
}
