/*
 * Shows, for each policy row, the excluded-user text that DCMDataProvider returns for the policy
 * id in the cell. Any failure shows "--", including a null value, a value that is not numeric, or
 * a provider error.
 */
package com.me.smp.dcm.core.view.transformer;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.webclient.authorization.NewViewRolecheckerTransformer;
import com.me.smp.dcm.core.dataprovider.dcm.DCMDataProvider;

import java.util.HashMap;
import java.util.logging.Logger;

public class PolicyUsersTransformer extends NewViewRolecheckerTransformer
{
    static String sourceClass = PolicyUsersTransformer.class.getName();
    static Logger logger = Logger.getLogger("WebClientLogger");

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
            // A null property value throws on toString, and the catch block renders "--".
            String policyIdStr = tableContext.getPropertyValue().toString();

            HashMap columnProperties = tableContext.getRenderedAttributes();

            if (policyIdStr == null)
            {
                columnProperties.put("VALUE", "--");
            }
            else
            {
                // The cell must hold a decimal long; other text throws and renders "--".
                Long policyID = Long.parseLong(policyIdStr);
                String value = DCMDataProvider.getInstance().getPolicyExcludedUserFromAgent(policyID);
                // The provider's string is placed as returned, with no escaping or null
                // replacement.
                columnProperties.put("VALUE", value);
            }
        }
        catch (Exception ex)
        {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Exception occured while rendering cell value for device control policy view: " + viewName, ex);
            HashMap columnProperties = tableContext.getRenderedAttributes();
            columnProperties.put("VALUE", "--");
        }
    }
}
