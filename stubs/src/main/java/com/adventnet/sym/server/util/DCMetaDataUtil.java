// Stand-in for the host's com.adventnet.sym.server.util.DCMetaDataUtil: client-data paths under the install folder and metadata XML files.
package com.adventnet.sym.server.util;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.xml.Do2XmlConverter;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class DCMetaDataUtil {

    public static final int DS_CUSTOMER_WISE_DATA = 2;

    private static DCMetaDataUtil dcMetaDataUtil = null;

    protected DCMetaDataUtil() {
    }

    public static DCMetaDataUtil getInstance() {
        if (dcMetaDataUtil == null) {
            dcMetaDataUtil = new DCMetaDataUtil();
        }
        return dcMetaDataUtil;
    }

    /**
     * For example customer 5 gives <install dir>/client-data/5.
     */
    public String getClientDataDir(Long customerID) {
        return SyMUtil.getInstallationDir() + File.separator + "client-data" + File.separator + customerID;
    }

    public String getCollnFolderPath(Long customerID, Long collectionID) {
        return getClientDataDir(customerID) + File.separator + "collections" + File.separator + collectionID;
    }

    public String getXMLFilePathForColln(Long customerID, Long collectionID, String fileName) {
        return getCollnFolderPath(customerID, collectionID) + File.separator + fileName;
    }

    public String getXMLFilePathForDomain(Long customerID, String domainName, String fileName) {
        return getClientDataDir(customerID) + File.separator + "domains" + File.separator + domainName + File.separator + fileName;
    }

    public void generateXML(DataObject dataObject, String xmlFilePath) {
        try (OutputStream outputStream = ApiFactoryProvider.getFileAccessAPI().writeFile(xmlFilePath)) {
            Do2XmlConverter.transform(dataObject, outputStream, "DataObject", true);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
