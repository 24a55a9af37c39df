// Stand-in for the host's com.adventnet.sym.server.config.CollectionUtilCore: reads a collection and its config id.
package com.adventnet.sym.server.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.me.devicemanagement.framework.server.exception.SyMException;

public class CollectionUtilCore {

    public static DataObject getCollection(Long collectionId) throws SyMException {
        SelectQuery query = new SelectQueryImpl(Table.getTable("Collection"));
        for (String table : new String[]{"CollnToCustomerRel", "CfgDataToCollection"}) {
            query.addJoin(new Join("Collection", table, new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.LEFT_JOIN));
            query.addSelectColumn(Column.getColumn(table, "*"));
        }
        query.addSelectColumn(Column.getColumn("Collection", "*"));
        query.setCriteria(new Criteria(Column.getColumn("Collection", "COLLECTION_ID"), collectionId, QueryConstants.EQUAL));
        try {
            return DataAccess.get(query);
        } catch (DataAccessException ex) {
            throw new SyMException(1001, ex);
        }
    }

    public static Integer getConfigIdForCollectionId(Long collectionId) throws SyMException {
        return (Integer) getCollection(collectionId).getFirstValue("Collection", "CONFIG_ID");
    }
}
