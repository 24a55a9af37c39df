/*
 * Shows how many supported device types fit inside a row's device type bitmask. The constructor
 * builds the list of supported devices once for each instance. It reads a cache entry when one is
 * present and otherwise asks the DCM data provider. renderCell then scans that list for every cell
 * it renders. Failures render "0".
 */
package com.me.smp.dcm.core.view.transformer;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.webclient.authorization.NewViewRolecheckerTransformer;
import com.me.smp.dcm.api.v1.model.SupportedDeviceBean;
import com.me.smp.dcm.core.dataprovider.dcm.DCMDataProvider;
import com.me.smp.dcm.core.dataprovider.dcm.IDCMDataProvider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeviceCountTransformer extends NewViewRolecheckerTransformer
{
    static String sourceClass = DeviceCountTransformer.class.getName();
    static Logger logger = Logger.getLogger("WebClientLogger");
    /**
     * Set only by the constructor. If the fetch throws SQLException it stays null, renderCell's
     * loop then throws, and its catch block renders "0".
     */
    private List<SupportedDeviceBean> supportedDeviceBeans = null;

    public DeviceCountTransformer(){
        try {
            List<HashMap<String,Object>> mapList;
            IDCMDataProvider dcmDataProvider = DCMDataProvider.getInstance();
            // Prefer the cached supported device list, fall back to the data provider
            if (ApiFactoryProvider.getCacheAccessAPI().getCache("SDCT", 2) != null) {
                // The cached object is cast unchecked to a list of maps; an entry of another type
                // fails here with ClassCastException, which the catch below does not handle.
                mapList = (List<HashMap<String,Object>>) ApiFactoryProvider.getCacheAccessAPI().getCache("SDCT", 2);
            }
            else {
                mapList = dcmDataProvider.getSupportedDevices(Boolean.FALSE);
            }
            supportedDeviceBeans = new ArrayList<SupportedDeviceBean>();
            // Each row map becomes one bean through fillDataFromMap, in list order.
            for(HashMap<String,Object> map: mapList){
                SupportedDeviceBean supportedDeviceBean = new SupportedDeviceBean();
                supportedDeviceBean.fillDataFromMap(map);
                supportedDeviceBeans.add(supportedDeviceBean);
            }
        }
        catch (SQLException e) {
            logger.log(Level.SEVERE, "Exception in supported device fetch of TA {0}", e);
        }
    }
    @Override
    public void renderCell(TransformerContext tableContext)
    {
        String sourceMethod = "renderCell";
        ViewContext viewCtx = tableContext.getViewContext();
        String viewName = viewCtx.getUniqueId();
        String displayColumn = tableContext.getDisplayName();
        SyMLogger.info(logger, sourceClass, sourceMethod, "Entered into StatusTransformer.renderCell() for the viewName: " + viewName + "and displayColumn: " + displayColumn);
        int count = 0;
        try
        {
            super.renderCell(tableContext);
            String typeID = tableContext.getPropertyValue().toString();

            HashMap columnProperties = tableContext.getRenderedAttributes();

            if (typeID == null)
            {
                columnProperties.put("VALUE", "0");
            }
            else
            {
                // The cell value is read as a long bitmask; text that is not numeric throws and
                // the cell renders "0".
                Long deviceTypeMask = Long.parseLong(typeID);
                for(SupportedDeviceBean supporteddevice: supportedDeviceBeans)
                {
                    // A device counts when all of its ID bits are set in the mask. Mask 6 (binary
                    // 110) with IDs 2, 4 and 1: 2 and 4 count, but 1 & 6 is 0, so the count is 2.
                    // An ID of 0 always matches.
                    if ((supporteddevice.getSupportedDeviceID() & deviceTypeMask) == supporteddevice.getSupportedDeviceID()) {
                            count++;
                    }
                }
                // The count is stored as an Integer, while both fallbacks store the string "0".
                columnProperties.put("VALUE", count);
            }

        }
        catch (Exception ex)
        {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Exception occured while rendering cell value for device control policy view: " + viewName, ex);
            HashMap columnProperties = tableContext.getRenderedAttributes();
            columnProperties.put("VALUE", "0");

        }
    }
}
