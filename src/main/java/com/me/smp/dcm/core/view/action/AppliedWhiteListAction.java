/*
 * Shapes the database query behind a web list view of the whitelists applied to one policy. For
 * the AppliedWhiteListView view, it joins in a per-whitelist device count limited to the policy in
 * the pid request parameter and filters the outer rows to that policy. It then groups by every
 * selected column and supplies a default sort before handing the query to the parent class. Any
 * exception is logged and swallowed, leaving the query as far as it was built.
 */
package com.me.smp.dcm.core.view.action;

import com.adventnet.client.view.web.ViewContext;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DerivedTable;
import com.adventnet.ds.query.GroupByClause;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.sym.webclient.common.DCViewRetrieverAction;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AppliedWhiteListAction extends DCViewRetrieverAction {
    private static Logger logger = Logger.getLogger("WebClientLogger");
    private static String sourceClass=AppliedWhiteListAction.class.getName();
    @Override
    public String processPreRendering(ViewContext viewCtx, HttpServletRequest request, HttpServletResponse response, String viewUrl) throws Exception {
        return super.processPreRendering(viewCtx, request, response, viewUrl);
    }
    @Override
    public void setCriteria(SelectQuery selectQuery, ViewContext viewCtx) {
         String sourceMethod="setCriteria";
         logger.log(Level.INFO,"{0} : {1}",new Object[]{sourceClass,sourceMethod});
         String viewName="";
         try {
             HttpServletRequest request = viewCtx.getRequest();
             viewName = viewCtx.getUniqueId();
             Criteria criteria=null;
             logger.info(sourceClass+" : "+sourceMethod+" :: Handling criteria for the viewName:"+viewName);
             // The policy id stays the request string and is used as given in both the subquery
             // and the outer criteria.
             String policyId=request.getParameter("pid");
             if(viewName.equalsIgnoreCase("AppliedWhiteListView")){
                 String deviceCountColAlias = "DEVICE_COUNT";
                 String derivedQueryName = "DeviceCountSubQuery";
                 // The subquery counts DEVICE_INSTANCE_ID rows per WHITELIST_ID among the
                 // whitelist-device links whose whitelist belongs to the policy. A whitelist with
                 // three linked devices yields one row with DEVICE_COUNT 3.
                 SelectQuery subSelectQuery = new SelectQueryImpl(Table.getTable("WhitelistToDevice"));
                 subSelectQuery.addJoin(new Join("WhitelistToDevice","PolicyToWhitelistRel",new String[]{"WHITELIST_ID"}, new String[]{"WHITELIST_ID"}, Join.INNER_JOIN));
                 Criteria policyCriteria = new Criteria(Column.getColumn("PolicyToWhitelistRel","POLICY_ID"), policyId,QueryConstants.EQUAL);
                 // This filters the outer query on PolicyToWhitelistRel, so the view's query has
                 // to contain that table; for any other view, criteria stays null.
                 criteria = new Criteria(Column.getColumn("PolicyToWhitelistRel","POLICY_ID"), policyId,QueryConstants.EQUAL);
                 subSelectQuery.setCriteria(policyCriteria);
                 Column wlIdCol = Column.getColumn("WhitelistToDevice", "WHITELIST_ID");
                 Column deviceIDCol =Column.getColumn("WhitelistToDevice", "DEVICE_INSTANCE_ID");
                 Column deviceCountCol=deviceIDCol.count();
                 subSelectQuery.addSelectColumn(wlIdCol);
                 subSelectQuery.addSelectColumn(deviceCountCol);
                 deviceCountCol.setColumnAlias(deviceCountColAlias);
                 deviceCountCol.setColumnName(deviceCountColAlias);
                 List grpList = new ArrayList();
                 grpList.add(wlIdCol);
                 GroupByClause groupBy = new GroupByClause(grpList);
                 subSelectQuery.setGroupByClause(groupBy);
                 DerivedTable deviceDerivedTable=new DerivedTable(derivedQueryName, subSelectQuery);
                 // An inner join, so a whitelist with no linked devices for this policy has no
                 // subquery row and drops out of the list.
                 selectQuery.addJoin(new Join(Table.getTable("WhitelistDetails"), deviceDerivedTable, new String[]{"WHITELIST_ID"}, new String[]{"WHITELIST_ID"}, Join.INNER_JOIN));
                 selectQuery.addSelectColumn(Column.getColumn(derivedQueryName, deviceCountColAlias, deviceCountColAlias));
             }             
             selectQuery.setCriteria(criteria);
             // Groups on every column selected so far, the derived count included, so the outer
             // query returns one row per distinct combination.
             GroupByClause groupByClause = new GroupByClause(selectQuery.getSelectColumns());
             selectQuery.setGroupByClause(groupByClause);
             java.util.List sortColumns = selectQuery.getSortColumns();
             // Only when the view brings no sort of its own are rows sorted on
             // WhitelistDetails.MODIFIED_TIME, with the ascending flag false.
             if (sortColumns.size() < 1) {
                 selectQuery.addSortColumn(new SortColumn("WhitelistDetails", "MODIFIED_TIME", false));
                 logger.log(Level.INFO,"{0} : {1}::SortColumn added manually for the viewName: {2}",new Object[]{sourceClass,sourceMethod,viewName});
             }
             // The parent's setCriteria runs after the criteria, grouping and sort are in place,
             // so it sees the finished query.
             super.setCriteria(selectQuery, viewCtx);
             RelationalAPI.getInstance().getSelectSQL(selectQuery);
        }catch(Exception ex) {
            logger.log(Level.SEVERE,"{0} : {1}::  viewName {2} Exception {3}",new Object[]{sourceClass,sourceMethod,viewName,ex});
        }
    }
}
