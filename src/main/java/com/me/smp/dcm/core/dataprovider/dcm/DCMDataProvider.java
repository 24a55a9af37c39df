package com.me.smp.dcm.core.dataprovider.dcm;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DCMDataProvider implements IDCMDataProvider {

    private static DCMDataProvider dcmDataProvider = null;

    public static DCMDataProvider getInstance() {
        if (dcmDataProvider == null) {
            dcmDataProvider = new DCMDataProvider();
        }
        return dcmDataProvider;
    }

    public static Persistence getPersistence() {
        return SyMUtil.getPersistence();
    }

    /**
     * Every row of SupportedDevices, as "supportedDeviceID" (a bit value) and "name"; the callers
     * all pass false, and the flag selects nothing here.
     */
    @Override
    public List<HashMap<String, Object>> getSupportedDevices(Boolean flag) throws SQLException {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("SupportedDevices"));
        selectQuery.addSelectColumn(Column.getColumn("SupportedDevices", "*"));
        selectQuery.addSortColumn(new SortColumn("SupportedDevices", "SUPPORTED_DEVICE_ID", true));
        List<HashMap<String, Object>> devices = new ArrayList<>();
        try (Connection connection = RelationalAPI.getInstance().getConnection()) {
            DataSet dataSet = RelationalAPI.getInstance().executeQuery(selectQuery, connection);
            while (dataSet.next()) {
                HashMap<String, Object> device = new HashMap<>();
                device.put("supportedDeviceID", dataSet.getValue("SUPPORTED_DEVICE_ID"));
                device.put("name", dataSet.getValue("DEVICE_TYPE_NAME"));
                devices.add(device);
            }
            dataSet.close();
        }
        return devices;
    }

    public boolean isDevicePolicyCollection(Long collectionID) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * OS type of the collection's policies: 1 Windows, 2 Mac, 4 both.
     */
    public Integer osPlatformCollectionContains(Long collectionID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public DataObject getPolicyDeployData(Long collectionID, String policyType) throws DataAccessException {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getPolicyExcludedUserFromAgent(Long policyID) {
        throw new UnsupportedOperationException("not written yet");
    }
}
