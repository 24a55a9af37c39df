package com.me.smp.dcm.api.v1.service;

import com.adventnet.persistence.DataObject;
import com.me.smp.dcm.api.v1.model.PolicyCollectionWrapperBean;
import com.me.smp.dcm.api.v1.model.StatusBean;

import java.util.HashMap;
import java.util.Map;

public class DCMBeanProcessService {

    private static DCMBeanProcessService dcmBeanProcessService = null;

    public static DCMBeanProcessService getInstance() {
        if (dcmBeanProcessService == null) {
            dcmBeanProcessService = new DCMBeanProcessService();
        }
        return dcmBeanProcessService;
    }

    public void loadFileArchiveDataIntoTable(Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void generateDeviceAuditJSON(Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void generateFileAuditJSON(Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void generateFileShadowAuditJSON(Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void generateWhiteListJSON(Long whiteListID, Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void generateWhiteListMetaJSON(Long customerID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public StatusBean getPolicyStatus(int statusID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public StatusBean getWhiteListStatus(int statusID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public StatusBean getSystemPolicyStatus(int statusID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public StatusBean getSystemPolicyFilterStatus(int statusID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getDeviceStatus(Long deviceStatusID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getWhiteListEncryptStatus(int encryptOption) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getTADurationType(int durationType) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String encryptJsonData(String jsonData) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String decryptJsonData(String encryptedData) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String convertTemporaryAccessDOToJson(DataObject temporaryAccessDO) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * The value DCMPolicyService puts under "configDetails" for persistModifiedSingleConfig: POLICY_ID -> policy ids,
     * USER_RESOURCE_ID -> excluded user group ids.
     */
    public Map<String, Object> setConfigDetails(PolicyCollectionWrapperBean policyCollectionWrapperBean) {
        Map<String, Object> configDetails = new HashMap<>();
        configDetails.put("POLICY_ID", policyCollectionWrapperBean.getPolicyIDs());
        configDetails.put("USER_RESOURCE_ID", policyCollectionWrapperBean.getExcludedUserGroupIDs());
        return configDetails;
    }
}
