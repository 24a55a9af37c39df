/*
 * Supplies data for the device control dashboard graphs by graph name. Count maps come from
 * DCMGraphDataProvider; column entries, area-chart trend data and multi-bar summaries come from
 * DCMCardDataUtil. The data methods read the current customer ID and, apart from getGraphValues,
 * the login ID, then copy selected optional keys from the request map into a Properties object and
 * dispatch on the name. Unhandled names fall back to GraphDataProducer for columns and yield null
 * or empty results elsewhere. getCardNameFromFilter redirects the file-extension views to their
 * group variants when the group filter is on.
 */
package com.me.smp.dcm.core.dashboard;

import com.me.dc.server.factory.DCMApiFactoryProvider;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.webclient.graphs.GraphEntry;
import com.me.devicemanagement.framework.webclient.graphs.data.GraphDataProducer;
import com.me.smp.dcm.core.dataprovider.dcm.DCMGraphDataProvider;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Properties;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DCMGraphDataProducerImpl extends GraphDataProducer {
	    
    /**
     * Returns the parent's chart properties unchanged.
     */
    @Override
    public HashMap<String, String> getChartProps(String name, HashMap props) throws Exception {
        HashMap<String, String> chartProps = super.getChartProps(name, props);
        return chartProps;
    }
    public HashMap<String, Long> getGraphValues(String name, HashMap map) throws Exception {
        HashMap<String, Long> data = null;
        Long techId = null;
        Long custId = null;
        Long graphId = null;
        custId = CustomerInfoUtil.getInstance().getCustomerId();
		// graphId stays null when the map lacks it, and the provider call then receives null.
		if (!map.isEmpty() && map.containsKey("graphId")) {
			graphId = Long.parseLong(map.get("graphId").toString());
		}
// Names match case-insensitively; any other name leaves data null, and null is returned.
if ("policy_whitelist_summary_dcm".equalsIgnoreCase(name)) {
		 data = DCMGraphDataProvider.getInstance().getPolicyWhiteListCounts(graphId, custId);
} else if ("policy_deployment_summary_dcm".equalsIgnoreCase(name)) {
		 data = DCMGraphDataProvider.getInstance().getPolicySystemCounts(graphId, custId);
} else if ("policy_group_deployment_summary_dcm".equalsIgnoreCase(name)) {
		 data = DCMGraphDataProvider.getInstance().getPolicyGroupSystemCounts(graphId, custId);
}
        return data;
    }
    /**
     * Only a FileExtnGroup filter with value "true" in any case switches the view, e.g.
     * "file_extn_to_machine" with value "TRUE" becomes "file_extn_group_to_machine". Any other
     * view or filter keeps the name. filterValue must be present, since toString is called on it.
     */
    public String getCardNameFromFilter(Properties props) throws Exception {
        String sourceMethod = "getCardNameFromFilter";
        String viewName = (String)props.get("viewName");
        Long filterId = (Long)props.get("filterId");
        String valueName = props.get("filterValue").toString();
        String filterName = DCMApiFactoryProvider.getDCMMetaDataApi().getFilterName(filterId);
        if(viewName.equals("file_extn_from_machine")){
            if(filterName.equals("FileExtnGroup") && valueName.equalsIgnoreCase("TRUE")){
                viewName = "file_extn_group_from_machine";
            }
        }
        else if(viewName.equals("file_extn_to_machine")){
            if(filterName.equals("FileExtnGroup") && valueName.equalsIgnoreCase("TRUE")){
                viewName = "file_extn_group_to_machine";
            }
        }
        return viewName;
    }
    @Override
    public LinkedList<GraphEntry> getGraphColumnsWithValues(String graphName, HashMap map) throws Exception {
        LinkedList<GraphEntry> graphEntries = new LinkedList<GraphEntry>();
        Long resourceId = null;
        Properties properties = new Properties();
        // Each optional key is copied only when present, so missing keys leave no entry in the
        // properties.
        if (!map.isEmpty() && map.containsKey("resourceId")) {
            resourceId = Long.parseLong(map.get("resourceId").toString());
        }
        if (!map.isEmpty() && map.containsKey("componentId")) {
            properties.put("componentId", map.get("componentId"));
        }
        if (!map.isEmpty() && map.containsKey("dashType")) {
            properties.put("dashType", map.get("dashType"));
        }
        if (!map.isEmpty() && map.containsKey("graphFilterVal")) {
            properties.put("graphFilterVal", map.get("graphFilterVal"));
        }
        Long custId = CustomerInfoUtil.getInstance().getCustomerId();
        Long techId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();

        switch (graphName) {
        case "file_extn_from_machine":
            properties.put("custId", custId);
            properties.put("techId", techId);
            // Keep this exact "fromMacine" spelling in every branch, since it is the key handed to
            // DCMCardDataUtil.
            properties.put("fromMacine", Boolean.TRUE);
            // Both file-extension column graphs share one method; direction is carried only by the
            // fromMacine flag, TRUE here and FALSE for the to-machine view.
            graphEntries = DCMCardDataUtil.getInstance().getFileCountByExtnGraphEntries(properties);
            break;

        case "file_extn_to_machine":
            properties.put("custId", custId);
            properties.put("techId", techId);
            properties.put("fromMacine", Boolean.FALSE);
            graphEntries = DCMCardDataUtil.getInstance().getFileCountByExtnGraphEntries(properties);
            break;
        case "file_extn_group_from_machine":
            properties.put("custId", custId);
            properties.put("techId", techId);
            properties.put("fromMacine", Boolean.TRUE);
            graphEntries = DCMCardDataUtil.getInstance().getFileCountByExtnGroupGraphEntries(properties);
            break;

        case "file_extn_group_to_machine":
            properties.put("custId", custId);
            properties.put("techId", techId);
            properties.put("fromMacine", Boolean.FALSE);
            graphEntries = DCMCardDataUtil.getInstance().getFileCountByExtnGroupGraphEntries(properties);
            break;
        case "computer_block_device":
            properties.put("custId", custId);
            properties.put("techId", techId);
            graphEntries = DCMCardDataUtil.getInstance().getBlockedDeviceCountByComputer(properties);
            break;
        case "user_block_device":
            properties.put("custId", custId);
            properties.put("techId", techId);
            graphEntries = DCMCardDataUtil.getInstance().getBlockedDeviceCountByUser(properties);
            break;
        // Unknown graph names go to the parent producer with the original map, not the built
        // properties.
        default:
            graphEntries = super.getGraphColumnsWithValues(graphName, map);
        }
        return graphEntries;
    }
    
    public JSONArray getGraphDataForAreaMap(String graphName, HashMap map) throws Exception {
    	
    	
    	Long custId = CustomerInfoUtil.getInstance().getCustomerId();
        Long techId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
        JSONArray chartDataArray=new JSONArray();
        JSONObject chartObj = new JSONObject();
     
        // The result is a one-element array holding an object with type "area" and data set to an
        // array wrapping the trend array, i.e. [{"type":"area","data":[[...]]}].
        chartObj.put("type", "area");
        Properties properties = new Properties();

        if (!map.isEmpty() && map.containsKey("componentId")) {
            properties.put("componentId", map.get("componentId"));
        }
        if (!map.isEmpty() && map.containsKey("dashType")) {
            properties.put("dashType", map.get("dashType"));
        }
        if (!map.isEmpty() && map.containsKey("graphFilterVal")) {
            properties.put("graphFilterVal", map.get("graphFilterVal"));
        }
        JSONArray dataArray = new JSONArray();
        // For any other graph name the inner array stays empty, giving data [[]].
        switch (graphName) {
        case "device_connect_trend":
                properties.put("custId", custId);
                properties.put("techId", techId);
                dataArray = DCMCardDataUtil.getInstance().getDeviceTrendsCount(properties);
                break;
        case "new_device_connect_trend":
            	properties.put("custId", custId);
                properties.put("techId", techId);
                // The new-device trend reuses the same count method with onlyNew set, so both
                // graphs take the same filters.
                properties.put("onlyNew", Boolean.TRUE);
                dataArray = DCMCardDataUtil.getInstance().getDeviceTrendsCount(properties);
                break;
        }
        JSONArray dataArrOuter=new JSONArray();
    	dataArrOuter.add(dataArray);
        chartObj.put("data",dataArrOuter);	
    	
        chartDataArray.add(chartObj);
    	return chartDataArray;
    }

    /**
     * Unlike the other methods, the login ID goes under the key "loginId" and no request-map
     * entries are copied; an unknown name returns an empty array.
     */
    public JSONArray getGraphDataForMultipleBar(String name, HashMap map) throws Exception {
        JSONArray chartData = new JSONArray();
        long custId = CustomerInfoUtil.getInstance().getCustomerId();
        long loginId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();;
        Properties properties = new Properties();
        switch(name){
        case "device_restrictions_summary":
            properties.put("custId", custId);
            properties.put("loginId", loginId);
            chartData = DCMCardDataUtil.getInstance().getDeviceRestrictionsSummary(properties);
            break;
        }
        return chartData;
    }
}
