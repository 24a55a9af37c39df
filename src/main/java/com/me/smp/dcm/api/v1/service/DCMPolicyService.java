/*
 * Validates and persists device control policy configurations through the metadata API. One path
 * takes a caller-supplied settings map; the other loads an existing collection for a resource and
 * replaces its details from a wrapper bean. Both paths add the MIME version, turn off immediate
 * deployment for user-type configurations, and derive the deploy action only after that override.
 */
package com.me.smp.dcm.api.v1.service;

import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.configuration.core.SingleConfigUtilCore;
import com.me.dc.server.factory.DCMApiFactoryProvider;
import com.me.dc.uac.api.v1.model.DCUser;
import com.me.smp.dcm.api.v1.model.PolicyCollectionWrapperBean;

import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Logger;

/**
 * DCMPolicyService is use to provide the service related to DCM policy.
 */
public class DCMPolicyService {

    /**
     * Instance of the Logger.
     */
    private static Logger logger = Logger.getLogger("APILogger");

    /**
     * Instance of the DCMPolicyService.
     */
    private static DCMPolicyService dcmPolicyService = null;

    /**
     * Private constructor to create instance of class.
     */
    private DCMPolicyService() {

    }

    /**
     * Returns instance of class.
     *
     * @return DCMPolicyService
     */
    public static DCMPolicyService getInstance() {
        if (dcmPolicyService == null) {
            dcmPolicyService = new DCMPolicyService();

        }
        return dcmPolicyService;
    }


    /**
     * The caller's map is changed in place: mimeVersion and deployAction are added before it goes
     * to persistConfiguration, whose result table is returned unchanged. Input that fails
     * validation for the config ID throws a DCAPIException before anything is written.
     */
    public Hashtable deployConfiguration(int configId, Boolean immediateDeploy, Map configSettingsMap, Long customerID, DCUser dcUser, String mimeVersion) throws DCAPIException {
        boolean isValidProps = SingleConfigUtilCore.getInstance().checkValidApiProps(configSettingsMap, configId);
        if (!isValidProps) {
            throw new DCAPIException(DCAPIErrorCodes.CONFIG_INVALID_INPUT_DATA, "dc.config.errormsg.input_missing");
        }
        configSettingsMap.put("mimeVersion", mimeVersion);
        String configType = (String) configSettingsMap.get("configType");
        // The comparison ignores case, so "user" also disables immediate deployment; this must run
        // before getDeployAction reads the flag.
        if (configType.equalsIgnoreCase("User")) {
            immediateDeploy = false;
        }
        configSettingsMap.put("deployAction", SingleConfigUtilCore.getInstance().getDeployAction(immediateDeploy));
        return DCMApiFactoryProvider.getDCMMetaDataApi().persistConfiguration(customerID, configSettingsMap, dcUser);
    }

    public Hashtable deployModifiedConfiguration(Long customerID, DCUser dcUser, String mimeVersion, Long resourceID, Boolean immediateDeploy, PolicyCollectionWrapperBean policyCollectionWrapperBean) throws DCAPIException {
        Hashtable configFields = new Hashtable();
        configFields.put("mimeVersion", mimeVersion);
        configFields.put("targetType", 2);
        // The lookup fields carry the MIME version and target type; the loaded map's configType
        // then drives the same user-type rule as deployConfiguration.
        Map dataMap = DCMApiFactoryProvider.getDCMMetaDataApi().getCollectionDetails(resourceID, configFields, dcUser);
        dataMap.put("mimeVersion", mimeVersion);
        String configType = (String) dataMap.get("configType");
        dataMap.put("configCategory", 1);
        if (configType.equalsIgnoreCase("User")) {
            immediateDeploy = false;
        }
        dataMap.put("deployAction", SingleConfigUtilCore.getInstance().getDeployAction(immediateDeploy));
        // The bean's policy details overwrite any configDetails entry in the loaded collection, so
        // the persisted config reflects the bean.
        dataMap.put("configDetails", DCMBeanProcessService.getInstance().setConfigDetails(policyCollectionWrapperBean));
        return DCMApiFactoryProvider.getDCMMetaDataApi().persistModifiedSingleConfig(resourceID, customerID, dataMap, dcUser);
    }

}
