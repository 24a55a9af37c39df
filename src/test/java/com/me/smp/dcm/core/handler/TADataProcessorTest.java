/*
 * Feeds TADataProcessor with queue items and checks the reply strings and stored rows for
 * temporary access. The helpers use type 2 for server requests and type 1 for key lookups; the
 * tests use type 3 for decrypted keys, type 4 for agent requests and type 5 for agent status. Each
 * test starts from two computers and the user jdoe, whose ids are generated on insert. request is
 * public and static so that other tests can build the same request body.
 */
package com.me.smp.dcm.core.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.me.devicemanagement.framework.server.queue.DCQueueData;
import com.me.smp.dcm.TestDB;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class TADataProcessorTest {

    private long pc;
    private long otherPc;

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
        pc = (Long) TestDB.insert("Resource", "NAME", "pc1", "RESOURCE_TYPE", 1).get("RESOURCE_ID");
        otherPc = (Long) TestDB.insert("Resource", "NAME", "pc2", "RESOURCE_TYPE", 1).get("RESOURCE_ID");
        TestDB.insert("Resource", "NAME", "jdoe", "RESOURCE_TYPE", 2);
    }

    /**
     * A null agentComputer marks a non-agent item; otherwise resourceId is the computer the item
     * claims to come from.
     */
    static String process(int type, String body, Long agentComputer) {
        DCQueueData data = new DCQueueData();
        data.queueDataType = type;
        data.queueData = body;
        data.isAgentQueue = agentComputer != null;
        data.resourceId = agentComputer;
        return new TADataProcessor().processData(data);
    }

    /**
     * extra is placed in the body as is and must end with a comma. The body names two devices and
     * one pattern, giving three device rows, and the "&amp;" in the first path is expected to be
     * stored as "&".
     */
    public static String request(long computer, String user, String extra) {
        return "{\"resource_id\":" + computer + ",\"user\":\"" + user + "\",\"duration_type\":1,\"duration_time\":30," + extra
                + "\"access_to_Devices\":[{\"1\":\"USB\\\\VID_1&amp;X\"},{\"2\":\"USB\\\\VID_2\"}],\"access_to_device_patterns\":[{\"1\":\"USB\\\\*\"}]}";
    }

    /**
     * Returns the first row's value from an unfiltered read of the whole table, which works
     * because each test leaves a single row of interest.
     */
    static Object value(String table, String column) throws Exception {
        return DataAccess.get(table, null).getFirstValue(table, column);
    }

    private long serverRequest() throws Exception {
        assertEquals("true", process(2, request(pc, "jdoe", "\"allow_devices\":2,"), null));
        return (Long) value("TemporaryAccess", "TEMPORARY_ACCESS_ID");
    }

    private String key(long computer, long ta) {
        return process(1, "{\"resource_id\":" + computer + ",\"temporaryAccessId\":" + ta + "}", computer);
    }

    @Test
    public void serverRequestStoresPolicyDevicesAndAccessCode() throws Exception {
        serverRequest();
        assertEquals(1, TestDB.count("Policy", new Criteria(Column.getColumn("Policy", "POLICY_TYPE"), "TemporaryAccess", QueryConstants.EQUAL)));
        assertEquals(1, TestDB.count("PolicyToCustomerRel", null));
        assertEquals(pc, value("TemporaryAccess", "COMPUTER_ID"));
        assertEquals(3, TestDB.count("TemporaryAccessDevice", null));
        assertEquals(1, TestDB.count("TemporaryAccessDevice", new Criteria(Column.getColumn("TemporaryAccessDevice", "DEVICE_INSTANCE_PATH"), "USB\\VID_1&X", QueryConstants.EQUAL)));
        // The stored access code is expected to be longer than 20 characters.
        assertTrue(value("TemporaryAccess", "ACCESS_CODE").toString().length() > 20);
    }

    @Test
    public void serverRequestForUnknownUserOrWithAMissingKeyStoresNothing() throws Exception {
        // An unknown user is refused and nothing is stored.
        assertEquals("false", process(2, request(pc, "nobody", "\"allow_devices\":2,"), null));
        // allow_devices is read after the bean is made: the half-filled bean must not be stored.
        assertEquals("false", process(2, request(pc, "jdoe", ""), null));
        assertEquals(0, TestDB.count("Policy", null));
    }

    @Test
    public void keyIsGivenOnlyToTheComputerOfTheTemporaryAccess() throws Exception {
        long ta = serverRequest();
        // Only the computer named in the temporary access gets the access code; when another
        // computer asks with its own id, a RuntimeException is thrown whose cause names the
        // unauthorized access.
        assertEquals(value("TemporaryAccess", "ACCESS_CODE"), key(pc, ta));
        try {
            key(otherPc, ta);
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getCause().getMessage().startsWith("Trying to Access Unauthorized"));
        }
        // An agent may not ask in the name of another computer.
        assertNull(process(1, "{\"resource_id\":" + pc + ",\"temporaryAccessId\":" + ta + "}", otherPc));
    }

    @Test
    public void decryptedKeyIsThePolicyJson() throws Exception {
        long ta = serverRequest();
        // The type 3 reply is JSON holding the id, a DURATION of 30 taken from duration_time, and
        // the three devices.
        JSONObject json = new JSONObject(process(3, "{\"resource_id\":" + pc + ",\"temporaryAccessId\":" + ta + "}", pc));
        assertEquals(ta, json.getLong("TEMPORARY_ACCESS_ID"));
        assertEquals(30, json.getLong("DURATION"));
        assertEquals(3, json.getJSONArray("DEVICES").length());
    }

    @Test
    public void agentRequestStoresTheOneDevice() throws Exception {
        // The body is left without its closing brace so each call can append fields. Without
        // SERIALNO, or without reason, the request is refused, and with both it is stored. The
        // test expects a DURATION of 60 although the body gives none.
        String body = "{\"resource_id\":\"" + pc + "\",\"user\":\"jdoe\",\"supported_device_id\":\"5\",\"reason\":\"backup\",\"VENDORID\":\"0781\",\"PRODID\":\"5567\"";
        assertEquals("false", process(4, body + "}", pc));
        assertEquals("false", process(4, body.replace("\"reason\":\"backup\",", "") + ",\"SERIALNO\":\"AB1\"}", pc));
        assertEquals("true", process(4, body + ",\"SERIALNO\":\"AB1\"}", pc));
        assertEquals("TA FOR jdoe In pc1", value("Policy", "POLICY_NAME"));
        assertEquals(60L, value("TemporaryAccess", "DURATION"));
        assertEquals("0781", value("TemporaryAccessDevice", "VENDOR_HEX_ID"));
        assertEquals("AB1", value("TemporaryAccessDevice", "SERIAL_NO"));
    }

    @Test
    public void agentStatusIsStored() throws Exception {
        long ta = serverRequest();
        // A known id yields "success" and a stored Success status with an applied time above zero;
        // an unknown id, ta + 99, yields "failed".
        assertEquals("success", process(5, "{\"temporary_access_id\":" + ta + ",\"status\":\"dc.common.SUCCESS\",\"remarks\":\"applied\"}", pc));
        assertEquals("Success", value("TempAccessStatus", "IS_AGENT_DEPLOYED_ACCESS"));
        assertTrue((Long) value("TempAccessStatus", "APPLIED_TIME") > 0);
        assertEquals("failed", process(5, "{\"temporary_access_id\":" + (ta + 99) + ",\"status\":\"dc.common.SUCCESS\",\"remarks\":\"x\"}", pc));
    }
}
