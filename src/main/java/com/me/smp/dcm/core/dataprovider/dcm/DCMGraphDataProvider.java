/*
 * Builds one grouped count query for each dashboard graph of a policy and hands it to getCounts.
 * The three policy builders join different tables, filter by the policy ID and the customer, and
 * name a label column. getCounts adds COUNT, GROUP BY and ORDER BY on that label, runs the query
 * on its own RelationalAPI connection, and returns the label-to-count pairs in label order. equal
 * is the shared helper for the equality filters.
 */
package com.me.smp.dcm.core.dataprovider.dcm;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.GroupByClause;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;

import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Counts for the dashboard graphs. The graph id of the policy graphs is the policy's id.
 */
public class DCMGraphDataProvider {

    /**
     * Shared by every instance; getCounts uses it to log query failures.
     */
    private static Logger logger = Logger.getLogger("DCMLogger");
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static DCMGraphDataProvider dcmGraphDataProvider = null;

    public static DCMGraphDataProvider getInstance() {
        if (dcmGraphDataProvider == null) {
            dcmGraphDataProvider = new DCMGraphDataProvider();
        }
        return dcmGraphDataProvider;
    }

    /**
     * Trusted device list name -> its devices, for the lists of the policy.
     */
    public HashMap<String, Long> getPolicyWhiteListCounts(Long graphID, Long customerID) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("PolicyToWhitelistRel"));
        query.addJoin(new Join("PolicyToWhitelistRel", "WhitelistDetails", new String[]{"WHITELIST_ID"}, new String[]{"WHITELIST_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("WhitelistDetails", "WhitelistToDevice", new String[]{"WHITELIST_ID"}, new String[]{"WHITELIST_ID"}, Join.INNER_JOIN));
        // Deleted lists are skipped. The inner join to WhitelistToDevice drops lists without
        // devices, so an empty list gets no entry rather than a count of 0.
        query.setCriteria(equal("PolicyToWhitelistRel", "POLICY_ID", graphID).and(equal("WhitelistDetails", "CUSTOMER_ID", customerID))
                .and(equal("WhitelistDetails", "IS_DELETED", false)));
        return getCounts(query, Column.getColumn("WhitelistDetails", "WHITELIST_NAME"));
    }

    /**
     * Status id (as text) -> computers whose ResourcePolicy row of the policy has that status.
     */
    public HashMap<String, Long> getPolicySystemCounts(Long graphID, Long customerID) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("ResourcePolicy"));
        query.addJoin(new Join("ResourcePolicy", "Resource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
        query.setCriteria(equal("ResourcePolicy", "POLICY_ID", graphID).and(equal("Resource", "CUSTOMER_ID", customerID)));
        // The numeric status becomes the key through String.valueOf, so status 2 is stored under
        // "2".
        return getCounts(query, Column.getColumn("ResourcePolicy", "STATUS_ID"));
    }

    /**
     * Custom group name -> computers of the collection through which the policy is deployed to that group.
     */
    public HashMap<String, Long> getPolicyGroupSystemCounts(Long graphID, Long customerID) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("CFGDataToPolicy"));
        query.addJoin(new Join("CFGDataToPolicy", "CfgDataToCollection", new String[]{"CONFIG_DATA_ID"}, new String[]{"CONFIG_DATA_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("CfgDataToCollection", "FilterToCollection", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("FilterToCollection", "FilterToCustomGroupRel", new String[]{"FILTER_ID"}, new String[]{"FILTER_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("FilterToCustomGroupRel", "Resource", new String[]{"GROUP_RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
        // CollnToResources is joined on the collection, so each group row is repeated once per
        // resource of each collection whose filter names the group. COUNT counts these joined
        // rows, not distinct computers. CUSTOMER_ID is checked on the group's Resource row.
        query.addJoin(new Join("FilterToCollection", "CollnToResources", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
        query.setCriteria(equal("CFGDataToPolicy", "POLICY_ID", graphID).and(equal("Resource", "CUSTOMER_ID", customerID)));
        return getCounts(query, Column.getColumn("Resource", "NAME"));
    }

    /**
     * Rows of the query per value of the label column, in label order; without a label one entry
     * holds the count of all rows. A failure is logged and gives the counts read so far.
     */
    public LinkedHashMap<String, Long> getCounts(SelectQuery query, Column label) {
        LinkedHashMap<String, Long> counts = new LinkedHashMap<>();
        // Counting "*" on the base table's alias gives a COUNT over every row of the join; the
        // alias ROW_COUNT is the name read back below.
        Column count = Column.getColumn(query.getBaseTable().getTableAlias(), "*").count();
        count.setColumnAlias("ROW_COUNT");
        // The caller's query is changed in place, so each call needs a newly built query.
        query.addSelectColumn(count);
        if (label != null) {
            // The label column is selected again under the alias LABEL so the rows can be read by
            // one fixed name, whatever table it comes from.
            query.addSelectColumn(Column.getColumn(label.getTableAlias(), label.getColumnName(), "LABEL"));
            query.setGroupByClause(new GroupByClause(Arrays.asList(label)));
            query.addSortColumn(new SortColumn(label, true));
        }
        try (Connection connection = RelationalAPI.getInstance().getConnection()) {
            DataSet dataSet = RelationalAPI.getInstance().executeQuery(query, connection);
            while (dataSet.next()) {
                // Casting to Number accepts any numeric type the driver returns for the count.
                // Putting into a LinkedHashMap keeps the sorted row order, and a null label
                // becomes the key "null".
                counts.put(String.valueOf(dataSet.getValue("LABEL")), ((Number) dataSet.getValue("ROW_COUNT")).longValue());
            }
            dataSet.close();
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Unable to count the dashboard rows", ex);
        }
        return counts;
    }

    /**
     * Shorthand for an EQUAL criterion on table.column; the value is passed through unchanged.
     */
    private Criteria equal(String table, String column, Object value) {
        return new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL);
    }
}
