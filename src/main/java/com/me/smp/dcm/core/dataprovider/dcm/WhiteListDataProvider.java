/*
 * Finds the whitelists that hold a device instance, and stamps whitelists as modified.
 * getWhiteListIDsFromDIP collects the WHITELIST_ID values linked to one DEVICE_INSTANCE_ID in
 * WhitelistToDevice. Its set can be passed to updateWhiteListModifyTime, which sets each matching
 * WhitelistDetails row's MODIFIED_TIME to the current time and writes them all in one update. All
 * callers share one lazily created instance.
 */
package com.me.smp.dcm.core.dataprovider.dcm;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WhiteListDataProvider {

    private static WhiteListDataProvider whiteListDataProvider = null;

    public static WhiteListDataProvider getInstance() {
        if (whiteListDataProvider == null) {
            whiteListDataProvider = new WhiteListDataProvider();
        }
        return whiteListDataProvider;
    }

    /**
     * The whitelists that hold this device instance.
     */
    public Set<Long> getWhiteListIDsFromDIP(Long deviceInstanceID) throws DataAccessException {
        // A set, so the same whitelist linked twice is returned only once.
        Set<Long> whiteListIDs = new HashSet<>();
        Iterator<Row> rows = DataAccess.get("WhitelistToDevice", new Criteria(Column.getColumn("WhitelistToDevice", "DEVICE_INSTANCE_ID"), deviceInstanceID, QueryConstants.EQUAL)).getRows("WhitelistToDevice");
        while (rows.hasNext()) {
            whiteListIDs.add((Long) rows.next().get("WHITELIST_ID"));
        }
        return whiteListIDs;
    }

    /**
     * Sets MODIFIED_TIME of these whitelists to now.
     */
    public void updateWhiteListModifyTime(Set<Long> whiteListIDs) throws DataAccessException {
        // A single IN query loads every listed whitelist at once. Ids that match no
        // WhitelistDetails row are simply not found.
        DataObject whiteListDO = DataAccess.get("WhitelistDetails", new Criteria(Column.getColumn("WhitelistDetails", "WHITELIST_ID"), whiteListIDs.toArray(), QueryConstants.IN));
        Iterator<Row> rows = whiteListDO.getRows("WhitelistDetails");
        while (rows.hasNext()) {
            Row row = rows.next();
            // The time is read once per row, so the rows of one call can differ by a few
            // milliseconds.
            row.set("MODIFIED_TIME", System.currentTimeMillis());
            // Marks the row as changed, so that the update below writes it.
            whiteListDO.updateRow(row);
        }
        DataAccess.update(whiteListDO);
    }
}
