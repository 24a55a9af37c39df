package com.me.smp.dcm.core.dataprovider.contentdiscovery;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.me.smp.dcm.api.v1.service.ContentDiscoveryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Stores discovered folder trees in RootDirectory, SubDirectory and DirectoryFile and reads them back as maps
 * keyed like the API beans; sizes are given as text.
 */
public class ContentDiscoveryDataProvider {

    private static ContentDiscoveryDataProvider contentDiscoveryDataProvider = null;

    // Column, map key pairs; the first pair is the generated key.
    private static final String[] ROOT = {"ROOT_DIRECTORY_ID", "rootDirectoryID", "RESOURCE_ID", "resourceID", "DIRECTORY_NAME", "directoryName",
        "DETECTED_TIME", "detectedTime", "TOTAL_SIZE", "totalSize", "TOTAL_FILE_COUNT", "totalFileCount",
        "TOTAL_FOLDER_COUNT", "totalFolderCount", "FILE_COUNT", "fileCount", "FOLDER_COUNT", "folderCount"};
    private static final String[] SUB = {"SUB_DIRECTORY_ID", "subDirectoryID", "ROOT_DIRECTORY_ID", "rootDirectoryID",
        "PARENT_DIRECTORY_ID", "parentDirectoryID", "SUB_DIRECTORY_NAME", "subDirectoryName", "FILE_COUNT", "fileCount", "FOLDER_COUNT", "folderCount"};
    private static final String[] FILE = {"FILE_ID", "fileID", "ROOT_DIRECTORY_ID", "rootDirectoryID", "SUB_DIRECTORY_ID", "subDirectoryID",
        "FILE_NAME", "fileName", "FILE_EXTENSION", "fileExtension", "FILE_SIZE", "fileSize"};

    public static ContentDiscoveryDataProvider getInstance() {
        if (contentDiscoveryDataProvider == null) {
            contentDiscoveryDataProvider = new ContentDiscoveryDataProvider();
        }
        return contentDiscoveryDataProvider;
    }

    /**
     * Returns the new root directory's ID. The handler gives the direct file count under "fileCont".
     */
    public Long addRootDirectory(Properties rootDirectory) throws DataAccessException {
        rootDirectory.put("fileCount", rootDirectory.get("fileCont"));
        return add("RootDirectory", ROOT, rootDirectory);
    }

    /**
     * Returns the new sub directory's ID.
     */
    public Long addSubDirectory(Properties subDirectory) throws DataAccessException {
        return add("SubDirectory", SUB, subDirectory);
    }

    public void addDirectoryFile(Properties directoryFile) throws DataAccessException {
        add("DirectoryFile", FILE, directoryFile);
    }

    public List<HashMap<String, Object>> getResourceRootDirectory(Long computerID) throws DataAccessException {
        List<HashMap<String, Object>> roots = new ArrayList<>();
        Iterator<Row> rows = DataAccess.get("RootDirectory", equal("RootDirectory", "RESOURCE_ID", computerID)).getRows("RootDirectory");
        while (rows.hasNext()) {
            roots.add(toMap(rows.next(), ROOT, "totalSize"));
        }
        return roots;
    }

    /**
     * The root's counts and size with its top-level folders and files; an empty map when there is no such root.
     */
    public HashMap<String, Object> getRootDirectoryDetails(Long rootDirectoryID) throws DataAccessException {
        Row row = DataAccess.get("RootDirectory", equal("RootDirectory", "ROOT_DIRECTORY_ID", rootDirectoryID)).getFirstRow("RootDirectory");
        return row == null ? new HashMap<String, Object>() : addChildren(toMap(row, ROOT, "totalSize"), rootDirectoryID, null);
    }

    /**
     * The folder's counts with its folders and files; an empty map when the root holds no such folder.
     */
    public HashMap<String, Object> getSubDirectoryDetails(Long rootDirectoryID, Long subDirectoryID) throws DataAccessException {
        Criteria criteria = equal("SubDirectory", "ROOT_DIRECTORY_ID", rootDirectoryID).and(equal("SubDirectory", "SUB_DIRECTORY_ID", subDirectoryID));
        Row row = DataAccess.get("SubDirectory", criteria).getFirstRow("SubDirectory");
        return row == null ? new HashMap<String, Object>() : addChildren(toMap(row, SUB, null), rootDirectoryID, subDirectoryID);
    }

    /**
     * Adds "subDirectories" and "files": those of the root whose parent folder is parentID (null: the root itself).
     */
    private HashMap<String, Object> addChildren(HashMap<String, Object> map, Long rootDirectoryID, Long parentID) throws DataAccessException {
        map.put("subDirectories", children("SubDirectory", "PARENT_DIRECTORY_ID", SUB, null, rootDirectoryID, parentID));
        map.put("files", children("DirectoryFile", "SUB_DIRECTORY_ID", FILE, "fileSize", rootDirectoryID, parentID));
        return map;
    }

    private List<HashMap<String, Object>> children(String table, String parentColumn, String[] columns, String sizeKey, Long rootDirectoryID,
            Long parentID) throws DataAccessException {
        List<HashMap<String, Object>> children = new ArrayList<>();
        Criteria criteria = equal(table, "ROOT_DIRECTORY_ID", rootDirectoryID).and(equal(table, parentColumn, parentID));
        Iterator<Row> rows = DataAccess.get(table, criteria).getRows(table);
        while (rows.hasNext()) {
            children.add(toMap(rows.next(), columns, sizeKey));
        }
        return children;
    }

    private Long add(String table, String[] columns, Properties bean) throws DataAccessException {
        Row row = new Row(table);
        for (int index = 2; index < columns.length; index += 2) {
            row.set(columns[index], bean.get(columns[index + 1]));
        }
        DataObject dataObject = new WritableDataObject();
        dataObject.addRow(row);
        DataAccess.add(dataObject);
        return (Long) row.get(columns[0]);
    }

    /**
     * The value under sizeKey, when given, becomes text in bytes or a higher unit.
     */
    private HashMap<String, Object> toMap(Row row, String[] columns, String sizeKey) {
        HashMap<String, Object> map = new HashMap<>();
        for (int index = 0; index < columns.length; index += 2) {
            map.put(columns[index + 1], row.get(columns[index]));
        }
        if (sizeKey != null && map.get(sizeKey) != null) {
            map.put(sizeKey, ContentDiscoveryService.getInstance().convertByteToHigherUnits((Long) map.get(sizeKey)));
        }
        return map;
    }

    private Criteria equal(String table, String column, Object value) {
        return new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL);
    }
}
