/*
 * Files a temporary access request for a newly inserted computer and checks that
 * StreamingOutputImpl, given the returned policy ID, writes exactly the ACCESS_CODE stored for it,
 * decoded as UTF-8.
 */
package com.me.smp.dcm.api.v1.service;

import com.adventnet.persistence.DataAccess;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.core.handler.TADataProcessorTest;
import com.me.smp.dcm.core.handler.temporaryaccess.TemporaryAccessHandler;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;

public class StreamingOutputImplTest {

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
    }

    @Test
    public void writesTheStoredAccessCode() throws Exception {
        // The resource ID is generated on insert and read back from the returned row.
        long pc = (Long) TestDB.insert("Resource", "NAME", "pc1", "RESOURCE_TYPE", 1).get("RESOURCE_ID");
        Long policyID = TemporaryAccessHandler.getInstance().addTemporaryAccessRequest(TADataProcessorTest.request(pc, "", "\"allow_devices\":1,"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new StreamingOutputImpl(policyID).write(out);
        // The TemporaryAccess table was emptied in setUp, so its first row is the one this request
        // created.
        assertEquals(DataAccess.get("TemporaryAccess", null).getFirstValue("TemporaryAccess", "ACCESS_CODE"), out.toString("UTF-8"));
    }
}
