/*
 * Fills device instance cells. Path and parent-id columns are shown as they are, and vendor hex,
 * product hex and serial number columns are shown in upper case; for both groups a null or empty
 * value shows "--". Any other column holds a numeric device status id, which DCMBeanProcessService
 * turns into display text. On failure the cell shows the localized no-change message, or "--" if
 * the failure came before that message was loaded.
 */
package com.me.smp.dcm.core.view.transformer;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.i18n.I18N;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.webclient.authorization.NewViewRolecheckerTransformer;
import com.me.smp.dcm.api.v1.service.DCMBeanProcessService;

import java.util.HashMap;
import java.util.logging.Logger;

public class DeviceStatusTransformer extends NewViewRolecheckerTransformer
{
    static String sourceClass = DeviceStatusTransformer.class.getName();
    static Logger logger = Logger.getLogger("WebClientLogger");

    @Override
    public void renderCell(TransformerContext tableContext)
    {
        String sourceMethod = "renderCell";
        ViewContext viewCtx = tableContext.getViewContext();
        String viewName = viewCtx.getUniqueId();
        // The result is discarded.
        tableContext.getDisplayName();
        String columnAlias = tableContext.getPropertyName();
        // Starts as "--" and is replaced by localized text only after the superclass has rendered;
        // if the superclass or the message lookup throws, the catch block writes "--".
        String defaultValue = "--";
        try
        {
            super.renderCell(tableContext);
            defaultValue = I18N.getMsg("smp.dcm.NO_CHANGE");
            HashMap columnProperties = tableContext.getRenderedAttributes();
            if (columnAlias.equalsIgnoreCase("DeviceInstance.DEVICE_INSTANCE_PATH") || columnAlias.equalsIgnoreCase("DeviceInstance.PARENT_DEVICE_INSTANCE_ID") || columnAlias.equalsIgnoreCase("DeviceInstanceDetails.PARENT_DEVICE_INSTANCE_ID"))
            {
                Object currentValue = tableContext.getPropertyValue();
                if(currentValue == null){
                    columnProperties.put("VALUE", "--");
                }
                else {
                    String value = currentValue.toString();
                    // An empty string also shows as "--"; whitespace is not trimmed, so " " is
                    // shown as it is.
                    columnProperties.put("VALUE", value.equals("")? "--" : value);
                }

            }
            else if(columnAlias.equalsIgnoreCase("DeviceInstance.VENDOR_HEX_ID") || columnAlias.equalsIgnoreCase("DeviceInstance.PRODUCT_HEX_ID") || columnAlias.equalsIgnoreCase("DeviceInstance.SERIAL_NUMBER")){
                Object currentValue = tableContext.getPropertyValue();
                if(currentValue == null){
                    columnProperties.put("VALUE", "--");
                }
                else {
                    // Upper-cased with the default locale before the empty check, so "0a5c" shows
                    // as "0A5C".
                    String value = currentValue.toString().toUpperCase();
                    columnProperties.put("VALUE", value.equals("")? "--" : value);
                }
            }
            else
            {
                // A null property value throws on toString here, and the catch block then renders
                // defaultValue.
                String statusID = tableContext.getPropertyValue().toString();
                if (statusID == null)
                {
                    columnProperties.put("VALUE", defaultValue);
                }
                else
                {
                    // Text that is not numeric throws NumberFormatException, which also renders
                    // defaultValue.
                    Long devicestatusID = Long.parseLong(statusID);
                    columnProperties.put("VALUE", DCMBeanProcessService.getInstance().getDeviceStatus(devicestatusID));
                }
            }
        }
        catch (Exception ex)
        {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Exception occured while rendering cell value for device control policy view: " + viewName, ex);
            HashMap columnProperties = tableContext.getRenderedAttributes();
            columnProperties.put("VALUE", defaultValue);

        }
    }
}
