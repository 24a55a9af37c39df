/*
 * Increments usage counters stored through METrackJSONFileUtil. One method counts policy creation
 * by users without the DeviceControlMgmt_Admin role, split by OS type, and the other counts
 * whatever status key it is given. Each counter is read, set to 1 when missing or incremented
 * otherwise, and written back. Failures are only logged.
 */
package com.me.smp.dcm.core.metracking;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.smp.common.util.METrackJSONFileUtil;

import java.util.List;
import java.util.logging.Logger;

public class METrackerDeviceControlService
{

    private Logger logger = Logger.getLogger("METrackLog");
    private String sourceClass = "METrackerDeviceControlService";

    public void updateTechPolicyCreationCount(final int osType)
    {
        final String sourceMethod = "updateTechPolicyCreationCount";
        try
        {
            final List<String> applicableRoles = ApiFactoryProvider.getAuthUtilAccessAPI().getRoles();
            if (!applicableRoles.contains("DeviceControlMgmt_Admin"))
            {
                // osType 1 updates Tech_Req and 2 updates MAC_Tech_Req; any other value changes
                // nothing.
                if (osType == 1)
                {
                    final Object reqCount = METrackJSONFileUtil.getInstance().gettrackingParams("Tech_Req", null);
                    // The stored value is cast to long, so it must come back as a Long; a first
                    // call stores 1, and a stored 5 becomes 6.
                    METrackJSONFileUtil.getInstance().updateJSONParam("Tech_Req", reqCount == null ? 1L : (long) reqCount + 1, null);
                }
                else if (osType == 2)
                {
                    final Object reqCount = METrackJSONFileUtil.getInstance().gettrackingParams("MAC_Tech_Req", null);
                    METrackJSONFileUtil.getInstance().updateJSONParam("MAC_Tech_Req", reqCount == null ? 1L : (long) reqCount + 1, null);

                }
            }
        }
        catch (Exception e)
        {
            SyMLogger.error(logger, sourceClass, sourceMethod, sourceMethod + " Exception : ", e);
        }
    }
    public void updateInstallationPopupEvent(final String status){
        final String sourceMethod = "updateInstallationPopupEvent";
        try{
            // The status string itself is the counter key, so each distinct status gets its own
            // count.
            Object reqCount = METrackJSONFileUtil.getInstance().gettrackingParams(status, null);
            METrackJSONFileUtil.getInstance().updateJSONParam(status, reqCount==null ? 1L : (long)reqCount+1, null);
        }catch (Exception e) {
            SyMLogger.error(logger, sourceClass, sourceMethod, sourceMethod + " Exception updateInstallationPopupEvent : ", e);
        }
	}

}
