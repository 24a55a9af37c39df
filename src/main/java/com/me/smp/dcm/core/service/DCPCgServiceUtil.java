/*
 * Reports how a custom group is used by the device control module, as the SMPCGDeployments
 * implementation. For a logged-in user with the DeviceControlMgmt_Read role it fills a
 * CGUsageModuleDetails with the group's Device policy count, a localized label, a view name and a
 * unique name. It returns null when the user lacks that role or any step throws.
 */
package com.me.smp.dcm.core.service;

import com.me.dc.common.api.utils.I18N;
import com.me.devicemanagement.framework.server.authentication.DMUserHandler;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.customgroup.CGUsageModuleDetails;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.common.service.SMPCGDeployments;
import com.me.smp.common.util.SMPDataProviderUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class holds the Custom Group service methods.
 */

public class DCPCgServiceUtil implements SMPCGDeployments {

    private String sourceClass = "DCPCgServiceUtil";
    private static DCPCgServiceUtil dcpCgServiceUtil;
    private static final Logger LOGGER = Logger.getLogger("DCMLogger");

    public static DCPCgServiceUtil getInstance() {
        if (dcpCgServiceUtil == null) {
            dcpCgServiceUtil = new DCPCgServiceUtil();
        }
        return dcpCgServiceUtil;
    }

    @Override
    public CGUsageModuleDetails getCGUsageInModuleDetails(Long customGroupID) {

        String sourceMethod = "getCGUsageInModuleDetails";
        CGUsageModuleDetails cgUsageModuleDetails = new CGUsageModuleDetails();
        try {
            LOGGER.log(Level.INFO, "{0} : {1} : Invoked", new Object[]{sourceClass, sourceMethod});
            Long technicianID = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
            Boolean hasDCPAccess = DMUserHandler.isUserInRole(technicianID, "DeviceControlMgmt_Read");
            // The role is checked for the current login ID on each call, so the result depends on
            // who is logged in.
            if (hasDCPAccess) {
                Integer count = SMPDataProviderUtil.getInstance().getPolicyCountForCG(customGroupID,"Device");
                cgUsageModuleDetails.setCount(count);
                // The count is shown only when nonzero, e.g. 3 appends "(3)" to the label; a null
                // count throws on unboxing and is caught below, which gives null.
                cgUsageModuleDetails.setDisplayName(I18N.getMsg("dc.es_addon.device_ctrl", new Object[0])
                        .concat(count != 0 ? "(" + count + ")" : ""));
                cgUsageModuleDetails.setViewName("DCPCGPolicySummaryView");
                // Unlike the display name, the unique name never carries the count, so it stays
                // the same as the count changes.
                cgUsageModuleDetails.setUniqueName(I18N.getMsg("dc.es_addon.device_ctrl", new Object[0]));

                // The single-view flag is set only when the product is DCP; otherwise it keeps the
                // CGUsageModuleDetails default.
                if (CustomerInfoUtil.isDCPProduct()) {
                    cgUsageModuleDetails.setIsSignleView(Boolean.TRUE);
                }

            } else {
                // Users without the read role get null, the same result as a failure.
                cgUsageModuleDetails = null;
                LOGGER.log(Level.INFO, "{0} : {1}  : User does not have access to DCP module", new Object[]{sourceClass, sourceMethod});
            }
        } catch (Exception ex) {
            LOGGER.log(Level.INFO, sourceClass + " :: " + sourceMethod + "  : Exception occurred", ex);
            cgUsageModuleDetails = null;
        }
        return cgUsageModuleDetails;
    }
}
