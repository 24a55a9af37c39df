/*
 * For the FileAuditOperation.EVENT_TYPE column, replaces the numeric event type with the localized
 * name of its file audit operation; other columns keep what the superclass rendered. A null type
 * shows the localized unknown text. On failure it tries to show that same text.
 */
package com.me.smp.dcm.core.view.transformer;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.i18n.I18N;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.webclient.authorization.NewViewRolecheckerTransformer;
import com.me.smp.dcm.core.constant.DCMDataDictConstants;

import java.util.HashMap;
import java.util.logging.Logger;

public class EventTypeTransformer extends NewViewRolecheckerTransformer
{
    static String sourceClass = EventTypeTransformer.class.getName();
    static Logger logger = Logger.getLogger("WebClientLogger");

    @Override
    public void renderCell(TransformerContext tableContext)
    {
        String sourceMethod = "renderCell";
        ViewContext viewCtx = tableContext.getViewContext();
        String viewName = viewCtx.getUniqueId();
        String displayColumn = tableContext.getDisplayName();
        String columnAlias = tableContext.getPropertyName();
        SyMLogger.debug(logger, sourceClass, sourceMethod, "Entered into EventTypeTransformer.renderCell() for the viewName: " + viewName + "and displayColumn: " + displayColumn);
        try
        {
            super.renderCell(tableContext);
            if(columnAlias.equalsIgnoreCase("FileAuditOperation.EVENT_TYPE")){
                Object eventType = tableContext.getPropertyValue();
                HashMap columnProperties = tableContext.getRenderedAttributes();
                if (eventType == null)
                {
                    columnProperties.put("VALUE", I18N.getMsg("dc.common.UNKNOWN"));
                }
                else
                {
                    // The id is mapped to a message key through FileAuditOperationTypes, and that
                    // key is then localized. The cast needs an Integer, so any other numeric type
                    // throws and the cell shows unknown.
                    columnProperties.put("VALUE", I18N.getMsg(DCMDataDictConstants.FileAuditOperationTypes.getFileAuditOperationWithId((Integer)eventType)));
                }
            }
        }
        catch (Exception ex)
        {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Exception occured while rendering cell value for EventTypeTransformer view: " + viewName, ex);
            HashMap columnProperties = tableContext.getRenderedAttributes();
            // Nested so that a failure while looking up the fallback message is logged and does
            // not leave renderCell.
            try
            {
                columnProperties.put("VALUE", I18N.getMsg("dc.common.UNKNOWN"));
            }
            catch (Exception e)
            {
                SyMLogger.error(logger, sourceClass, sourceMethod, "Exception occured while I18N conversion value for EventTypeTransformer view: " + viewName, e);
            }
            

        }
    }
}
