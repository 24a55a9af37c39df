/*
 * Defines the file audit operation types, each with a numeric type ID, a localization key and a
 * priority. A static map from type ID to type backs the two lookup methods.
 */
package com.me.smp.dcm.core.constant;

import java.util.HashMap;
import java.util.Map;

public class DCMDataDictConstants {
    
    public static enum FileAuditOperationTypes {
        UNKNOWN(0, "dc.common.UNKNOWN", 0), 
        CREATE(1, "smp.common.CREATE", 1),
        OPEN(2, "smp.common.OPEN", 7), 
        DELETE(3, "smp.common.DELETE", 5), 
        RENAME(4, "smp.common.RENAME", 6), 
        MODIFY(5, "smp.common.MODIFY", 2),
        READ(6, "smp.dcm.fileaudit.READ", 8), 
        MOVE(7, "smp.dcm.fileaudit.MOVE", 4),
        COPY(8, "smp.dcm.fileaudit.COPY", 3);

    private final int fileAuditTypeID;
    private final String fileAuditOperation;
    private final int priority;

    FileAuditOperationTypes(int fileAuditTypeID, String fileAuditOperation, int priority) {
        this.fileAuditTypeID = fileAuditTypeID;
        this.fileAuditOperation = fileAuditOperation;
        this.priority = priority;
    }

    public int getFileAuditTypeID() {
        return fileAuditTypeID;
    }

    public String getFileAuditOperation() {
        return fileAuditOperation;
    }

    public int getPriority() {
        return priority;
    }
    /**
     * Filled once in the static block from values(); the IDs 0 to 8 are all distinct, so each type
     * has exactly one entry.
     */
    private static final Map<Integer, FileAuditOperationTypes> TYPE_ID_TO_OPERATION_TYPES  = new HashMap<>();

    static {
        for (FileAuditOperationTypes type : FileAuditOperationTypes.values()) {
            TYPE_ID_TO_OPERATION_TYPES.put(type.getFileAuditTypeID(), type);
        }
    }

    /**
     * Resolves the type through the same map and returns only its localization key, e.g. ID 7
     * gives "smp.dcm.fileaudit.MOVE".
     */
    public static String getFileAuditOperationWithId(int fileAuditTypeID) {
        return TYPE_ID_TO_OPERATION_TYPES.get(fileAuditTypeID).getFileAuditOperation();
    }

    /**
     * Returns null for an ID with no entry, such as 9.
     */
    public static FileAuditOperationTypes getFileAuditOperationTypeDetailsWithId(int fileAuditTypeID) {
        return TYPE_ID_TO_OPERATION_TYPES.get(fileAuditTypeID);
    }

    }
}
