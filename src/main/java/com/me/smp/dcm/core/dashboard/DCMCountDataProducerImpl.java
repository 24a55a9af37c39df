/*
 * Builds the count values behind dashboard cards: the card name picks which DCMCardDataUtil counts
 * are fetched, and each count is appended to a JSON array in a fixed order. Every branch passes
 * the current customer ID and login ID in one Properties object, plus the dashboard type and
 * component ID when both are supplied. Failures are logged, and the array built so far is returned
 * instead of an exception.
 */
package com.me.smp.dcm.core.dashboard;

import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.ems.framework.common.core.handler.CardCountDataProvider;

import java.util.Properties;
import java.util.logging.Logger;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;

public class DCMCountDataProducerImpl extends CardCountDataProvider {
    private static String sourceClass = DCMCountDataProducerImpl.class.getName();
    private static Logger logger = Logger.getLogger("DashboardLogger");

    public JSONArray getCountDataArray(String cardName, Properties cardProps) {
        String sourceMethod = "getCountDataArray";
        JSONArray countArray = new JSONArray();
        Properties countProperties = new Properties();
        JSONParser jsonParser = new JSONParser();
        Long techId = null;
        Long custId = null;
        try {
            // To get layout and component ID
            if (cardProps.get("dashType") != null && cardProps.get("componentId") != null) {
                // Both keys are copied only together; if either is missing neither is passed, and
                // machine_policy then takes its non-group branch.
                countProperties.put("dashType", cardProps.get("dashType"));
                countProperties.put("componentId", cardProps.get("componentId"));
            }

            custId = CustomerInfoUtil.getInstance().getCustomerId();
            techId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
            // Read without a default, so the card properties must carry this flag for the two
            // file-transfer cards.
            Boolean isCardFilterApplied = (Boolean) cardProps.get("isCardFilterApplied");
            // An unmatched card name adds nothing, so an empty array is returned.
            switch (cardName) {
            case "file_from_machine":
                // The window starts at one day and is replaced only when a filter is applied and
                // filterValue exists, e.g. "7" gives 7 days. A non-numeric value throws, is logged
                // below, and leaves the array empty.
                Long filterDays = 1L; //By default give one day

                if (isCardFilterApplied) {
                    if (cardProps.get("filterValue") != null) {
                        filterDays = Long.parseLong(cardProps.get("filterValue").toString());
                    }
                }
                countProperties.put("custId", custId);
                countProperties.put("techId", techId);
                countProperties.put("filterDays", filterDays);
                countArray.add(DCMCardDataUtil.getInstance().getFileCountFromMachine(countProperties));
                break;
            case "file_to_machine":
                Long noOfDays = 1L;
                if (isCardFilterApplied) {
                    if (cardProps.get("filterValue") != null) {
                        noOfDays = Long.parseLong(cardProps.get("filterValue").toString());
                    }
                }
                countProperties.put("custId", custId);
                countProperties.put("techId", techId);
                // Same rule as file_from_machine; this window also goes under the filterDays key.
                countProperties.put("filterDays", noOfDays);
                countArray.add(DCMCardDataUtil.getInstance().getFileCountToMachine(countProperties));
                break;
            case "machine_policy":
                countProperties.put("custId", custId);
                countProperties.put("techId", techId);
                // Only the group dashboard type, in any letter case, gets per-group machine counts
                // with and without policy. Every other dashboard gets the totals for machines and
                // trusted devices.
                if (countProperties.get("dashType") != null && countProperties.get("dashType").toString().equalsIgnoreCase("group_dashboard")) {

                    countArray.add(DCMCardDataUtil.getInstance().getMachineCountWithPolicy(countProperties));
                    countArray.add(DCMCardDataUtil.getInstance().getMachineCountWithoutPolicy(countProperties));
                } else {
                    countArray.add(DCMCardDataUtil.getInstance().getMachineCountTotalAndWithoutPolicy(countProperties));
                    countArray.add(DCMCardDataUtil.getInstance().getTrustedDevicesCountTotalAndWithoutPolicy(countProperties));
                }
                break;
            case "device_status":
                countProperties.put("custId", custId);
                countProperties.put("techId", techId);
                countArray.add(DCMCardDataUtil.getInstance().getBlockedDeviceCount(countProperties));
                countArray.add(DCMCardDataUtil.getInstance().getAllowedDeviceCount(countProperties));
                break;
            case "ta_request_count":
                countProperties.put("custId", custId);
                countProperties.put("techId", techId);
                // Array positions follow this order: agent requests, approved, declined, revoked.
                countArray.add(DCMCardDataUtil.getInstance().getAgentTARequestCount(countProperties));
                countArray.add(DCMCardDataUtil.getInstance().getTAApprovedRequestCount(countProperties));
                countArray.add(DCMCardDataUtil.getInstance().getTADeclinedRequestCount(countProperties));
                countArray.add(DCMCardDataUtil.getInstance().getTARevokedRequestCount(countProperties));
                break;
            }
        } catch (Exception ex) {

            // Counts added before the failure stay in the returned array.
            SyMLogger.error(logger, sourceClass, sourceMethod, "Exception while fetching the card count data for the graph: " + cardName, ex);
        }
        return countArray;
    }

}
