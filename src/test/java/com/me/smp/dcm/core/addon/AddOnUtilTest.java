package com.me.smp.dcm.core.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.me.smp.dcm.TestDB;

import org.junit.Test;

public class AddOnUtilTest {

    @Test
    public void checksumIsFoundForABackslashPathInAnyCase() throws Exception {
        TestDB.reset();
        TestDB.insert("ChecksumValues", "DOWNLOAD_URL", "/agent/dcm/DCMAgent.exe", "CHECKSUM_VAL", "abc123");
        assertEquals("abc123", AddOnUtil.getInstance().getCheckSumDO("\\agent\\dcm\\dcmagent.exe").getFirstValue("ChecksumValues", "CHECKSUM_VAL"));
        assertEquals("abc123", DCMAddonHandler.getCheckSumDO("\\agent\\dcm\\DCMAgent.exe").getFirstValue("ChecksumValues", "CHECKSUM_VAL"));
        assertTrue(DCMAddonHandler.getCheckSumDO("\\agent\\other.exe").isEmpty());
    }
}
