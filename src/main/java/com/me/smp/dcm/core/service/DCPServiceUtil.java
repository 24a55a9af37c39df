package com.me.smp.dcm.core.service;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.common.collections.SMPPolicyDataProvider;
import com.me.smp.common.util.UESParamUtil;
import com.me.smp.dcm.core.dataprovider.dcm.DCMDataProvider;
import com.me.smp.dcm.core.handler.DCMConfigHandler;
import com.me.smp.dcm.core.util.DCMMetaDataUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class DCPServiceUtil {

    private static Logger logger = Logger.getLogger("DCMLogger");

    public static void generateAuditFileAndMeta(Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static List<String> getDCPModules() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void retainOnlySpecifiedModules(List<String> modules) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void createDeviceCtrlSchedulers() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns false when the regeneration did not complete.
     */
    public static Boolean regeneratePolicyAndCollections(Long customerID, ArrayList<Long> policyIDs) {
        try {
            // devicecontrol-policy/<id>.json: {"Policy":[{column: value}], "DevicePolicy":[...], ...}
            String[] tables = {"Policy", "DevicePolicy", "DPFileAccessControl"};
            SelectQuery query = new SelectQueryImpl(Table.getTable("Policy"));
            query.addJoin(new Join("Policy", "DevicePolicy", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.LEFT_JOIN));
            query.addJoin(new Join("DevicePolicy", "DPFileAccessControl", new String[]{"DEVICE_POLICY_ID"}, new String[]{"DEVICE_POLICY_ID"}, Join.LEFT_JOIN));
            for (String table : tables) {
                query.addSelectColumn(Column.getColumn(table, "*"));
            }
            for (Long policyID : policyIDs) {
                query.setCriteria(new Criteria(Column.getColumn("Policy", "POLICY_ID"), policyID, 0));
                DataObject policyDO = DCMDataProvider.getPersistence().get(query);
                JSONObject policyJSON = new JSONObject();
                for (String table : tables) {
                    Iterator<Row> rows = policyDO.getRows(table);
                    while (rows.hasNext()) {
                        Row row = rows.next();
                        JSONObject rowJSON = new JSONObject();
                        for (String column : RelationalAPI.getInstance().getTableInfo(table).getColumns()) {
                            rowJSON.put(column, row.get(column));
                        }
                        policyJSON.append(table, rowJSON);
                    }
                }
                ApiFactoryProvider.getFileAccessAPI().writeFile(DCMMetaDataUtil.getInstance().getJsonPathForDevicePolicy(customerID, policyID), policyJSON.toString().getBytes(StandardCharsets.UTF_8));
            }
            ArrayList<Long> collectionIds = new ArrayList<>(SMPPolicyDataProvider.getInstance().getCollectionAssociatedToPolicy(policyIDs, false).keySet());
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
            DataObject facDO = DCMDataProvider.getPersistence().get("DPFileAccessControl", new Criteria(Column.getColumn("DPFileAccessControl", "ALLOW_ENCRYPTED"), null, 0));
            Iterator<Row> rows = facDO.getRows("DPFileAccessControl");
            while (rows.hasNext()) {
                rows.next().set("ALLOW_ENCRYPTED", true);
            }
            DCMDataProvider.getPersistence().update(facDO);
            UESParamUtil.deleteUESParameter("DCP_ALLOW_ENCRYPTED_DEFAULT");
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Unable to apply the allow-encrypted default", ex);
        }
    }
}
