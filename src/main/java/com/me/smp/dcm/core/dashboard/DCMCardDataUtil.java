/*
 * Computes the numbers behind device control dashboard cards and charts by building SelectQuery
 * objects over file audit, resource, trusted device, device audit and temporary access tables,
 * each filtered by the customer ID taken from the passed properties. Private builders (fileQuery,
 * computers, trustedDevices, deviceEvents, taRequests) return a query that public methods may
 * extend with joins. The query then goes to count, distinct or entries, which all read through
 * DCMGraphDataProvider.getCounts. Results are returned as JSON objects with a "label" key plus one
 * value key, or as GraphEntry lists for graphs. The daily trend reads rows directly and tallies
 * them in memory, and the restriction summary merges two grouped counts.
 */
package com.me.smp.dcm.core.dashboard;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DerivedTable;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.webclient.graphs.GraphEntry;
import com.me.smp.dcm.core.constant.DCMDataDictConstants.FileAuditOperationTypes;
import com.me.smp.dcm.core.dataprovider.dcm.DCMGraphDataProvider;

import java.time.Instant;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Dashboard card data. The properties carry custId and techId (loginId for
 * getDeviceRestrictionsSummary), plus the card's own keys.
 * The file audit covers the device's files: a file created on the device came from the machine,
 * a device file copied or moved (to NEW_FILENAME) went to the machine.
 */
public class DCMCardDataUtil {

    private static DCMCardDataUtil dcmCardDataUtil = null;
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, computed as long because the L
     * suffix makes the whole product long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * IN lists for the EVENT_TYPE column in fileQuery: true there selects the create rows, false
     * the copy and move rows.
     */
    private static final Integer[] FROM_MACHINE = {FileAuditOperationTypes.CREATE.getFileAuditTypeID()};
    private static final Integer[] TO_MACHINE = {FileAuditOperationTypes.COPY.getFileAuditTypeID(), FileAuditOperationTypes.MOVE.getFileAuditTypeID()};

    /**
     * Lazily creates one shared instance; the class keeps no per-call state, so every caller can
     * reuse it.
     */
    public static DCMCardDataUtil getInstance() {
        if (dcmCardDataUtil == null) {
            dcmCardDataUtil = new DCMCardDataUtil();
        }
        return dcmCardDataUtil;
    }

    /**
     * Counts every matching audit row, so the same file recorded twice adds 2.
     */
    public JSONObject getFileCountFromMachine(Properties countProperties) {
        return card("file_from_machine", count(fileQuery(countProperties, true)));
    }

    public JSONObject getFileCountToMachine(Properties countProperties) {
        return card("file_to_machine", count(fileQuery(countProperties, false)));
    }

    /**
     * Group dashboards: computers of the group componentId with a ResourcePolicy row.
     */
    public JSONObject getMachineCountWithPolicy(Properties countProperties) {
        // Distinct computer IDs are needed because the ResourcePolicy inner join can repeat a
        // computer once per policy row.
        return card("machine_with_policy", distinct(computers(countProperties, countProperties.get("componentId"), true)));
    }

    public JSONObject getMachineCountWithoutPolicy(Properties countProperties) {
        Object groupID = countProperties.get("componentId");
        // Derived as all group members minus members with a policy, e.g. 10 computers in the group
        // of which 7 have a ResourcePolicy row gives 10 − 7 = 3.
        return card("machine_without_policy", distinct(computers(countProperties, groupID, false)) - distinct(computers(countProperties, groupID, true)));
    }

    public JSONObject getMachineCountTotalAndWithoutPolicy(Properties countProperties) {
        // A null group skips the group join, so these figures cover all of the customer's
        // computers.
        long total = distinct(computers(countProperties, null, false));
        // Returns {"label":"machines","count":total,"withoutPolicy":total minus those with a
        // policy}.
        return withoutPolicy(card("machines", total), total - distinct(computers(countProperties, null, true)));
    }

    /**
     * Devices in the customer's trusted device lists; without policy: in no list of a policy.
     */
    public JSONObject getTrustedDevicesCountTotalAndWithoutPolicy(Properties countProperties) {
        long total = distinct(trustedDevices(countProperties, false));
        // Trusted devices are counted by distinct DEVICE_INSTANCE_ID, so a device in two lists
        // counts once; those in a non-deleted policy's list are subtracted.
        return withoutPolicy(card("trusted_devices", total), total - distinct(trustedDevices(countProperties, true)));
    }

    public JSONObject getBlockedDeviceCount(Properties countProperties) {
        // Counts blocked event rows, not distinct devices, so one device blocked three times adds
        // 3.
        return card("blocked_devices", count(deviceEvents(countProperties, 1)));
    }

