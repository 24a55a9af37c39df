// Stand-in for the host's metadata file API (the type SoMApiFactoryProvider.getDcMetaDataAPI gives): metadata keys, files and agent settings XML.
package com.me.dc.server.factory;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.devicemanagement.framework.server.exception.SyMException;

import java.io.File;

// domains/<domain>/meta-data.xml lists DomainMetaData rows, master-meta-data.xml MasterMetaData rows.
public class DCMetaDataAPI {

    public String getMetaDataFileNameForKey(String metaDataKey) {
        return metaDataKey + ".xml";
    }

    public String getConfigFileName(Integer configId) throws DataAccessException {
        return (String) DataAccess.get("ConfigList", eq("ConfigList", "CONFIG_ID", configId)).getFirstValue("ConfigList", "CONFIG_FILE_NAME");
    }

    public void addOrUpdateMetaData(String metaDataKey, Long customerID, String domainName) throws SyMException {
        replace(domain(customerID, domainName).and(eq("DomainMetaData", "META_DATA_KEY", metaDataKey)),
                "DomainMetaData", "CUSTOMER_ID", customerID, "DOMAIN_NAME", domainName, "META_DATA_KEY", metaDataKey);
    }

    public void generateMetaData(Long customerID, String domainName, boolean isForced) throws SyMException {
        write("DomainMetaData", domain(customerID, domainName), DCMetaDataUtil.getInstance().getXMLFilePathForDomain(customerID, domainName, "meta-data.xml"));
    }

    public void addOrUpdateMasterRepository(String metaDataKey, String fileName, String filePath, int dataScope, Long customerID) throws SyMException {
        replace(eq("MasterMetaData", "CUSTOMER_ID", customerID).and(eq("MasterMetaData", "META_DATA_KEY", metaDataKey)), "MasterMetaData",
                "CUSTOMER_ID", customerID, "META_DATA_KEY", metaDataKey, "FILE_NAME", fileName, "FILE_PATH", filePath, "DATA_SCOPE", dataScope);
    }

    public void generateMasterMetaData(Long customerID) throws SyMException {
        write("MasterMetaData", eq("MasterMetaData", "CUSTOMER_ID", customerID), DCMetaDataUtil.getInstance().getClientDataDir(customerID) + File.separator + "master-meta-data.xml");
    }

    // <client data dir>/agent-settings.xml: the customer's AgentSettings and AgentPostInstSettings rows.
    public void generateAgentSettingsXML(Long customerId) throws SyMException {
        SelectQuery query = new SelectQueryImpl(Table.getTable("AgentSettings"));
        query.addJoin(new Join("AgentSettings", "AgentPostInstSettings", new String[]{"CUSTOMER_ID"}, new String[]{"CUSTOMER_ID"}, Join.LEFT_JOIN));
        query.addSelectColumn(Column.getColumn("AgentSettings", "*"));
        query.addSelectColumn(Column.getColumn("AgentPostInstSettings", "*"));
        query.setCriteria(eq("AgentSettings", "CUSTOMER_ID", customerId));
        try {
            DCMetaDataUtil.getInstance().generateXML(DataAccess.get(query), DCMetaDataUtil.getInstance().getClientDataDir(customerId) + File.separator + "agent-settings.xml");
        } catch (DataAccessException ex) {
            throw new SyMException(1001, ex);
        }
    }

    private static void replace(Criteria criteria, String table, Object... columnsAndValues) throws SyMException {
        Row row = new Row(table);
        for (int index = 0; index < columnsAndValues.length; index += 2) {
            row.set((String) columnsAndValues[index], columnsAndValues[index + 1]);
        }
        DataObject dobj = new WritableDataObject();
        dobj.addRow(row);
        try {
            DataAccess.delete(criteria);
            DataAccess.add(dobj);
        } catch (DataAccessException ex) {
            throw new SyMException(1001, ex);
        }
    }

    private static void write(String table, Criteria criteria, String xmlFilePath) throws SyMException {
        try {
            DCMetaDataUtil.getInstance().generateXML(DataAccess.get(table, criteria), xmlFilePath);
        } catch (DataAccessException ex) {
            throw new SyMException(1001, ex);
        }
    }

    private static Criteria domain(Long customerID, String domainName) {
        return eq("DomainMetaData", "CUSTOMER_ID", customerID).and(eq("DomainMetaData", "DOMAIN_NAME", domainName));
    }

    private static Criteria eq(String table, String column, Object value) {
        return new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL);
    }
}
