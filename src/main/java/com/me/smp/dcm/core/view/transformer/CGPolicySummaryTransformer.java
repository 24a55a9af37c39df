/*
 * Renders cells of policy summary tables. For the policy name column in three named views it sets
 * the shown value to the policy name and adds a JSON payload with a client-side link to that
 * policy's summary page. For the DEPLOYED_STATUS column in any view it turns device and applied
 * counts into a localized status. The superclass renderCell runs first, so these entries are added
 * to the attributes it has already rendered. Any exception sets the cell value to "--".
 */
package com.me.smp.dcm.core.view.transformer;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.i18n.I18N;
import com.adventnet.iam.xss.IAMEncoder;
import com.me.devicemanagement.framework.webclient.authorization.NewViewRolecheckerTransformer;
import com.me.smp.common.api.v1.model.StatusBean;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class CGPolicySummaryTransformer extends NewViewRolecheckerTransformer
{
    private Logger logger = Logger.getLogger("WebClientLogger");
    /**
     * Put in front of every log message so each line names this class.
     */
    private static String sourceClass = CGPolicySummaryTransformer.class.getName();
    @Override
    public void renderCell(TransformerContext tableContext)
    {
        String sourceMethod = "renderCell";
        ViewContext viewCtx = tableContext.getViewContext();
        String viewName = viewCtx.getUniqueId();
        // Fetched before the try block so that the catch block can write the "--" fallback into
        // the same attribute map the view reads.
        HashMap columnProperties = tableContext.getRenderedAttributes();

        try
        {
            super.renderCell(tableContext);

            // columnAlias is not declared in this class, so it is an inherited field. It is set
            // here so the catch block's log can name the column. If a failure comes before this
            // line, the log shows whatever the field held before.
            columnAlias = tableContext.getPropertyName();
            String displayColumn = tableContext.getDisplayName();
            StatusBean statusBean=new StatusBean();
            logger.info(sourceClass + " : " + sourceMethod + ":: Entered into the viewName: " + viewName + "and displayColumn: " + displayColumn);
            // The view name is matched ignoring case for two views, while the column alias must
            // match exactly.
            if ((viewName.equalsIgnoreCase("BLMCGPolicySummaryView") || viewName.equalsIgnoreCase("BLMDynamicGroupDeployView")) && columnAlias.equals("Policy.POLICY_NAME"))
            {
                //Fetching row and column values
                String policyName = tableContext.getPropertyValue().toString();
                // The cast needs a Long. String.valueOf on a null Long gives the text "null",
                // which then goes into the link path.
                Long policyId = (Long) tableContext.getAssociatedPropertyValue("Policy.POLICY_ID");
                JSONObject payload = new JSONObject();

                columnProperties.put("VALUE", policyName);
                // The id is URL-encoded before it is joined into the path, so id 42 gives a link
                // ending in "/policy/42/summary".
                payload.put("redirectLink", "/webclient#/uems/bitlocker/manage/policies/policy/" + IAMEncoder.encodeURL(String.valueOf(policyId)) + "/summary");
                columnProperties.put("PAYLOAD", payload);
            }
            // This is a separate if, not an else-if, and the view name must match with case here.
            if(viewName.equals("DCPCGPolicySummaryView") && columnAlias.equals("Policy.POLICY_NAME")){
                String policyName = tableContext.getPropertyValue().toString();
                Long policyId = (Long) tableContext.getAssociatedPropertyValue("Policy.POLICY_ID");
                JSONObject payload = new JSONObject();

                columnProperties.put("VALUE", policyName);
                payload.put("redirectLink", "/webclient#/uems/device-control/manage/policies/policy/" + IAMEncoder.encodeURL(String.valueOf(policyId)) + "/summary");
                columnProperties.put("PAYLOAD", payload);
            }
            // Matched ignoring case and for every view, so any view with this column gets the
            // derived status.
            if (columnAlias.equalsIgnoreCase("DEPLOYED_STATUS")) {
                // A missing count is taken as 0. A count is parsed from its string form, so text
                // that is not an integer throws NumberFormatException, and the catch block turns
                // that into "--".
                Integer deviceCount = tableContext.getAssociatedPropertyValue("DEVICE_COUNT") != null ?
                        Integer.parseInt(tableContext.getAssociatedPropertyValue("DEVICE_COUNT").toString()) : 0;
                Integer appliedDeviceCount = tableContext.getAssociatedPropertyValue("APPLIED_COUNT") != null ?
                        Integer.parseInt(tableContext.getAssociatedPropertyValue("APPLIED_COUNT").toString()) : 0;

                // Zero applied gives yet-to-apply. Equal non-zero counts give success. More
                // devices than applied gives in progress, for example 5 devices with 3 applied.
                // When applied is more than the device count, no status is set here.
                if(appliedDeviceCount != 0){
                    // equals compares the Integer values, not object identity.
                    if(deviceCount.equals(appliedDeviceCount)){
                        statusBean.setStatus(I18N.getMsg("blm.applied_success"));
                    }else if(deviceCount > appliedDeviceCount){
                        statusBean.setStatus(I18N.getMsg("smp.common.inprogress"));
                    }
                }
                else{
                    statusBean.setStatus(I18N.getMsg("blm.yet_to_apply"));
                }
                // Only the status is set in this method. With a null class path the status text
                // becomes VALUE; otherwise it is shown as styled prefix text and VALUE is left
                // empty.
                if(statusBean.getClassPath()==null)
                {
                    columnProperties.put("VALUE", statusBean.getStatus());
                    
                }
                else
                {
                    columnProperties.put("VALUE","");
                    columnProperties.put("PREFIX_TEXT", statusBean.getStatus());
                    columnProperties.put("PREFIX_TEXT_CSS", statusBean.getClassPath());
                }
            }
        }
        catch (Exception ex)
        {
            logger.log(Level.SEVERE, sourceClass+" : "+sourceMethod+":: Exception while using transformer for the column name: " + columnAlias,ex);
            columnProperties.put("VALUE", "--");

        }
    }
}
