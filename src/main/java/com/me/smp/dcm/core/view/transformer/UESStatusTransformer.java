/*
 * Renders the UES_STATUS column as a localized enabled or yet-to-enable label after the parent
 * renderer has run; other columns keep the parent's output. Errors are logged with the view name
 * and the cell falls back to the yet-to-enable label.
 */
package com.me.smp.dcm.core.view.transformer;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.i18n.I18N;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.webclient.authorization.NewViewRolecheckerTransformer;

import java.util.HashMap;
import java.util.logging.Logger;

public class UESStatusTransformer extends NewViewRolecheckerTransformer
{
    static String sourceClass = UESStatusTransformer.class.getName();
    static Logger logger = Logger.getLogger("WebClientLogger");

    @Override
    public void renderCell(final TransformerContext tableContext)
    {
        final String sourceMethod = "renderCell";
        ViewContext viewCtx = tableContext.getViewContext();
        String viewName = viewCtx.getUniqueId();
        String displayColumn = tableContext.getDisplayName();
        String columnAlias =  tableContext.getPropertyName();
        SyMLogger.debug(logger, sourceClass, sourceMethod, "Entered into UESStatusTransformer.renderCell() for the viewName: "+viewName+"and displayColumn: "+displayColumn);
        try
        {
            // The parent renderer runs first; only VALUE is overwritten for the UES_STATUS column.
            super.renderCell(tableContext);
            Object status = tableContext.getPropertyValue();
            final HashMap columnProperties = tableContext.getRenderedAttributes();           
            if(columnAlias.equalsIgnoreCase("UES_STATUS"))
            {
                // A null status counts as 0 and shows yet-to-enable. Only exactly 1 shows enabled,
                // so 2 or -1 also give yet-to-enable, and non-integer text throws into the catch.
                int componentStatus = (status !=null) ? Integer.parseInt(status.toString()) : 0;
               
                if(componentStatus==1)
                {
                    columnProperties.put("VALUE", I18N.getMsg("dc.security_addon.component.enabled"));
                }else 
                {
                    columnProperties.put("VALUE", I18N.getMsg("dc.security_addon.component.yet_to_enable"));
                    
                }
            }
        }
        catch (Exception ex)
        {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Exception occured while rendering cell value for UESStatusTransformer view: "+viewName, ex);
            final HashMap columnProperties = tableContext.getRenderedAttributes();
            // The fallback's I18N lookup has its own try so a second failure is only logged and
            // VALUE keeps what it already held.
            try{
                
                columnProperties.put("VALUE", I18N.getMsg("dc.security_addon.component.yet_to_enable"));  
            }catch(Exception e){
                SyMLogger.error(logger, sourceClass, sourceMethod, "Exception occured while I18N conversion value for UESStatusTransformer view: "+viewName, e);
            }
            
        }
    }
}
