/*
 * Static helpers for the device control module: they regenerate audit settings files and their
 * metadata, manage the module's daily workflow schedules, rewrite policy JSON files and their
 * collections, and migrate allow-encrypted values. DAILY_TASKS feeds both getDCPModules and
 * createDeviceCtrlSchedulers, so one new row there adds both a module name and a schedule. Every
 * method that touches the database catches its exceptions and logs them to DCMLogger instead of
 * throwing. regeneratePolicyAndCollections is the only one that also reports failure, through its
 * Boolean result.
 */
package com.me.smp.dcm.core.service;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.dc.server.factory.DCMetaDataAPI;
import com.me.dc.server.factory.SoMApiFactoryProvider;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.smp.common.collections.SMPPolicyDataProvider;
import com.me.smp.common.util.UESParamUtil;
import com.me.smp.dcm.api.v1.service.DCMBeanProcessService;
import com.me.smp.dcm.core.dataprovider.dcm.DCMDataProvider;
import com.me.smp.dcm.core.handler.DCMConfigHandler;
import com.me.smp.dcm.core.util.DCMMetaDataUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class DCPServiceUtil {

    private static Logger logger = Logger.getLogger("DCMLogger");

    /**
     * In generateAuditFileAndMeta each key gets one metadata entry per domain and one master
     * repository entry.
     */
    private static final String[] AUDIT_KEYS = {"device-audit-settings", "file-audit-settings", "fileshadow-audit-settings"};

    /**
     * Workflow name -> its daily task class.
     */
    private static final String[][] DAILY_TASKS = {
        {"DCMDeviceAuditDailyTasks", "com.me.smp.dcm.core.handler.deviceaudit.DeviceAuditDailyTasks"},
        {"DCMTrashCleanupDailyTasks", "com.me.smp.dcm.core.handler.trash.TrashCleanupDailyTasks"},
        {"DCMFileAuditDailyTasks", "com.me.smp.dcm.core.handler.fileaudit.FileAuditDailyTasks"},
        {"DCMFileShadowDailyTasks", "com.me.smp.dcm.core.handler.fileshadow.FileShadowDailyTasks"}
    };

    /**
     * The customer's audit settings files, listed in the master metadata and in the metadata of each domain of its
     * computers.
     */
    public static void generateAuditFileAndMeta(Long customerID) {
        // The whole sequence is in one try block, so if any JSON generation step fails, none of
        // the metadata steps after it run.
        try {
            DCMBeanProcessService.getInstance().generateDeviceAuditJSON(customerID);
            DCMBeanProcessService.getInstance().generateFileAuditJSON(customerID);
            DCMBeanProcessService.getInstance().generateFileShadowAuditJSON(customerID);
            // Only resources of type 1 that have a domain name are selected, because the metadata
            // is registered and generated per domain.
            Criteria criteria = new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL).and(new Criteria(Column.getColumn("Resource", "RESOURCE_TYPE"), 1, QueryConstants.EQUAL))
                    .and(new Criteria(Column.getColumn("Resource", "DOMAIN_NETBIOS_NAME"), null, QueryConstants.NOT_EQUAL));
            // The HashSet removes repeated domains. For example, three computers in SALES and one
            // in HR give two domains, so each key is registered twice, not four times.
            Set<Object> domains = new HashSet<>(DBUtil.getColumnValuesAsList(DCMDataProvider.getPersistence().get("Resource", criteria).getRows("Resource"), "DOMAIN_NETBIOS_NAME"));
            DCMetaDataAPI metaDataAPI = SoMApiFactoryProvider.getDcMetaDataAPI();
            for (String key : AUDIT_KEYS) {
                for (Object domain : domains) {
                    metaDataAPI.addOrUpdateMetaData(key, customerID, (String) domain);
                }
                // The master repository entry sits outside the domain loop, so it is added once
                // per key whatever the number of domains.
                metaDataAPI.addOrUpdateMasterRepository(key, null, null, DCMetaDataUtil.DS_CUSTOMER_WISE_DATA, customerID);
            }
            // Per-domain generation runs only after all three keys have been registered, so each
            // domain's metadata covers every audit key.
            for (Object domain : domains) {
                metaDataAPI.generateMetaData(customerID, (String) domain, false);
            }
            metaDataAPI.generateMasterMetaData(customerID);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Unable to generate the audit settings files of customer " + customerID, ex);
        }
    }

    /**
     * The workflows of the device control module.
     */
    public static List<String> getDCPModules() {
        // The names come out in the same order as the rows of DAILY_TASKS.
        List<String> modules = new ArrayList<>();
        for (String[] dailyTask : DAILY_TASKS) {
            modules.add(dailyTask[0]);
        }
        return modules;
    }

    /**
     * Disables the schedules of every other workflow.
     */
    public static void retainOnlySpecifiedModules(List<String> modules) {
        try {
            // NOT_IN selects every schedule whose workflow is not in the list. Schedules that are
            // in the list are left untouched, and a disabled one is not re-enabled here.
            DataObject schedules = DCMDataProvider.getPersistence().get("Schedule", new Criteria(Column.getColumn("Schedule", "WORKFLOW_NAME"), modules.toArray(), QueryConstants.NOT_IN));
            Iterator<Row> rows = schedules.getRows("Schedule");
            while (rows.hasNext()) {
                rows.next().set("IS_ENABLED", false);
            }
            // All the changed rows are written back in a single update.
            DCMDataProvider.getPersistence().update(schedules);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Unable to disable the schedules of other modules", ex);
        }
    }

    /**
     * A daily schedule for each workflow, named after it; enabled only when the add-on is.
     */
    public static void createDeviceCtrlSchedulers() {
        for (String[] dailyTask : DAILY_TASKS) {
            // The schedule name and the workflow name are both the first column of the row, and
            // the task class is the second. The enabled flag is read from isDCPAddonEnabled once
            // for each schedule.
            ApiFactoryProvider.getSchedulerAPI().createSchedule(dailyTask[0], dailyTask[0], dailyTask[1], CustomerInfoUtil.isDCPAddonEnabled());
        }
    }

    /**
     * Returns false when the regeneration did not complete.
     */
    public static Boolean regeneratePolicyAndCollections(Long customerID, ArrayList<Long> policyIDs) {
        try {
            // devicecontrol-policy/<id>.json: {"Policy":[{column: value}], "DevicePolicy":[...], ...}
            String[] tables = {"Policy", "DevicePolicy", "DPFileAccessControl"};
            SelectQuery query = new SelectQueryImpl(Table.getTable("Policy"));
            // Left joins keep a policy that has no DevicePolicy row, or no file access rows, in
            // the result with its Policy row.
            query.addJoin(new Join("Policy", "DevicePolicy", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.LEFT_JOIN));
            query.addJoin(new Join("DevicePolicy", "DPFileAccessControl", new String[]{"DEVICE_POLICY_ID"}, new String[]{"DEVICE_POLICY_ID"}, Join.LEFT_JOIN));
            for (String table : tables) {
                query.addSelectColumn(Column.getColumn(table, "*"));
            }
            // The same query is reused for every policy, and only its criteria change from one
            // policy ID to the next.
            for (Long policyID : policyIDs) {
                query.setCriteria(new Criteria(Column.getColumn("Policy", "POLICY_ID"), policyID, QueryConstants.EQUAL));
                DataObject policyDO = DCMDataProvider.getPersistence().get(query);
                JSONObject policyJSON = new JSONObject();
                for (String table : tables) {
                    Iterator<Row> rows = policyDO.getRows(table);
                    while (rows.hasNext()) {
                        Row row = rows.next();
                        JSONObject rowJSON = new JSONObject();
                        // Every column of the table's schema is copied. In org.json, putting a
                        // null value removes the key, so null columns are left out of the row
                        // object.
                        for (String column : RelationalAPI.getInstance().getTableInfo(table).getColumns()) {
                            rowJSON.put(column, row.get(column));
                        }
                        // append collects the rows of a table into an array under the table's
                        // name. A table with no rows gets no key at all.
                        policyJSON.append(table, rowJSON);
                    }
                }
                ApiFactoryProvider.getFileAccessAPI().writeFile(DCMMetaDataUtil.getInstance().getJsonPathForDevicePolicy(customerID, policyID), policyJSON.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The collection IDs are the key set of a map, so a collection linked to two of the
            // listed policies is regenerated only once.
            ArrayList<Long> collectionIds = new ArrayList<>(SMPPolicyDataProvider.getInstance().getCollectionAssociatedToPolicy(policyIDs, false).keySet());
            // Versions and XML are updated for all the collections in one call, before
            // per-collection metadata is generated.
            DCMConfigHandler.getInstance().updateVersionsAndGenerateXml(collectionIds);
            for (Long collectionId : collectionIds) {
                DCMConfigHandler.getInstance().generateDCMMetaData(collectionId, customerID, -1);
            }
            return true;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Unable to regenerate the policies " + policyIDs + " of customer " + customerID, ex);
            return false;
        }
    }

    // File access settings from before allow-encrypted existed (ALLOW_ENCRYPTED null) take its default, true.
    public static void modifyDefaultFASForAllowEncrypted() {
        try {
            // Only rows whose ALLOW_ENCRYPTED is null are selected; rows already set to false stay
            // false.
            DataObject facDO = DCMDataProvider.getPersistence().get("DPFileAccessControl", new Criteria(Column.getColumn("DPFileAccessControl", "ALLOW_ENCRYPTED"), null, QueryConstants.EQUAL));
            Iterator<Row> rows = facDO.getRows("DPFileAccessControl");
            while (rows.hasNext()) {
                rows.next().set("ALLOW_ENCRYPTED", true);
            }
            DCMDataProvider.getPersistence().update(facDO);
            // The parameter is deleted only after the update succeeds. If the update throws, the
            // parameter is kept.
            UESParamUtil.deleteUESParameter("DCP_ALLOW_ENCRYPTED_DEFAULT");
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Unable to apply the allow-encrypted default", ex);
        }
    }
}
