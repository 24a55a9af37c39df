/*
 * Saves a new temporary access policy as one batch of related rows: a Policy row, a
 * PolicyToCustomerRel row tying it to the current customer, a TemporaryAccess row, and one
 * TemporaryAccessDevice row per device bean. Callers reach the single shared instance through
 * getInstance. After the batch is written, the POLICY_ID held by the policy row is copied into the
 * bean. That id is then given to TemporaryAccessHandler, which produces the encrypted access code
 * for the stored policy.
 */
package com.me.smp.dcm.api.v1.controller;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.dcm.api.v1.model.TemporaryAccessDeviceBean;
import com.me.smp.dcm.api.v1.model.TemporaryAccessWrapperBean;
import com.me.smp.dcm.core.handler.temporaryaccess.TemporaryAccessHandler;

public class DeviceControlController {

    /**
     * Shared instance; getInstance creates it on its first call.
     */
    private static DeviceControlController deviceControlController = null;

    /**
     * Returns the shared instance, creating it the first time it is asked for.
     */
    public static DeviceControlController getInstance() {
        if (deviceControlController == null) {
            deviceControlController = new DeviceControlController();
        }
        return deviceControlController;
    }

    /**
     * Stores a new policy with its customer, then its encrypted access code. Both callers add (isUpdate
     * FALSE). Returns the saved bean with its policyID set.
     */
    public TemporaryAccessWrapperBean addUpdateTemporaryAccessPolicy(TemporaryAccessWrapperBean temporaryAccessWrapperBean, Boolean isUpdate) throws Exception {
        DataObject dataObject = new WritableDataObject();
        Row policyRow = new Row("Policy");
        Row taRow = new Row("TemporaryAccess");
        // Every new policy starts with STATUS 0, which getPolicyStatus in DCMBeanProcessService
        // shows with the draft label.
        policyRow.set("STATUS", 0);
        policyRow.set("CREATED_TIME", temporaryAccessWrapperBean.getCreatedTime());
        policyRow.set("CREATED_BY", temporaryAccessWrapperBean.getCreatedUserID());
        Row customerRow = new Row("PolicyToCustomerRel");
        // The child rows take POLICY_ID from policyRow before anything is written, so the link
        // follows whatever key policyRow holds. They must be filled from policyRow, not from the
        // bean's policyID, which is only set from the row after the update.
        customerRow.set("POLICY_ID", policyRow.get("POLICY_ID"));
        // The customer comes from CustomerInfoUtil's current customer, not from any bean field.
        customerRow.set("CUSTOMER_ID", CustomerInfoUtil.getInstance().getCustomerId());
        taRow.set("POLICY_ID", policyRow.get("POLICY_ID"));
        dataObject.addRow(policyRow);
        dataObject.addRow(customerRow);
        dataObject.addRow(taRow);
        policyRow.set("POLICY_NAME", temporaryAccessWrapperBean.getPolicyName());
        policyRow.set("DESCRIPTION", temporaryAccessWrapperBean.getDescription());
        policyRow.set("POLICY_TYPE", temporaryAccessWrapperBean.getPolicyType());
        policyRow.set("PLATFORM_ID", temporaryAccessWrapperBean.getPlatformID());
        policyRow.set("MODIFIED_TIME", temporaryAccessWrapperBean.getModifiedTime());
        policyRow.set("MODIFIED_BY", temporaryAccessWrapperBean.getModifiedUserID());
        // DURATION below takes durationMinutes, which holds
        // DCMDataConstants.TA_DURATION_FIXED_DEFAULT when the bean was never given a value.
        taRow.set("COMPUTER_ID", temporaryAccessWrapperBean.getComputerID());
        taRow.set("USER_ID", temporaryAccessWrapperBean.getUserID());
        taRow.set("TA_TYPE", temporaryAccessWrapperBean.getTempAccessType());
        taRow.set("DURATION_TYPE", temporaryAccessWrapperBean.getDurationType());
        taRow.set("DURATION", temporaryAccessWrapperBean.getDurationMinutes());
        taRow.set("DURATION_FROM", temporaryAccessWrapperBean.getDurationFrom());
        taRow.set("DURATION_TO", temporaryAccessWrapperBean.getDurationTo());
        taRow.set("EXPIRY_TIME", temporaryAccessWrapperBean.getExpiryTime());
        taRow.set("ALLOWED_DEVICE", temporaryAccessWrapperBean.getAllowedDevice());
        // A null device list throws NullPointerException here, before anything is stored. An empty
        // list stores the policy with no device rows.
        for (TemporaryAccessDeviceBean deviceBean : temporaryAccessWrapperBean.getTemporaryAccessDeviceBeanList()) {
            Row deviceRow = new Row("TemporaryAccessDevice");
            // Links each device row to the TemporaryAccess row through its key, in the same way
            // that row is linked to the policy.
            deviceRow.set("TEMPORARY_ACCESS_ID", taRow.get("TEMPORARY_ACCESS_ID"));
            deviceRow.set("SUPPORTED_DEVICE_ID", deviceBean.getSupportedDeviceID());
            deviceRow.set("DEVICE_INSTANCE_PATH", deviceBean.getDeviceInstancePath());
            deviceRow.set("PARENT_INSTANCE_PATH", deviceBean.getParentInstancePath());
            deviceRow.set("VENDOR_HEX_ID", deviceBean.getVendorHexID());
            deviceRow.set("PRODUCT_HEX_ID", deviceBean.getProductHexID());
            deviceRow.set("SERIAL_NO", deviceBean.getSerialNo());
            deviceRow.set("EXCLUSION_TYPE", deviceBean.getExclusionType());
            dataObject.addRow(deviceRow);
        }
        // A single update call writes the policy, customer link, temporary access and device rows
        // together.
        SyMUtil.getPersistence().update(dataObject);
        // POLICY_ID is read back from the row only after the update, as a Long.
        temporaryAccessWrapperBean.setPolicyID((Long) policyRow.get("POLICY_ID"));
        // Must come after setPolicyID, because the handler is given the id now stored in the bean.
        TemporaryAccessHandler.getInstance().updateNewEncryptedTACode(temporaryAccessWrapperBean.getPolicyID());
        return temporaryAccessWrapperBean;
    }
}
