// Stand-in for the host's com.adventnet.persistence.DataAccess: static forms of the Persistence calls.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.SelectQuery;

public class DataAccess {

    private static final Persistence PERSISTENCE = new Persistence();

    public static DataObject get(SelectQuery selectQuery) throws DataAccessException {
        return PERSISTENCE.get(selectQuery);
    }

    public static DataObject get(String tableName, Criteria criteria) throws DataAccessException {
        return PERSISTENCE.get(tableName, criteria);
    }

    public static DataObject add(DataObject dataObject) throws DataAccessException {
        return PERSISTENCE.add(dataObject);
    }

    public static DataObject update(DataObject dataObject) throws DataAccessException {
        return PERSISTENCE.update(dataObject);
    }

    public static int delete(DeleteQuery deleteQuery) throws DataAccessException {
        return PERSISTENCE.delete(deleteQuery);
    }

    public static int delete(Criteria criteria) throws DataAccessException {
        return PERSISTENCE.delete(criteria);
    }
}
