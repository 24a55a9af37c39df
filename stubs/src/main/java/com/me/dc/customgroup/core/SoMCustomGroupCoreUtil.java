// Stand-in for the host's com.me.dc.customgroup.core.SoMCustomGroupCoreUtil: reads and changes custom groups (Resource rows of type 101 with their CustomGroup and CustomGroupMemberRel rows).
package com.me.dc.customgroup.core;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.me.devicemanagement.framework.server.customgroup.CustomGroupEvent;
import com.me.devicemanagement.framework.server.customgroup.CustomGroupListener;
import com.me.devicemanagement.framework.server.util.DBUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SoMCustomGroupCoreUtil {

    private static SoMCustomGroupCoreUtil soMCustomGroupCoreUtil = null;
    private static final Map<Class<?>, CustomGroupListener> listeners = new ConcurrentHashMap<>();

    public static SoMCustomGroupCoreUtil getInstance() {
        if (soMCustomGroupCoreUtil == null) {
            soMCustomGroupCoreUtil = new SoMCustomGroupCoreUtil();
        }
        return soMCustomGroupCoreUtil;
    }

    // One listener of each class hears of member changes and deletions.
    public static void registerCustomGroupListener(CustomGroupListener listener) {
        listeners.put(listener.getClass(), listener);
    }

    // The default groups: CustomGroup.IS_EDITABLE false.
    public static List<Long> getUnEditableCGs() throws DataAccessException {
        return DBUtil.getColumnValuesAsList(DataAccess.get("CustomGroup", eq("CustomGroup", "IS_EDITABLE", false)).getRows("CustomGroup"), "RESOURCE_ID");
    }

    /**
     * The customer's groups by name, from startIndex (0 first), at most limit; each with groupId, groupName,
     * description, groupCategory, groupType, domains (its members' domains, joined by commas) and groupMembers
     * (resourceId, name, domainName). Null filters are not applied, nor are domainName, sortColumn and flags;
     * searchText is a part of the name in any case; a login with LoginToCustomGroup rows sees only those groups.
     */
    public List<Hashtable> getAllCustomGroups(Long customerId, String domainName, Long[] groupIds, Long[] groupTypes,
            Long[] groupCategories, Integer startIndex, Integer limit, String sortColumn, String searchText, Long loginId,
            Boolean... flags) throws DataAccessException {
        List scope = DBUtil.getColumnValuesAsList(DataAccess.get("LoginToCustomGroup", eq("LoginToCustomGroup", "LOGIN_ID", loginId)).getRows("LoginToCustomGroup"), "GROUP_RESOURCE_ID");
        Object[] filters = {"Resource", "RESOURCE_ID", groupIds, "CustomGroup", "GROUP_TYPE", groupTypes, "CustomGroup", "GROUP_CATEGORY", groupCategories,
            "Resource", "RESOURCE_ID", scope.isEmpty() ? null : scope};
        Criteria criteria = eq("Resource", "CUSTOMER_ID", customerId);
        for (int index = 0; index < filters.length; index += 3) {
            if (filters[index + 2] != null) {
                criteria = criteria.and(new Criteria(Column.getColumn((String) filters[index], (String) filters[index + 1]), filters[index + 2], QueryConstants.IN));
            }
        }
        if (searchText != null) {
            criteria = criteria.and(new Criteria(Column.getColumn("Resource", "NAME"), "*" + searchText + "*", QueryConstants.LIKE, false));
        }
        SelectQuery query = join("Resource", "CustomGroup", "RESOURCE_ID", criteria);
        query.addSortColumn(new SortColumn("Resource", "NAME", true));
        DataObject dobj = DataAccess.get(query);
        List<Hashtable> groups = new ArrayList<>();
        Iterator<Row> rows = dobj.getRows("Resource");
        for (int index = 0; rows.hasNext() && (limit == null || groups.size() < limit); index++) {
            Row resource = rows.next();
            if (startIndex != null && index < startIndex) {
                continue;
            }
            Row group = dobj.getRow("CustomGroup", eq("CustomGroup", "RESOURCE_ID", resource.get("RESOURCE_ID")));
            Hashtable details = new Hashtable();
            details.put("groupId", resource.get("RESOURCE_ID"));
            details.put("groupName", resource.get("NAME"));
            details.put("description", group.get("DESCRIPTION") == null ? "" : group.get("DESCRIPTION"));
            details.put("groupCategory", group.get("GROUP_CATEGORY"));
            details.put("groupType", group.get("GROUP_TYPE"));
            List<Map<String, String>> members = new ArrayList<>();
            Set<String> domains = new LinkedHashSet<>();
            Iterator<Row> memberRows = DataAccess.get(join("CustomGroupMemberRel", "Resource", "MEMBER_RESOURCE_ID",
                    eq("CustomGroupMemberRel", "GROUP_RESOURCE_ID", resource.get("RESOURCE_ID")))).getRows("Resource");
            while (memberRows.hasNext()) {
                Row member = memberRows.next();
                Map<String, String> memberDetails = new HashMap<>();
                memberDetails.put("resourceId", member.get("RESOURCE_ID").toString());
                memberDetails.put("name", (String) member.get("NAME"));
                memberDetails.put("domainName", (String) member.get("DOMAIN_NETBIOS_NAME"));
                members.add(memberDetails);
                if (member.get("DOMAIN_NETBIOS_NAME") != null) {
                    domains.add((String) member.get("DOMAIN_NETBIOS_NAME"));
                }
            }
            details.put("domains", String.join(",", domains));
            details.put("groupMembers", members);
            groups.add(details);
        }
        return groups;
    }

    // The group's Resource row goes, and with it its CustomGroup and member rows; the listeners are told.
    public void deleteCustomGroup(Long groupId, Long customerId, boolean isAutoCreated) throws DataAccessException {
        DataAccess.delete(eq("Resource", "RESOURCE_ID", groupId).and(eq("Resource", "RESOURCE_TYPE", 101)));
        CustomGroupEvent event = new CustomGroupEvent(groupId, customerId, new Properties());
        for (CustomGroupListener listener : listeners.values()) {
            listener.customGroupDeleted(event);
        }
    }

    // The members become memberIds, each once; the listeners are told which were added and which removed.
    public void addOrUpdateStaticCustomGroupMemberRel(Long groupId, Long[] memberIds, Properties cgProps, boolean... flags) throws DataAccessException {
        Criteria group = eq("CustomGroupMemberRel", "GROUP_RESOURCE_ID", groupId);
        List removed = DBUtil.getColumnValuesAsList(DataAccess.get("CustomGroupMemberRel", group).getRows("CustomGroupMemberRel"), "MEMBER_RESOURCE_ID");
        List<Long> added = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(memberIds)));
        DataObject dobj = new WritableDataObject();
        for (Long memberId : added) {
            Row member = new Row("CustomGroupMemberRel");
            member.set("GROUP_RESOURCE_ID", groupId);
            member.set("MEMBER_RESOURCE_ID", memberId);
            dobj.addRow(member);
        }
        DataAccess.delete(group);
        DataAccess.add(dobj);
        added.removeAll(removed);
        removed.removeAll(Arrays.asList(memberIds));
        Properties changes = new Properties();
        changes.put("newResourceAdded", !added.isEmpty());
        changes.put("newlyAddedResources", added);
        changes.put("resourcesRemoved", !removed.isEmpty());
        changes.put("removedResources", removed);
        Long customerId = (Long) DataAccess.get("Resource", eq("Resource", "RESOURCE_ID", groupId)).getFirstValue("Resource", "CUSTOMER_ID");
        CustomGroupEvent event = new CustomGroupEvent(groupId, customerId, changes);
        for (CustomGroupListener listener : listeners.values()) {
            listener.customGroupModified(event);
        }
    }

    // The rows of table and of referenced (joined on column = RESOURCE_ID) that match.
    private static SelectQuery join(String table, String referenced, String column, Criteria criteria) {
        SelectQuery query = new SelectQueryImpl(Table.getTable(table));
        query.addJoin(new Join(table, referenced, new String[]{column}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
        query.addSelectColumn(Column.getColumn(table, "*"));
        query.addSelectColumn(Column.getColumn(referenced, "*"));
        query.setCriteria(criteria);
        return query;
    }

    private static Criteria eq(String table, String column, Object value) {
        return new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL);
    }
}
