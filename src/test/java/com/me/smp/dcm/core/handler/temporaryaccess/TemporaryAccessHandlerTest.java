/*
 * Checks that a temporary-access policy's access code is re-encrypted once the policy was last
 * modified before the time stored in the DCP_TA_PPM_TIME parameter. A policy is created from
 * TADataProcessorTest.request with allow_devices set, and code reads ACCESS_CODE from the first
 * TemporaryAccess row. The test then checks whether the policy is due, forces it due by
 * backdating, re-encrypts, and checks again.
 */
package com.me.smp.dcm.core.handler.temporaryaccess;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.api.v1.service.DCMBeanProcessService;
import com.me.smp.dcm.core.handler.TADataProcessorTest;

import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class TemporaryAccessHandlerTest {

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
    }

    private String code() throws Exception {
        return (String) DataAccess.get("TemporaryAccess", null).getFirstValue("TemporaryAccess", "ACCESS_CODE");
    }

    @Test
    public void codeOfAPolicyOlderThanTheServerUpdateIsEncryptedAgain() throws Exception {
        long pc = (Long) TestDB.insert("Resource", "NAME", "pc1", "RESOURCE_TYPE", 1).get("RESOURCE_ID");
        TemporaryAccessHandler handler = TemporaryAccessHandler.getInstance();
        Long policyID = handler.addTemporaryAccessRequest(TADataProcessorTest.request(pc, "", "\"allow_devices\":1,"));
        // A freshly created policy is not due for re-encryption.
        assertFalse(handler.validateTAUpdateTime(policyID));

        DataObject policy = DataAccess.get("Policy", new Criteria(Column.getColumn("Policy", "POLICY_ID"), policyID, QueryConstants.EQUAL));
        // A modified time of 1000 is earlier than the parameter value 2000, which makes the policy
        // due.
        policy.getFirstRow("Policy").set("MODIFIED_TIME", 1000L);
        DataAccess.update(policy);
        SyMUtil.updateSyMParameter("DCP_TA_PPM_TIME", "2000");
        assertTrue(handler.validateTAUpdateTime(policyID));

        String oldCode = code();
        handler.updateNewEncryptedTACode(policyID);
        // The stored text changes, but both codes must decrypt to the same JSON.
        assertNotEquals(oldCode, code());
        DCMBeanProcessService service = DCMBeanProcessService.getInstance();
        assertEquals(service.decryptJsonData(oldCode), service.decryptJsonData(code()));
        // The policy counts as modified now, so it is not due again.
        assertFalse(handler.validateTAUpdateTime(policyID));
    }
}
