/*
 * Replaces numeric type codes in two table columns with the text DCMBeanProcessService returns for
 * them. After the parent renderer runs, a null value shows "--". WhitelistDetails.ENCRYPT_OPTION
 * and TemporaryAccess.DURATION_TYPE values are parsed as integers and looked up, while other
 * columns keep the parent's output. A parse or lookup error is logged with the view name and the
 * cell shows "--".
 */
package com.me.smp.dcm.core.view.transformer;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.webclient.authorization.NewViewRolecheckerTransformer;
import com.me.smp.dcm.api.v1.service.DCMBeanProcessService;

import java.util.HashMap;
import java.util.logging.Logger;

public class TypeTransformer extends NewViewRolecheckerTransformer
{
    static String sourceClass = TypeTransformer.class.getName();
    static Logger logger = Logger.getLogger("WebClientLogger");

    @Override
    public void renderCell(final TransformerContext tableContext)
    {
        final String sourceMethod = "renderCell";
        ViewContext viewCtx = tableContext.getViewContext();
        String viewName = viewCtx.getUniqueId();
        String displayColumn = tableContext.getDisplayName();
        String columnAlias =  tableContext.getPropertyName();
        SyMLogger.info(logger, sourceClass, sourceMethod, "Entered into StatusTransformer.renderCell() for the viewName: "+viewName+"and displayColumn: "+displayColumn);
        try
        {
            // The parent renderer runs first so the lookups below only replace VALUE.
            super.renderCell(tableContext);
            Object propertyValue = tableContext.getPropertyValue();
            String typeID = (propertyValue == null) ? null : propertyValue.toString();
            final HashMap columnProperties = tableContext.getRenderedAttributes();
            // Null is checked before the column alias, so a null value shows "--" even in columns
            // this class otherwise leaves alone.
            if(typeID==null)
            {
                columnProperties.put("VALUE", "--");
            }else if(columnAlias.equalsIgnoreCase("WhitelistDetails.ENCRYPT_OPTION")){
                // Integer.parseInt throws on non-integer text; the catch then writes "--" instead
                // of a label.
                columnProperties.put("VALUE", DCMBeanProcessService.getInstance().getWhiteListEncryptStatus(Integer.parseInt(typeID)));
            
            }else if(columnAlias.equalsIgnoreCase("TemporaryAccess.DURATION_TYPE")){
                columnProperties.put("VALUE", DCMBeanProcessService.getInstance().getTADurationType(Integer.parseInt(typeID)));
            
            }
            
        }
        catch (Exception ex)
        {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Exception occured while rendering cell value for device control policy view: "+viewName, ex);
            final HashMap columnProperties = tableContext.getRenderedAttributes();
            columnProperties.put("VALUE", "--");
        }
    }
}
