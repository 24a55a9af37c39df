/*
 * Shapes the query behind a summary view of the Device policies tied to one custom group, named by
 * the customGroupId request parameter. It left-joins two per-policy count columns from derived
 * tables to Policy. DEVICE_COUNT counts the resources reached through the policy's collections for
 * the group; APPLIED_COUNT counts the ResourcePolicy rows with status 1 in the group. Both count
 * queries are passed through SecurityComputerQueryProvider's getSecurityManagedComputerQuery with
 * the DCP supported platform constant. The outer rows are filtered, made distinct and handed with
 * the login id to RBCAQueryProvider's getRBCGQueryUsingCG before the parent's setCriteria runs.
 */
package com.me.smp.dcm.core.view.action;

import com.adventnet.client.view.web.ViewContext;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DerivedTable;
import com.adventnet.ds.query.GroupByClause;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.sym.webclient.common.DCViewRetrieverAction;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.common.constants.SMPPolicyDataConstants;
import com.me.smp.common.dataprovider.RBCAQueryProvider;
import com.me.smp.common.dataprovider.SecurityComputerQueryProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DCMCGPolicySummaryAction extends DCViewRetrieverAction {

    private static String sourceClass = DCMCGPolicySummaryAction.class.getName();
    private static Logger logger = Logger.getLogger("WebClientLogger");
    
    @Override
    public String processPreRendering(ViewContext viewCtx, HttpServletRequest request, HttpServletResponse response, String viewUrl) throws Exception {
        return super.processPreRendering(viewCtx, request, response, viewUrl);
    }

    @Override
    public void setCriteria(SelectQuery selectQuery, ViewContext viewCtx) {
        String sourceMethod="setCriteria";
        logger.log(Level.INFO,"{0} : {1}",new Object[]{sourceClass,sourceMethod});
        String viewName="";
        Criteria policyCriteria = null;
        try {
            viewName = viewCtx.getUniqueId();
            logger.info(sourceClass + " : " + sourceMethod + ":: Entered for the viewName: " + viewName);
            // Device count Sub Query
            final String cgId = viewCtx.getRequest().getParameter("customGroupId");  
            // Selects policies of type Device with STATUS 2 and IS_DELETED false whose filter is
            // linked to the group. The same criteria limits both the device count subquery and the
            // outer query.
            policyCriteria =  new Criteria(Column.getColumn("Policy", "POLICY_TYPE"), "Device", QueryConstants.EQUAL);
            policyCriteria=policyCriteria.and(new Criteria(Column.getColumn("Policy", "STATUS"), 2, QueryConstants.EQUAL));
            policyCriteria=policyCriteria.and(new Criteria(Column.getColumn("Policy", "IS_DELETED"), false, QueryConstants.EQUAL));
            policyCriteria=policyCriteria.and(  new Criteria(Column.getColumn("FilterToCustomGroupRel", "GROUP_RESOURCE_ID"), cgId, QueryConstants.EQUAL));
            // The device count subquery uses this as its select and group-by column, and its name
            // POLICY_ID is reused for the applied count join.
            Column policyCol = new Column("Policy", "POLICY_ID");
            
            final String deviceCountQuery = "DeviceCountSubQuery";
            final String columnAlias = "DEVICE_COUNT";
            SelectQuery deviceCountSubQuery= new SelectQueryImpl(Table.getTable("Policy"));
            // A policy whose collections for the group hold four resource rows gets DEVICE_COUNT
            // 4.
            Column countColumn = new Column("CollnToResources", "RESOURCE_ID").count();
            countColumn.setColumnAlias(columnAlias);
            deviceCountSubQuery.addSelectColumn(countColumn);
            deviceCountSubQuery.addSelectColumn(policyCol);
            // The join chain runs from Policy to its config data, then to that data's collections
            // and the filters on them with their custom group links. From the same collections it
            // also reaches their resources.
            deviceCountSubQuery.addJoin(new Join("Policy", "CFGDataToPolicy", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.INNER_JOIN));
            deviceCountSubQuery.addJoin(new Join("CFGDataToPolicy", "CfgDataToCollection", new String[]{"CONFIG_DATA_ID"}, new String[]{"CONFIG_DATA_ID"}, Join.INNER_JOIN));
            deviceCountSubQuery.addJoin(new Join("CfgDataToCollection", "FilterToCollection",  new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
            deviceCountSubQuery.addJoin(new Join("FilterToCollection", "FilterToCustomGroupRel",  new String[]{"FILTER_ID"}, new String[]{"FILTER_ID"}, Join.INNER_JOIN));
            deviceCountSubQuery.addJoin(new Join("FilterToCollection", "CollnToResources",  new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
            deviceCountSubQuery.addJoin(new Join("CollnToResources", "Resource",  new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
            // The provider is applied before setCriteria, so the group and policy criteria are set
            // on the query it returns.
            deviceCountSubQuery = SecurityComputerQueryProvider.getInstance().getSecurityManagedComputerQuery(deviceCountSubQuery, SMPPolicyDataConstants.DCP_SUPPORTED_PLATFORM);
            Criteria  criteria= new Criteria(Column.getColumn("FilterToCustomGroupRel", "GROUP_RESOURCE_ID"),cgId,QueryConstants.EQUAL );
            criteria=criteria.and(policyCriteria);
            deviceCountSubQuery.setCriteria(criteria);
            java.util.List<Column> subQueryCols = new java.util.ArrayList<Column>();
            subQueryCols.add(policyCol);
            GroupByClause groupClause = new GroupByClause(subQueryCols);
            deviceCountSubQuery.setGroupByClause(groupClause);
            DerivedTable grpDerivedTable = new DerivedTable(deviceCountQuery, deviceCountSubQuery);
            // A left join, so a policy with no resources in the group still appears, with a null
            // DEVICE_COUNT.
            selectQuery.addJoin(new Join(Table.getTable("Policy"), grpDerivedTable, new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.LEFT_JOIN));
            selectQuery.addSelectColumn(Column.getColumn(deviceCountQuery, columnAlias, columnAlias));
            // Applied count sub query
            final String columnName = "APPLIED_COUNT";
            final String deviceAppliedCountQuery = "DeviceAppliedCountQuery";
            SelectQuery appliedDeviceQuery= new SelectQueryImpl(Table.getTable("ResourcePolicy"));
            Column appliedCountColumn = new Column("ResourcePolicy", "RESOURCE_ID").count();
            appliedCountColumn.setColumnAlias(columnName);
            appliedDeviceQuery.addSelectColumn(appliedCountColumn);
            Column resPolicyCol = new Column("ResourcePolicy", "POLICY_ID");
            appliedDeviceQuery.addSelectColumn(resPolicyCol);
            // This join condition ties CfgDataToCollection, FilterToCollection and
            // CollnToResources to one COLLECTION_ID. A resource's policy row therefore counts only
            // when the resource sits in a collection that carries the policy's config data and a
            // filter of the group.
            Criteria joinCriteria= new Criteria(Column.getColumn("CfgDataToCollection", "COLLECTION_ID"),Column.getColumn("FilterToCollection", "COLLECTION_ID"), QueryConstants.EQUAL );
            joinCriteria=joinCriteria.and(new Criteria(Column.getColumn("FilterToCollection", "COLLECTION_ID"),Column.getColumn("CollnToResources","COLLECTION_ID"), QueryConstants.EQUAL));
            // The joins start at ResourcePolicy and reach the same collection chain as the device
            // count, plus CustomGroup, so the group can be matched by its RESOURCE_ID.
            appliedDeviceQuery.addJoin(new Join("ResourcePolicy", "CollnToResources",  new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
            appliedDeviceQuery.addJoin(new Join("ResourcePolicy", "Policy", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.INNER_JOIN));
            appliedDeviceQuery.addJoin(new Join("ResourcePolicy", "Resource",  new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
            appliedDeviceQuery.addJoin(new Join("Policy", "CFGDataToPolicy", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.INNER_JOIN));
            appliedDeviceQuery.addJoin(new Join("CFGDataToPolicy", "CfgDataToCollection", new String[]{"CONFIG_DATA_ID"}, new String[]{"CONFIG_DATA_ID"}, Join.INNER_JOIN));
            appliedDeviceQuery.addJoin(new Join("CfgDataToCollection", "FilterToCollection", joinCriteria, Join.INNER_JOIN));
            appliedDeviceQuery.addJoin(new Join("FilterToCollection", "FilterToCustomGroupRel", new String[]{"FILTER_ID"}, new String[]{"FILTER_ID"}, Join.INNER_JOIN));
            appliedDeviceQuery.addJoin(new Join("FilterToCustomGroupRel", "CustomGroup", new String[]{"GROUP_RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
            appliedDeviceQuery = SecurityComputerQueryProvider.getInstance().getSecurityManagedComputerQuery(appliedDeviceQuery, SMPPolicyDataConstants.DCP_SUPPORTED_PLATFORM);
            // Only rows with STATUS_ID 1 in the requested group are counted; three such rows for a
            // policy give APPLIED_COUNT 3.
            Criteria statusCriteria = new Criteria(Column.getColumn("ResourcePolicy", "STATUS_ID"), 1, QueryConstants.EQUAL);
            statusCriteria=statusCriteria.and(new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), cgId, QueryConstants.EQUAL));
            appliedDeviceQuery.setCriteria(statusCriteria);
            java.util.List<Column> groupByCols = new java.util.ArrayList<Column>();
            groupByCols.add(resPolicyCol);
            GroupByClause groupByClause = new GroupByClause(groupByCols);
            appliedDeviceQuery.setGroupByClause(groupByClause);
            DerivedTable derivedTable = new DerivedTable(deviceAppliedCountQuery, appliedDeviceQuery);
            // A left join on the derived POLICY_ID, so policies with no applied rows keep a null
            // APPLIED_COUNT.
            selectQuery.addJoin(new Join(Table.getTable("Policy"), derivedTable, new String[]{"POLICY_ID"}, new String[]{policyCol.getColumnName()}, Join.LEFT_JOIN));
            selectQuery.addSelectColumn(Column.getColumn(deviceAppliedCountQuery, columnName, columnName));
            
            // Criteria
            selectQuery.setCriteria(policyCriteria);
            // Distinct is set before the rewrite below, so it is part of the query that rewrite
            // receives.
            selectQuery.setDistinct(true);
            Long loginId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
            // The query returned for the login id replaces selectQuery, and that returned query is
            // the one the parent's setCriteria receives.
            selectQuery = RBCAQueryProvider.getInstance().getRBCGQueryUsingCG(selectQuery, loginId);
            
            logger.log(Level.INFO,"Finished {0} : {1} :: for the viewName: {2}",new Object[]{sourceClass,sourceMethod,viewName});
        }catch(Exception e) {
            logger.log(Level.SEVERE,"{0} : {1}::  viewName {2} Exception {3}",new Object[]{sourceClass,sourceMethod,viewName,e});
        }
        // This sits outside the try block, so the parent's setCriteria also runs after a failure,
        // with the query as far as it was built.
        super.setCriteria(selectQuery, viewCtx);
    }
}
