/*
 * Deletes rows that were soft-deleted (IS_DELETED true) and last modified before a retention
 * window, from the Policy table and the WhitelistDetails table. Both methods follow the same
 * steps: default the day count, turn it into a millisecond cutoff, build the criteria, and run one
 * delete through SyMUtil's persistence. They report the outcome as a boolean instead of throwing.
 */
package com.me.smp.dcm.core.handler.trash;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TrashCleanupHandler {

    /**
     * Lazily created by getInstance; the handler keeps no per-call state, so a single instance
     * serves every caller.
     */
    public static TrashCleanupHandler trashCleanupHandler = null;
    Logger logger = Logger.getLogger("DCMLogger");

    public static TrashCleanupHandler getInstance() {
        if (trashCleanupHandler == null) {
            trashCleanupHandler = new TrashCleanupHandler();
        }
        return trashCleanupHandler;
    }

    public boolean cleanupTrashedPolicy(final long customerID, long days) {
        boolean status = true;
        try {
            final long currentTime = System.currentTimeMillis();
            // A day count of zero or less falls back to 30 days, which is how the daily task's 0L
            // call gets a default window.
            if (days < 1) {
                days = 30;
            }
            // Example: days 30 gives 30*24*60*60*1000 = 2,592,000,000 ms, so rows modified more
            // than 30 days before now match; the product is computed in long because days is a
            // long.
            final long beforeNDays = currentTime - (days * 24 * 60 * 60 * 1000);

            DeleteQuery deleteQuery = new DeleteQueryImpl("Policy");
            Criteria criteria = new Criteria(Column.getColumn("Policy", "MODIFIED_TIME"), beforeNDays, QueryConstants.LESS_THAN);

            criteria = criteria.and(new Criteria(new Column("Policy", "IS_DELETED"), Boolean.TRUE, QueryConstants.EQUAL));
            // Only Device and TemporaryAccess policy types are purged; trashed policies of other
            // types stay.
            criteria = criteria.and(new Criteria(new Column("Policy", "POLICY_TYPE"), new String[]{"Device", "TemporaryAccess"}, QueryConstants.IN));
            if (customerID > 0) {
                // Filtering by customer goes through an inner join to PolicyToCustomerRel on
                // POLICY_ID; a customerID of 0 or below skips both join and filter, so trashed
                // policies of all customers match.
                deleteQuery.addJoin(new Join("Policy", "PolicyToCustomerRel", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.INNER_JOIN));
                criteria = criteria.and(new Criteria(new Column("PolicyToCustomerRel", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
            }
            deleteQuery.setCriteria(criteria);
            SyMUtil.getPersistence().delete(deleteQuery);

        } catch (final Exception ex) {
            // Failures are logged and turned into a false return, which the daily task does not
            // check.
            logger.log(Level.SEVERE, "Exception while cleaning up DeviceAuditReport : ", ex);
            status = false;
        }
        return status;
    }
    
    /**
     * Purges the customer's trashed whitelist rows older than the given window; a customerID of 0
     * or below purges those of every customer.
     */
    public boolean cleanupTrashedWhiteList(final long customerID, long days) {
        boolean status = true;
        try {
            final long currentTime = System.currentTimeMillis();
            if (days < 1) {
                days = 30;
            }
            final long beforeNDays = currentTime - (days * 24 * 60 * 60 * 1000);

            DeleteQuery deleteQuery = new DeleteQueryImpl("WhitelistDetails");
            Criteria criteria = new Criteria(Column.getColumn("WhitelistDetails", "MODIFIED_TIME"), beforeNDays, QueryConstants.LESS_THAN);
            criteria = criteria.and(new Criteria(new Column("WhitelistDetails", "IS_DELETED"), Boolean.TRUE, QueryConstants.EQUAL));
            if (customerID > 0) {
                // WhitelistDetails is filtered on its own CUSTOMER_ID column, so no join is needed
                // here, unlike the policy purge.
                criteria = criteria.and(new Criteria(new Column("WhitelistDetails", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
            }
            deleteQuery.setCriteria(criteria);
            SyMUtil.getPersistence().delete(deleteQuery);
        } catch (final Exception ex) {
            logger.log(Level.SEVERE, "Exception while cleaning up DeviceAuditReport : ", ex);
            status = false;
        }
        return status;
    }
}
