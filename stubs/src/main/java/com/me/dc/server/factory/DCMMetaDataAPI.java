// Stand-in for the host's device control metadata API (the type DCMApiFactoryProvider.getDCMMetaDataApi gives): collections, custom groups, remote offices, dashboard filters.
package com.me.dc.server.factory;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.me.dc.uac.api.v1.model.DCUser;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DCMMetaDataAPI {

    // The office of a customer that has no branch office rows.
    private static final Long LOCAL_OFFICE_ID = 1L;

    public Hashtable persistConfiguration(Long customerID, Map settings, DCUser dcUser) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Map getCollectionDetails(Long resourceID, Hashtable configFields, DCUser dcUser) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Hashtable persistModifiedSingleConfig(Long resourceID, Long customerID, Map dataMap, DCUser dcUser) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getLoginNameFromId(Long loginId) {
        try {
            return (String) DataAccess.get("AaaLogin", new Criteria(Column.getColumn("AaaLogin", "LOGIN_ID"), loginId, 0)).getFirstValue("AaaLogin", "LOGIN_NAME");
        } catch (DataAccessException ex) {
            Logger.getLogger("DCMLogger").log(Level.SEVERE, "Unable to read login " + loginId, ex);
            return null;
        }
    }

    public void createCustomGroup(HashMap cgDetails, Long customerId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void updateCustomGroup(HashMap cgDetails, Long customerId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void deleteCustomGroup(Long groupId, Long customerId, HashMap cgDetails) {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<Properties> getGroupsInList(String domainName, String groupType, Long loginId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getRemoteOfficeName(Long resourceID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Long getDefaultRemoteOfficeId(Long customerId) {
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable("BranchOfficeDetails"));
            query.addSelectColumn(Column.getColumn("BranchOfficeDetails", "BRANCH_OFFICE_ID"));
            query.setCriteria(new Criteria(Column.getColumn("BranchOfficeDetails", "CUSTOMER_ID"), customerId, 0));
            query.addSortColumn(new SortColumn("BranchOfficeDetails", "BRANCH_OFFICE_ID", true));
            Long officeId = (Long) DataAccess.get(query).getFirstValue("BranchOfficeDetails", "BRANCH_OFFICE_ID");
            return officeId == null ? LOCAL_OFFICE_ID : officeId;
        } catch (DataAccessException ex) {
            Logger.getLogger("DCMLogger").log(Level.SEVERE, "Unable to read the offices of customer " + customerId, ex);
            return LOCAL_OFFICE_ID;
        }
    }

    public void updateCollectionMetaDataDuringCGModify(Long collectionId, Long customerID, Properties cgProperties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void updateTargetVersion(Long collectionId, Boolean isUserTarget, Boolean isForceUpdate) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Properties handleRequest(int requestType, Properties props) {
        throw new UnsupportedOperationException("not written yet");
    }

    public SelectQuery getCollectionMetaDataBaseQuery(Long customerID, String nameSpace, Integer targetType,
            Integer applyType, Integer platFormID, Criteria criteria) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * The name of a dashboard filter (table DashboardFilter); null for an unknown id.
     */
    public String getFilterName(Long filterId) {
        try {
            return (String) DataAccess.get("DashboardFilter", new Criteria(Column.getColumn("DashboardFilter", "FILTER_ID"), filterId, 0)).getFirstValue("DashboardFilter", "FILTER_NAME");
        } catch (DataAccessException ex) {
            Logger.getLogger("DCMLogger").log(Level.SEVERE, "Unable to read dashboard filter " + filterId, ex);
            return null;
        }
    }
}
