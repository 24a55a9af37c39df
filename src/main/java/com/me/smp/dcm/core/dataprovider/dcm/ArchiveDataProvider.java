/*
 * Reads archive settings for a module from the ArchiveSetting table and turns each row into a
 * small map with the keys isEnabled, path and daysToRetain, stored under the row's customer ID.
 * The per-customer overload runs the whole-module read and then picks one customer's map from it.
 * isArchiveEnabled then checks one of those maps.
 */
package com.me.smp.dcm.core.dataprovider.dcm;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;

import java.util.HashMap;
import java.util.Iterator;

public class ArchiveDataProvider implements IArchiveDataProvider {

    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static ArchiveDataProvider archiveDataProvider = null;

    public static ArchiveDataProvider getInstance() {
        if (archiveDataProvider == null) {
            archiveDataProvider = new ArchiveDataProvider();
        }
        return archiveDataProvider;
    }

    /**
     * Archive settings of one customer for a module; keys used by the callers: isEnabled, path,
     * daysToRetain. Empty when the customer has none.
     */
    public HashMap<String, Object> getArchiveSettings(Long customerID, Integer moduleID) throws DataAccessException {
        // Every customer of the module is read, then one is picked; a customer with no row yields
        // null here, which becomes an empty map.
        HashMap<String, Object> archiveSettings = getArchiveSettings(moduleID).get(customerID);
        return archiveSettings != null ? archiveSettings : new HashMap<String, Object>();
    }

    /**
     * Archive settings of every customer for a module, keyed by customer ID.
     */
    public HashMap<Long, HashMap<String, Object>> getArchiveSettings(Integer moduleID) throws DataAccessException {
        HashMap<Long, HashMap<String, Object>> customerMap = new HashMap<Long, HashMap<String, Object>>();
        Criteria criteria = new Criteria(Column.getColumn("ArchiveSetting", "MODULE_ID"), moduleID, QueryConstants.EQUAL);
        Iterator<Row> rows = DataAccess.get("ArchiveSetting", criteria).getRows("ArchiveSetting");
        while (rows.hasNext()) {
            Row row = rows.next();
            HashMap<String, Object> archiveSettings = new HashMap<String, Object>();
            archiveSettings.put("isEnabled", row.get("IS_ENABLED"));
            archiveSettings.put("path", row.get("ARCHIVE_PATH"));
            archiveSettings.put("daysToRetain", row.get("DAYS_TO_RETAIN"));
            // Keyed by the CUSTOMER_ID cast to Long; if two rows of the module share a customer,
            // the one read later replaces the earlier.
            customerMap.put((Long) row.get("CUSTOMER_ID"), archiveSettings);
        }
        return customerMap;
    }

    @Override
    public boolean isArchiveEnabled(HashMap<String, Object> archiveSettings) {
        // Only a stored Boolean true counts, so a null map, a missing key, a null value or any
        // non-Boolean value all give false.
        return archiveSettings != null && Boolean.TRUE.equals(archiveSettings.get("isEnabled"));
    }
}