    public JSONObject getAllowedDeviceCount(Properties countProperties) {
        return card("allowed_devices", count(deviceEvents(countProperties, 0)));
    }

    /**
     * Temporary access requests (TA_TYPE 4); the next three count those whose status from the
     * agent is success (approved), failure (declined) or revoked.
     */
    public JSONObject getAgentTARequestCount(Properties countProperties) {
        // Uses no status join, so requests without a TempAccessStatus row count here but not in
        // the three status cards, whose inner join drops them.
        return card("ta_requests", count(taRequests(countProperties, null)));
    }

    public JSONObject getTAApprovedRequestCount(Properties countProperties) {
        return card("ta_approved", count(taRequests(countProperties, "dc.common.SUCCESS")));
    }

    public JSONObject getTADeclinedRequestCount(Properties countProperties) {
        return card("ta_declined", count(taRequests(countProperties, "dc.common.FAILURE")));
    }

    public JSONObject getTARevokedRequestCount(Properties countProperties) {
        return card("ta_revoked", count(taRequests(countProperties, "smp.status.revoked")));
    }

    public LinkedList<GraphEntry> getFileCountByExtnGraphEntries(Properties properties) {
        // The properties must hold a Boolean under "fromMacine"; the cast result is unboxed into
        // fileQuery's boolean parameter, so an absent key fails there with a NullPointerException.
        SelectQuery query = fileQuery(properties, (Boolean) properties.get("fromMacine"));
        return entries(query, Column.getColumn("FileAuditOperation", "EXTENSION"));
    }

