/*
 * Fills deployment status and remark cells for resource policy rows. When the cell's own value is
 * null, the DEPLOY_STATUS and DEPLOY_REMARKS columns build a localized message from whether the
 * device has a last contact time and how its policy count compares with its applied count. When
 * the value is present, only the ResourcePolicy.REMARKS column uses it, as a message key. A device
 * with no last contact time gets a fixed message whatever its counts. Any exception shows "--".
 */
package com.me.smp.dcm.core.view.transformer;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.i18n.I18N;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.webclient.authorization.NewViewRolecheckerTransformer;

import java.util.HashMap;
import java.util.logging.Logger;

public class RemarksTransformer extends NewViewRolecheckerTransformer
{
    static String sourceClass = RemarksTransformer.class.getName();
    static Logger logger = Logger.getLogger("WebClientLogger");

    @Override
    public void renderCell(TransformerContext tableContext)
    {
        String sourceMethod = "renderCell";
        ViewContext viewCtx = tableContext.getViewContext();
        String viewName = viewCtx.getUniqueId();
        String displayColumn = tableContext.getDisplayName();
        String columnAlias = tableContext.getPropertyName();
        SyMLogger.info(logger, sourceClass, sourceMethod, "Entered into StatusTransformer.renderCell() for the viewName: " + viewName + "and displayColumn: " + displayColumn);

        try
        {
            super.renderCell(tableContext);
            // The cast needs a String; any other type throws ClassCastException and the cell shows
            // "--".
            String remarksKey = (String) tableContext.getPropertyValue();
            HashMap columnProperties = tableContext.getRenderedAttributes();
            if (remarksKey == null)
            {
                // Written first so that any column other than the two handled below shows "--"
                // when its value is null.
                columnProperties.put("VALUE", "--");
                if(columnAlias.equalsIgnoreCase("DEPLOY_STATUS")){
                    // Only whether the last contact time is present is used; its value is never
                    // read.
                    String lastContact = tableContext.getAssociatedPropertyValue("LAST_CONTACT_TIME") != null ? tableContext.getAssociatedPropertyValue("LAST_CONTACT_TIME").toString() : null;
                    // Both counts must be Integers when present; a missing count is taken as 0.
                    Integer policyCount = tableContext.getAssociatedPropertyValue("POLICY_COUNT") != null ? (Integer) tableContext.getAssociatedPropertyValue("POLICY_COUNT") : 0;
                    Integer appliedPolicyCount = tableContext.getAssociatedPropertyValue("APPLIED_POLICY_COUNT") != null ? (Integer) tableContext.getAssociatedPropertyValue("APPLIED_POLICY_COUNT") : 0;

                    if(lastContact!=null){
                        // Checked in order: both zero is not applicable, zero applied is yet to
                        // apply, policy count at or below applied is success, and more policies
                        // than applied is in progress. For example, 4 policies with 1 applied
                        // gives in progress, and 3 with 3 gives success.
                        if(appliedPolicyCount == 0 && policyCount == 0){
                            columnProperties.put("VALUE", I18N.getMsg("dc.common.NOT_APPLICABLE"));
                        }
                        else if(appliedPolicyCount == 0){
                            columnProperties.put("VALUE", I18N.getMsg("smp.dcm.yet_to_apply"));
                        }
                        else if(policyCount <= appliedPolicyCount){
                            columnProperties.put("VALUE", I18N.getMsg("smp.dcm.applied_success"));
                        }
                        else if(policyCount > appliedPolicyCount){
                            columnProperties.put("VALUE", I18N.getMsg("dc.common.status.in_progress"));
                        }
                        else{
                            columnProperties.put("VALUE", "--");
                        }
                    }
                    else{
                        // With no last contact time, yet-to-apply is shown whatever the counts
                        // are.
                        columnProperties.put("VALUE", I18N.getMsg("smp.dcm.yet_to_apply"));
                    }

                }
                else if(columnAlias.equalsIgnoreCase("DEPLOY_REMARKS")){
                    String lastContact = tableContext.getAssociatedPropertyValue("LAST_CONTACT_TIME") != null ? tableContext.getAssociatedPropertyValue("LAST_CONTACT_TIME").toString() : null;
                    Integer policyCount = tableContext.getAssociatedPropertyValue("POLICY_COUNT") != null ? (Integer) tableContext.getAssociatedPropertyValue("POLICY_COUNT") : 0;
                    Integer appliedPolicyCount = tableContext.getAssociatedPropertyValue("APPLIED_POLICY_COUNT") != null ? (Integer) tableContext.getAssociatedPropertyValue("APPLIED_POLICY_COUNT") : 0;
                    // A missing platform defaults to 1. Platform 1 selects the Windows
                    // not-applicable message and any other value the Mac one.
                    Integer computerPlatformID = tableContext.getAssociatedPropertyValue("Computer.OS_PLATFORM") != null ? (Integer) tableContext.getAssociatedPropertyValue("Computer.OS_PLATFORM") : 1;
                    // Same order of checks as DEPLOY_STATUS but with remark messages; 2 policies
                    // with 0 applied gives the none-applied remark.
                    if(lastContact!=null){
                        if(appliedPolicyCount == 0 && policyCount == 0){
                            columnProperties.put("VALUE", I18N.getMsg(computerPlatformID==1 ? "smp.dcm.remarks.WINDOWS_POLICY_NOT_APPLICABLE" : "smp.dcm.remarks.MAC_POLICY_NOT_APPLICABLE"));
                        }
                        else if(appliedPolicyCount == 0){
                            columnProperties.put("VALUE", I18N.getMsg("smp.dcm.NONE_POLICY_APPLIED"));
                        }
                        else if(policyCount <= appliedPolicyCount){
                            columnProperties.put("VALUE", I18N.getMsg("smp.dcm.ALL_POLICY_APPLIED"));
                        }
                        else if(policyCount > appliedPolicyCount){
                            columnProperties.put("VALUE", I18N.getMsg("smp.dcm.partially_apply"));
                        }
                        else{
                            columnProperties.put("VALUE", "--");
                        }
                    }
                    else{
                        // With no last contact time, the component-not-installed remark is shown.
                        columnProperties.put("VALUE", I18N.getMsg("smp.dcm.DEVICE_COMPONENT_NOT_INSTALLED"));
                    }
                }
            }
            else
            {
                // For any other column with a non-null value, this method writes nothing into the
                // attributes.
                if(columnAlias.equalsIgnoreCase("ResourcePolicy.REMARKS")){
                    // Cast to String here, not converted with toString as above, so a last contact
                    // value of another type throws and the cell shows "--".
                    String lastContact = (String)tableContext.getAssociatedPropertyValue("LAST_CONTACT_TIME");
                    // The cell value itself is the message key, so it must exist in the message
                    // bundle.
                    if(lastContact!=null)
                       columnProperties.put("VALUE", I18N.getMsg(remarksKey));
                    else{
                       columnProperties.put("VALUE", I18N.getMsg("smp.dcm.DEVICE_COMPONENT_NOT_INSTALLED"));
                    }
                }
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
