/*
 * The read methods each build a joined query, turn the rows into maps keyed "id" and "extn", add a
 * "fileExtensions" list of beans for groups, and page the result in memory. addUpdateFileExtnGroup
 * loads or creates the group row in one DataObject and replaces its mappings there. It then writes
 * all changes with a single DataAccess.update. Every group read or change is limited to the
 * customer through customerCriteria or groupCriteria.
 */
package com.me.smp.dcm.core.dataprovider.dcm;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.me.smp.dcm.api.v1.model.FileExtensionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A customer's extension groups (FileExtnGroup), the extensions (FileExtension) and which group holds
 * which (FileExtnGroupToExtn). Lists are sorted by name; isCountFiltered (the "smart" list) cuts them
 * to the page of limit ("count") entries from startIndex, otherwise every match is given.
 */
public class FileExtnDataProvider {

    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static FileExtnDataProvider fileExtnDataProvider = null;

    public static FileExtnDataProvider getInstance() {
        if (fileExtnDataProvider == null) {
            fileExtnDataProvider = new FileExtnDataProvider();
        }
        return fileExtnDataProvider;
    }

    /**
     * The extensions held by the customer's groups.
     */
    public List<HashMap<String, Object>> getAllFileExtensions(Long customerID, String searchStr, String startIndex, String limit, Boolean isCountFiltered) throws Exception {
        SelectQuery query = new SelectQueryImpl(Table.getTable("FileExtension"));
        // The inner joins keep only extensions mapped to some group, so an extension in no group
        // is never listed.
        query.addJoin(new Join("FileExtension", "FileExtnGroupToExtn", new String[]{"EXTN_ID"}, new String[]{"EXTN_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("FileExtnGroupToExtn", "FileExtnGroup", new String[]{"EXTN_GROUP_ID"}, new String[]{"EXTN_GROUP_ID"}, Join.INNER_JOIN));
        query.addSelectColumn(Column.getColumn("FileExtension", "*"));
        // The customer filter applies to the group, and the search applies to the extension text.
        query.setCriteria(search(customerCriteria(customerID), "FileExtension", "EXTENSION", searchStr));
        query.addSortColumn(new SortColumn(Column.getColumn("FileExtension", "EXTENSION"), true));
        List<HashMap<String, Object>> extensions = new ArrayList<>();
        Iterator<Row> rows = DataAccess.get(query).getRows("FileExtension");
        while (rows.hasNext()) {
            Row row = rows.next();
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", row.get("EXTN_ID"));
            map.put("extn", row.get("EXTENSION"));
            extensions.add(map);
        }
        // The page bounds come as strings. A null bound becomes 0, and a limit of 0 makes page
        // return the whole list. A non-numeric string throws NumberFormatException.
        return page(extensions, startIndex == null ? 0 : Integer.parseInt(startIndex), limit == null ? 0 : Integer.parseInt(limit), isCountFiltered);
    }

    public List<HashMap<String, Object>> getAllFileExtnGroups(Long customerID, String searchStr, Integer startIndex, Integer limit, Boolean isCountFiltered) throws Exception {
        // The bounds are unboxed to int when page is called, so a null startIndex or limit throws
        // NullPointerException; a null isCountFiltered also throws inside page.
        return page(groups(search(customerCriteria(customerID), "FileExtnGroup", "EXTN_GROUP_NAME", searchStr)), startIndex, limit, isCountFiltered);
    }

    /**
     * The group's id, name and extensions; an empty map when the customer has no such group.
     */
    public HashMap<String, Object> getFileExtensionGroup(Long extnGrpID, Long customerID) throws Exception {
        List<HashMap<String, Object>> groups = groups(groupCriteria(extnGrpID, customerID));
        // groupCriteria also checks the customer, so another customer's group ID gives the empty
        // map.
        return groups.isEmpty() ? new HashMap<String, Object>() : groups.get(0);
    }

    /**
     * Returns the group's ID. A null fileExtensions list leaves the group's extensions as they are;
     * extensions are found by their text, added when new, and their ids set on the given beans.
     */
    public Long addUpdateFileExtnGroup(HashMap<String, Object> extnGroupMap, Boolean isUpdate, Long customerID) throws Exception {
        DataObject dataObject;
        Row group;
        // An update loads the group together with its current mappings so that deleteRows below
        // can mark them for removal in the same update.
        if (isUpdate) {
            SelectQuery query = new SelectQueryImpl(Table.getTable("FileExtnGroup"));
            query.addJoin(new Join("FileExtnGroup", "FileExtnGroupToExtn", new String[]{"EXTN_GROUP_ID"}, new String[]{"EXTN_GROUP_ID"}, Join.LEFT_JOIN));
            query.addSelectColumn(Column.getColumn("FileExtnGroup", "*"));
            query.addSelectColumn(Column.getColumn("FileExtnGroupToExtn", "*"));
            // The group ID comes from the map's "id" key, and the customer must match as well.
            query.setCriteria(groupCriteria((Long) extnGroupMap.get("id"), customerID));
            dataObject = DataAccess.get(query);
            group = dataObject.getRow("FileExtnGroup");
            if (group == null) {
                throw new IllegalArgumentException("No extension group " + extnGroupMap.get("id") + " for customer " + customerID);
            }
        } else {
            // A new group starts in an empty WritableDataObject owned by the customer; it has no
            // mappings yet to remove.
            dataObject = new WritableDataObject();
            group = new Row("FileExtnGroup");
            group.set("CUSTOMER_ID", customerID);
            dataObject.addRow(group);
        }
        // The group name travels under the key "extn", the same key the read methods use for it.
        group.set("EXTN_GROUP_NAME", extnGroupMap.get("extn"));
        List<FileExtensionBean> extensions = (List<FileExtensionBean>) extnGroupMap.get("fileExtensions");
        if (extensions != null) {
            // With null criteria every FileExtnGroupToExtn row held in the DataObject is removed,
            // so the given list fully replaces the group's mappings, and an empty list clears
            // them.
            dataObject.deleteRows("FileExtnGroupToExtn", null);
            for (FileExtensionBean extension : extensions) {
                // The lookup is by exact text over every FileExtension row, with no customer
                // filter, so a stored extension is reused rather than copied.
                Row extnRow = DataAccess.get("FileExtension", new Criteria(Column.getColumn("FileExtension", "EXTENSION"), extension.getExtn(), QueryConstants.EQUAL)).getRow("FileExtension");
                if (extnRow == null) {
                    extnRow = new Row("FileExtension");
                    extnRow.set("EXTENSION", extension.getExtn());
                    dataObject.addRow(extnRow);
                }
                // The caller's beans are changed in place, with the ID of the row found or added.
                extension.setId((Long) extnRow.get("EXTN_ID"));
                Row mapping = new Row("FileExtnGroupToExtn");
                mapping.set("EXTN_GROUP_ID", group.get("EXTN_GROUP_ID"));
                mapping.set("EXTN_ID", extnRow.get("EXTN_ID"));
                dataObject.addRow(mapping);
            }
        }
        // The group, any new extensions, and the removed and added mappings are all written by
        // this one call.
        DataAccess.update(dataObject);
        return (Long) group.get("EXTN_GROUP_ID");
    }

    /**
     * The group's name, null when the customer has no such group.
     */
    public String getFileExtensionName(Long extnGrpID, Long customerID) throws Exception {
        return (String) DataAccess.get("FileExtnGroup", groupCriteria(extnGrpID, customerID)).getFirstValue("FileExtnGroup", "EXTN_GROUP_NAME");
    }

    /**
     * Returns the deleted group's ID; the group's extension mappings go with it.
     */
    public Long deleteFileExtnGroup(Long extnGrpID, Long customerID) throws Exception {
        // The delete criteria carry the customer. A count of 0 means the customer has no such
        // group, and the call throws rather than reporting success.
        if (DataAccess.delete(groupCriteria(extnGrpID, customerID)) == 0) {
            throw new IllegalArgumentException("No extension group " + extnGrpID + " for customer " + customerID);
        }
        return extnGrpID;
    }

    /**
     * One query fetches the groups, their mappings and their extensions. The left joins keep a
     * group that has no extensions, and such a group gets an empty list.
     */
    private List<HashMap<String, Object>> groups(Criteria criteria) throws Exception {
        SelectQuery query = new SelectQueryImpl(Table.getTable("FileExtnGroup"));
        query.addJoin(new Join("FileExtnGroup", "FileExtnGroupToExtn", new String[]{"EXTN_GROUP_ID"}, new String[]{"EXTN_GROUP_ID"}, Join.LEFT_JOIN));
        query.addJoin(new Join("FileExtnGroupToExtn", "FileExtension", new String[]{"EXTN_ID"}, new String[]{"EXTN_ID"}, Join.LEFT_JOIN));
        query.addSelectColumn(Column.getColumn("FileExtnGroup", "*"));
        query.addSelectColumn(Column.getColumn("FileExtnGroupToExtn", "*"));
        query.addSelectColumn(Column.getColumn("FileExtension", "*"));
        query.setCriteria(criteria);
        query.addSortColumn(new SortColumn(Column.getColumn("FileExtnGroup", "EXTN_GROUP_NAME"), true));
        query.addSortColumn(new SortColumn(Column.getColumn("FileExtension", "EXTENSION"), true));
        DataObject dataObject = DataAccess.get(query);
        List<HashMap<String, Object>> groups = new ArrayList<>();
        Iterator<Row> groupRows = dataObject.getRows("FileExtnGroup");
        while (groupRows.hasNext()) {
            Row group = groupRows.next();
            List<FileExtensionBean> extensions = new ArrayList<>();
            // The mappings are filtered inside the fetched DataObject, with no further query per
            // group.
            Iterator<Row> mappings = dataObject.getRows("FileExtnGroupToExtn", new Criteria(Column.getColumn("FileExtnGroupToExtn", "EXTN_GROUP_ID"), group.get("EXTN_GROUP_ID"), QueryConstants.EQUAL));
            while (mappings.hasNext()) {
                // Each mapping is matched to its FileExtension row by EXTN_ID within the same
                // DataObject.
                Row extnRow = dataObject.getRow("FileExtension", new Criteria(Column.getColumn("FileExtension", "EXTN_ID"), mappings.next().get("EXTN_ID"), QueryConstants.EQUAL));
                FileExtensionBean extension = new FileExtensionBean();
                extension.setId((Long) extnRow.get("EXTN_ID"));
                extension.setExtn((String) extnRow.get("EXTENSION"));
                extensions.add(extension);
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", group.get("EXTN_GROUP_ID"));
            map.put("extn", group.get("EXTN_GROUP_NAME"));
            map.put("fileExtensions", extensions);
            groups.add(map);
        }
        return groups;
    }

    /**
     * Matches groups by owner; it is used alone for listings and inside groupCriteria for
     * single-group access.
     */
    private static Criteria customerCriteria(Long customerID) {
        return new Criteria(Column.getColumn("FileExtnGroup", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL);
    }

    /**
     * Combines the group ID with the owner check, so a group ID alone is never enough.
     */
    private static Criteria groupCriteria(Long extnGrpID, Long customerID) {
        return new Criteria(Column.getColumn("FileExtnGroup", "EXTN_GROUP_ID"), extnGrpID, QueryConstants.EQUAL).and(customerCriteria(customerID));
    }

    private static Criteria search(Criteria criteria, String table, String column, String searchStr) {
        // A null or empty search leaves the criteria unchanged.
        if (searchStr == null || searchStr.isEmpty()) {
            return criteria;
        }
        // "*" is the wildcard, so "pd" becomes "*pd*" and matches any text containing it; the
        // false argument makes the match case-insensitive.
        return criteria.and(new Criteria(Column.getColumn(table, column), "*" + searchStr + "*", QueryConstants.LIKE, false));
    }

    private static List<HashMap<String, Object>> page(List<HashMap<String, Object>> list, int startIndex, int limit, Boolean isCountFiltered) {
        // An unfiltered call, a negative start or a limit of 0 or less returns the full list.
        if (!isCountFiltered || startIndex < 0 || limit <= 0) {
            return list;
        }
        // Both ends are clamped to the size: with 5 items, start 3 and limit 10 give items 3–4,
        // and start 7 gives an empty list. The result is a view of the list. A start plus limit
        // beyond Integer.MAX_VALUE wraps negative, and subList then throws.
        return list.subList(Math.min(startIndex, list.size()), Math.min(startIndex + limit, list.size()));
    }
}