    /**
     * A file counts once for each of the customer's extension groups that holds its extension.
     */
    public LinkedList<GraphEntry> getFileCountByExtnGroupGraphEntries(Properties properties) {
        SelectQuery query = fileQuery(properties, (Boolean) properties.get("fromMacine"));
        query.addJoin(new Join("FileAuditOperation", "FileExtension", new String[]{"EXTENSION"}, new String[]{"EXTENSION"}, Join.INNER_JOIN));
        query.addJoin(new Join("FileExtension", "FileExtnGroupToExtn", new String[]{"EXTN_ID"}, new String[]{"EXTN_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("FileExtnGroupToExtn", "FileExtnGroup", new String[]{"EXTN_GROUP_ID"}, new String[]{"EXTN_GROUP_ID"}, Join.INNER_JOIN));
        // The customer condition is ANDed onto fileQuery's criteria, so the file rows and the
        // extension groups must both belong to the same customer.
        query.setCriteria(query.getCriteria().and(equal("FileExtnGroup", "CUSTOMER_ID", properties.get("custId"))));
        return entries(query, Column.getColumn("FileExtnGroup", "EXTN_GROUP_NAME"));
    }

    public LinkedList<GraphEntry> getBlockedDeviceCountByComputer(Properties properties) {
        SelectQuery query = deviceEvents(properties, 1);
        // The inner join keeps only events whose RESOURCE_ID has a Resource row, and the bars are
        // labelled with that resource's NAME.
        query.addJoin(new Join("DeviceAuditEvents", "Resource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
        return entries(query, Column.getColumn("Resource", "NAME"));
    }

    public LinkedList<GraphEntry> getBlockedDeviceCountByUser(Properties properties) {
        return entries(deviceEvents(properties, 1), Column.getColumn("DeviceAuditEvents", "USER_RESOURCE_NAME"));
    }

    /**
     * Device connections (audit events) per day, {"label":"yyyy-MM-dd","value":n}; with onlyNew a
     * device (by instance path) counts only on the day of its first event.
     */
    public JSONArray getDeviceTrendsCount(Properties properties) {
        JSONArray trend = new JSONArray();
        SelectQuery query = deviceEvents(properties, null);
        query.addSelectColumn(Column.getColumn("DeviceAuditEvents", "*"));
        // Ascending EVENT_TIME order matters: with onlyNew, the first row seen for a device must
        // be its earliest, or it would be counted on a later day.
        query.addSortColumn(new SortColumn("DeviceAuditEvents", "EVENT_TIME", true));
        try {
            TreeMap<String, Long> days = new TreeMap<>();
            // Holds every instance path already read, for the onlyNew check.
            Set<Object> seen = new HashSet<>();
            Iterator<Row> rows = DataAccess.get(query).getRows("DeviceAuditEvents");
            while (rows.hasNext()) {
                Row row = rows.next();
                // seen.add runs first on every row, so the set fills even without onlyNew. For
                // example, events A on day 1, B on day 1 and A on day 2 give {d1:2, d2:1} without
                // onlyNew and {d1:2} with it.
                if (seen.add(row.get("DEVICE_INSTANCE_PATH")) || properties.get("onlyNew") == null) {
                    // EVENT_TIME is read as epoch milliseconds and turned into a yyyy-MM-dd date
                    // in the server's default time zone. TreeMap ordering of these ISO strings is
                    // also chronological.
                    days.merge(Instant.ofEpochMilli((Long) row.get("EVENT_TIME")).atZone(ZoneId.systemDefault()).toLocalDate().toString(), 1L, Long::sum);
                }
            }
            for (Map.Entry<String, Long> day : days.entrySet()) {
                trend.add(point(day.getKey(), "value", day.getValue()));
            }
        } catch (DataAccessException ex) {
            // The checked database exception is rethrown unchecked, so callers need not declare
            // it.
            throw new IllegalStateException(ex);
        }
        return trend;
    }

    /**
     * Per device type: {"label":type name,"blocked":n,"allowed":m} from the audit events.
     */
    public JSONArray getDeviceRestrictionsSummary(Properties properties) {
        JSONArray summary = new JSONArray();
        Map<String, Long> blocked = typeCounts(properties, 1);
        Map<String, Long> allowed = typeCounts(properties, 0);
        // The union of both key sets lists a type that has only blocked or only allowed events, in
        // alphabetical order, with 0 for the missing side.
        Set<String> types = new TreeSet<>(blocked.keySet());
        types.addAll(allowed.keySet());
        for (String type : types) {
            JSONObject bar = point(type, "blocked", blocked.getOrDefault(type, 0L));
            bar.put("allowed", allowed.getOrDefault(type, 0L));
            summary.add(bar);
        }
        return summary;
    }

    private Map<String, Long> typeCounts(Properties properties, int eventType) {
        SelectQuery query = deviceEvents(properties, eventType);
        // The inner join drops events whose SUPPORTED_DEVICE_ID has no SupportedDevices row; the
        // rest are grouped by DEVICE_TYPE_NAME.
        query.addJoin(new Join("DeviceAuditEvents", "SupportedDevices", new String[]{"SUPPORTED_DEVICE_ID"}, new String[]{"SUPPORTED_DEVICE_ID"}, Join.INNER_JOIN));
        return DCMGraphDataProvider.getInstance().getCounts(query, Column.getColumn("SupportedDevices", "DEVICE_TYPE_NAME"));
    }

    /**
     * The customer's file audit rows from or to the machine, within filterDays days when given.
     */
    private SelectQuery fileQuery(Properties properties, boolean fromMachine) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("FileAuditOperation"));
        Criteria criteria = equal("FileAuditOperation", "CUSTOMER_ID", properties.get("custId"))
                .and(new Criteria(Column.getColumn("FileAuditOperation", "EVENT_TYPE"), fromMachine ? FROM_MACHINE : TO_MACHINE, QueryConstants.IN));
        if (properties.get("filterDays") != null) {
            // filterDays must be a Long, since it is cast. For example, 7 days gives a cut-off of
            // now − 7 × 86,400,000 = now − 604,800,000 ms, compared against EVENT_NOTIFIED_TIME
            // inclusively.
            long since = System.currentTimeMillis() - (Long) properties.get("filterDays") * DAY;
            criteria = criteria.and(new Criteria(Column.getColumn("FileAuditOperation", "EVENT_NOTIFIED_TIME"), since, QueryConstants.GREATER_EQUAL));
        }
        query.setCriteria(criteria);
        return query;
    }

    /**
     * The customer's computers (members of the group when given), with a policy or all.
     */
    private SelectQuery computers(Properties properties, Object groupID, boolean withPolicy) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("Resource"));
        query.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
        // The only selected column is RESOURCE_ID, which lets distinct() count each computer once.
        Criteria criteria = equal("Resource", "RESOURCE_TYPE", 1).and(equal("Resource", "CUSTOMER_ID", properties.get("custId")));
        if (groupID != null) {
            // The inner join on MEMBER_RESOURCE_ID keeps only computers that are members of the
            // given group.
            query.addJoin(new Join("Resource", "CustomGroupMemberRel", new String[]{"RESOURCE_ID"}, new String[]{"MEMBER_RESOURCE_ID"}, Join.INNER_JOIN));
            criteria = criteria.and(equal("CustomGroupMemberRel", "GROUP_RESOURCE_ID", groupID));
        }
        if (withPolicy) {
            query.addJoin(new Join("Resource", "ResourcePolicy", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
        }
        query.setCriteria(criteria);
        return query;
    }

    private SelectQuery trustedDevices(Properties properties, boolean inPolicy) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("WhitelistToDevice"));
        query.addSelectColumn(Column.getColumn("WhitelistToDevice", "DEVICE_INSTANCE_ID"));
        query.addJoin(new Join("WhitelistToDevice", "WhitelistDetails", new String[]{"WHITELIST_ID"}, new String[]{"WHITELIST_ID"}, Join.INNER_JOIN));
        // Only lists not marked deleted count, both in the total and in the in-policy figure.
        Criteria criteria = equal("WhitelistDetails", "CUSTOMER_ID", properties.get("custId")).and(equal("WhitelistDetails", "IS_DELETED", false));
        if (inPolicy) {
            query.addJoin(new Join("WhitelistDetails", "PolicyToWhitelistRel", new String[]{"WHITELIST_ID"}, new String[]{"WHITELIST_ID"}, Join.INNER_JOIN));
            query.addJoin(new Join("PolicyToWhitelistRel", "Policy", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.INNER_JOIN));
            // With inPolicy, a device counts only when its list is linked to at least one policy
            // that is not deleted.
            criteria = criteria.and(equal("Policy", "IS_DELETED", false));
        }
        query.setCriteria(criteria);
        return query;
    }

    /**
     * The customer's device audit events: 1 blocked, 0 allowed, null both.
     */
    private SelectQuery deviceEvents(Properties properties, Integer eventType) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("DeviceAuditEvents"));
        Criteria criteria = equal("DeviceAuditEvents", "CUSTOMER_ID", properties.get("custId"));
        // A null event type adds no EVENT_TYPE condition, so both blocked and allowed events
        // match.
        query.setCriteria(eventType == null ? criteria : criteria.and(equal("DeviceAuditEvents", "EVENT_TYPE", eventType)));
        return query;
    }

    /**
     * The customer's temporary access requests; with a status key, only those whose agent status
     * is that key or its text.
     */
    private SelectQuery taRequests(Properties properties, String statusKey) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("TemporaryAccess"));
        query.addJoin(new Join("TemporaryAccess", "PolicyToCustomerRel", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.INNER_JOIN));
        // The customer is reached through the request's policy in PolicyToCustomerRel, not through
        // a column on TemporaryAccess.
        Criteria criteria = equal("TemporaryAccess", "TA_TYPE", 4).and(equal("PolicyToCustomerRel", "CUSTOMER_ID", properties.get("custId")));
        if (statusKey != null) {
            query.addJoin(new Join("TemporaryAccess", "TempAccessStatus", new String[]{"TEMPORARY_ACCESS_ID"}, new String[]{"TEMPORARY_ACCESS_ID"}, Join.INNER_JOIN));
            // Matches the IS_AGENT_DEPLOYED_ACCESS value against either the raw resource key or
            // its I18N.getMsg text, so rows stored in either form are counted.
            criteria = criteria.and(new Criteria(Column.getColumn("TempAccessStatus", "IS_AGENT_DEPLOYED_ACCESS"), new String[]{statusKey, I18N.getMsg(statusKey)}, QueryConstants.IN, false));
        }
        query.setCriteria(criteria);
        return query;
    }

    private long count(SelectQuery query) {
        long count = 0;
        // Sums every value in the map that getCounts returns for the query with no label column;
        // an empty map gives 0.
        for (Long rows : DCMGraphDataProvider.getInstance().getCounts(query, null).values()) {
            count += rows;
        }
        return count;
    }

    /**
     * Rows of the query with its select columns distinct.
     */
    private long distinct(SelectQuery query) {
        // Marks the caller's query itself as distinct, then counts the rows of a derived table
        // wrapped around it, giving the number of distinct selected values.
        query.setDistinct(true);
        return count(new SelectQueryImpl(new DerivedTable("DistinctRows", query)));
    }

    private LinkedList<GraphEntry> entries(SelectQuery query, Column label) {
        LinkedList<GraphEntry> entries = new LinkedList<>();
        // Each label and count pair from getCounts becomes one GraphEntry, added in the map's
        // iteration order.
        for (Map.Entry<String, Long> count : DCMGraphDataProvider.getInstance().getCounts(query, label).entrySet()) {
            entries.add(new GraphEntry(count.getKey(), count.getValue()));
        }
        return entries;
    }

    private JSONObject card(String name, long count) {
        // Produces {"label":name,"count":n}; the long argument is autoboxed to match point's Long
        // parameter.
        return point(name, "count", count);
    }

    private JSONObject withoutPolicy(JSONObject card, long count) {
        // Adds the key to the same card object, which is then returned.
        card.put("withoutPolicy", count);
        return card;
    }

    private JSONObject point(String label, String key, Long value) {
        JSONObject point = new JSONObject();
        point.put("label", label);
        point.put(key, value);
        return point;
    }

    private Criteria equal(String table, String column, Object value) {
        // Shared shorthand for an equality condition on table.column, used by every query builder
        // above.
        return new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL);
    }
}
