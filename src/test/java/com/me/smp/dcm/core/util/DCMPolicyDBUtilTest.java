/*
 * Checks deleteTargetsFromCollection on CollnToResources: a list removes just those resources from
 * the collection, and null removes all of its targets.
 */
package com.me.smp.dcm.core.util;

import static org.junit.Assert.assertEquals;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.me.smp.dcm.TestDB;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class DCMPolicyDBUtilTest {

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
        // Collection 4 targets 10, 11 and 12; collection 5 also targets 10, to show that other
        // collections are left alone.
        for (long resource : new long[]{10, 11, 12}) {
            TestDB.insert("CollnToResources", "COLLECTION_ID", 4L, "RESOURCE_ID", resource);
        }
        TestDB.insert("CollnToResources", "COLLECTION_ID", 5L, "RESOURCE_ID", 10L);
    }

    private int targets(long collection) throws Exception {
        return TestDB.count("CollnToResources", new Criteria(Column.getColumn("CollnToResources", "COLLECTION_ID"), collection, QueryConstants.EQUAL));
    }

    @Test
    public void listedResourcesOrEveryTargetOfTheCollectionAreRemoved() throws Exception {
        DCMPolicyDBUtil.getInstance().deleteTargetsFromCollection(4L, Arrays.asList(10L, 11L));
        assertEquals(1, targets(4));
        // After 10 and 11 go, only 12 remains; passing null then clears collection 4, while
        // collection 5 keeps its row for 10.
        DCMPolicyDBUtil.getInstance().deleteTargetsFromCollection(4L, null);
        assertEquals(0, targets(4));
        assertEquals(1, targets(5));
    }
}
