/*
 * Checks that fillDefaultFileExtensions gives a customer the default extension groups only once,
 * whatever groups or earlier calls exist, and that extensions are shared between customers.
 */
package com.me.smp.dcm.core.service;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.me.smp.dcm.TestDB;

import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;

public class DefaultFileExtensionServiceTest {

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
    }

    @Test
    public void fillsTheDefaultGroupsOncePerCustomer() throws Exception {
        // Customer 1 already has a documents group and is filled twice, yet still ends with 6
        // groups, so neither the existing name nor the repeated call adds duplicates.
        TestDB.insert("FileExtnGroup", "EXTN_GROUP_NAME", "documents", "CUSTOMER_ID", 1L);
        DefaultFileExtensionService.getInstance().fillDefaultFileExtensions(1L);
        DefaultFileExtensionService.getInstance().fillDefaultFileExtensions(1L);
        DefaultFileExtensionService.getInstance().fillDefaultFileExtensions(2L);
        assertEquals(6, TestDB.count("FileExtnGroup", new Criteria(new Column("FileExtnGroup", "CUSTOMER_ID"), 1L, QueryConstants.EQUAL)));
        assertEquals(6, TestDB.count("FileExtnGroup", new Criteria(new Column("FileExtnGroup", "CUSTOMER_ID"), 2L, QueryConstants.EQUAL)));
        // pdf is stored once although both customers get their groups, and the 12 groups have 46
        // links to extensions in total.
        assertEquals(1, TestDB.count("FileExtension", new Criteria(new Column("FileExtension", "EXTENSION"), "pdf", QueryConstants.EQUAL)));
        assertEquals(46, TestDB.count("FileExtnGroupToExtn", null));
    }
}
