/*
 * Turns a raw column value in a device-control table view into display attributes for one cell.
 * After the parent renderer runs, renderCell reads the cell value and column alias and writes
 * VALUE, or PREFIX_TEXT with PREFIX_TEXT_CSS, and sometimes ICON, into the rendered-attributes
 * map. Most branches produce a StatusBean, either fetched from DCMBeanProcessService by integer
 * status or built here with I18N text, and one shared tail copies that bean into the map. Some
 * branches also read other columns of the same row, such as the last contact time or platform IDs.
 * Any exception is logged with the view name and the cell falls back to "--".
 */
package com.me.smp.dcm.core.view.transformer;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.i18n.I18N;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.webclient.authorization.NewViewRolecheckerTransformer;
import com.me.smp.dcm.api.v1.model.StatusBean;
import com.me.smp.dcm.api.v1.service.DCMBeanProcessService;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class StatusTransformer extends NewViewRolecheckerTransformer
{
    /**
     * Class name passed with the logger to SyMLogger so error entries name this transformer.
     */
    static String sourceClass = StatusTransformer.class.getName();
    static Logger logger = Logger.getLogger("WebClientLogger");

    @Override
    public void renderCell(final TransformerContext tableContext)
    {
        final String sourceMethod = "renderCell";
        ViewContext viewCtx = tableContext.getViewContext();
        String viewName = viewCtx.getUniqueId();
        String displayColumn = tableContext.getDisplayName();
        String columnAlias =  tableContext.getPropertyName();
        HttpServletRequest request = viewCtx.getRequest();
        // Only the literal "true" counts as an export; it is used near the end to decide whether
        // the status icon is added.
        String isExport = request.getParameter("isExport"); 
        try
        {
            // The parent renderer runs first so the attributes map already holds its output; the
            // branches below then overwrite VALUE and related keys.
            super.renderCell(tableContext);
            Object status = tableContext.getPropertyValue();
            final HashMap columnProperties = tableContext.getRenderedAttributes();
            // A missing ResourcePolicy.STATUS_ID becomes "-1" so it reaches the resource-policy
            // branch below instead of the plain "--" for null values.
            if(columnAlias.equalsIgnoreCase("ResourcePolicy.STATUS_ID") && status==null)
            {
                status = "-1";
            }
            if(status==null)
            {
                columnProperties.put("VALUE", "--");
            }else if(columnAlias.equalsIgnoreCase("POLICY_STATUS"))
            {
                    // Any value above zero shows the with-policy text; zero or negative shows
                    // without-policy. Non-integer text throws NumberFormatException and the catch
                    // writes "--".
                    if(Integer.parseInt(status.toString()) > 0)
                    {
                        columnProperties.put("VALUE", I18N.getMsg("smp.dcm.with_policy"));
                    }else
                    {
                        columnProperties.put("VALUE", I18N.getMsg("smp.dcm.without_policy"));
                    }
            }else
            {
                String statusID = status.toString();
                StatusBean statusBean;
                if(columnAlias.equalsIgnoreCase("Policy.STATUS"))
                {
                    // For a Policy.STATUS of 0 the row's TemporaryAccess.TA_TYPE can change the
                    // lookup key: a TA_TYPE of 4 makes the service lookup use 4 instead of 0,
                    // while a null or any other type keeps 0.
                    if (Integer.parseInt(statusID) == 0) {
                        Integer taType = (Integer)tableContext.getAssociatedPropertyValue("TemporaryAccess.TA_TYPE");
                        if(taType != null && taType.intValue() == 4)
                            statusID = String.valueOf(4);
                    }
                    statusBean = DCMBeanProcessService.getInstance().getPolicyStatus(Integer.parseInt(statusID));
                }else if(columnAlias.equalsIgnoreCase("WhitelistDetails.WHITELIST_TYPE"))
                {
                    statusBean = DCMBeanProcessService.getInstance().getWhiteListStatus(Integer.parseInt(statusID));
                }else if(columnAlias.equalsIgnoreCase("ResourcePolicy.STATUS_ID"))
                {
                    // Rows with no LAST_CONTACT_TIME always show yet-to-apply, whatever the status
                    // ID.
                    Object lastContact =  tableContext.getAssociatedPropertyValue("LAST_CONTACT_TIME");
                    
                    if(lastContact != null)
                    {
                        // StringUtils.isNumeric accepts digit characters only, so "3" reaches the
                        // service lookup while "-1" (the substitute for a null status) fails it
                        // and falls to the next test. SystemPolicyListView uses the filter-status
                        // lookup; every other view uses the plain system policy status.
                        if(StringUtils.isNumeric(statusID))
                        {
                            if(viewName.equalsIgnoreCase("SystemPolicyListView"))
                            {
                                statusBean = DCMBeanProcessService.getInstance().getSystemPolicyFilterStatus(Integer.parseInt(statusID));
                            }else
                            {
                                statusBean = DCMBeanProcessService.getInstance().getSystemPolicyStatus(Integer.parseInt(statusID));
                            }
                        }else if(statusID.equals("-1") && (viewName.equalsIgnoreCase("SystemPolicyListView")))
                        {
                            // In SystemPolicyListView a "-1" status compares the policy platform
                            // with the computer's OS platform as strings: equal gives
                            // yet-to-apply, different gives not-applicable. A null in either
                            // associated column throws here and the catch writes "--".
                            String policyPlatformID =  tableContext.getAssociatedPropertyValue("Policy.PLATFORM_ID").toString();
                            String resourcePlatformID =  tableContext.getAssociatedPropertyValue("Computer.OS_PLATFORM").toString();
                            if(policyPlatformID.equals(resourcePlatformID))
                            {
                                statusBean = new StatusBean();
                                statusBean.setStatusID(-1);
                                statusBean.setStatus(I18N.getMsg("smp.dcm.yet_to_apply"));
                            }else
                            {
                                statusBean = new StatusBean();
                                statusBean.setStatusID(-1);
                                statusBean.setStatus(I18N.getMsg("dc.common.NOT_APPLICABLE"));
                            }
                            
                        }else
                        {
                            statusBean = new StatusBean();
                            statusBean.setStatusID(-1);
                            statusBean.setStatus(I18N.getMsg("smp.dcm.yet_to_apply"));
                        }
                        
                    }else
                    {
                        statusBean = new StatusBean();
                        statusBean.setStatusID(-1);
                        statusBean.setStatus(I18N.getMsg("smp.dcm.yet_to_apply"));
                    }
                }else if(columnAlias.equalsIgnoreCase("DeviceAuditEvents.EVENT_TYPE"))
                {
                    // Event type 1 shows blocked and 0 allowed, each with its own CSS class; any
                    // other number shows "--" with no class, so the tail writes it to VALUE as
                    // plain text.
                    statusBean = new StatusBean();
                    statusBean.setStatusID(-1); 
                    if(Integer.parseInt(statusID)==1){
                        statusBean.setStatus(I18N.getMsg("smp.dcm.blocked"));
                        statusBean.setClassPath("smp-status--blocked");
                    }
                    else if(Integer.parseInt(statusID)==0){                        
                        statusBean.setStatus(I18N.getMsg("dc.common.ALLOWED"));
                        statusBean.setClassPath("smp-status--allowed");
                    }
                    else{
                        statusBean.setStatus("--");
                    }
                    
                }else if(columnAlias.equalsIgnoreCase("FileAuditOperation.OPERATION_BLOCKED"))
                {
                    statusBean = new StatusBean();
                    statusBean.setStatusID(-1); 
                    // Any positive value counts as blocked; zero or negative counts as allowed.
                    if(Integer.parseInt(statusID)> 0){
                        statusBean.setStatus(I18N.getMsg("smp.dcm.blocked"));
                        statusBean.setClassPath("smp-status--draft");
                    }else{
                        statusBean.setStatus(I18N.getMsg("dc.common.ALLOWED"));
                        statusBean.setClassPath("smp-status--publish");
                    }
                }
                else
                {
                    // Platform columns carry an image path instead of a CSS class: 1 and 2 map to
                    // the two platform icons, any other value shows "--" with no image. With no
                    // class path, the text goes to VALUE and the image to ICON.
                    if(columnAlias.equalsIgnoreCase("Policy.PLATFORM_ID") || columnAlias.equalsIgnoreCase("Computer.OS_PLATFORM")){
                        statusBean = new StatusBean();
                        if(Integer.parseInt(statusID)==1){
                            statusBean.setStatus(I18N.getMsg("dc.common.WINDOWS"));
                            statusBean.setImagePath("/images/dcm/windows.png");
                        }else if(Integer.parseInt(statusID)==2){
                            statusBean.setStatus(I18N.getMsg("dc.common.MAC"));
                            statusBean.setImagePath("/images/dcm/mac.png");
                        }else{
                            statusBean.setStatus("--");
                        }
                    }else{
                        // Any other column alias shows yet-to-apply with the ytp CSS class,
                        // whatever its value.
                        statusBean = new StatusBean();
                        statusBean.setStatusID(-1);
                        statusBean.setStatus(I18N.getMsg("smp.dcm.yet_to_apply"));
                        statusBean.setClassPath("smp-status--ytp");
                    }

                }
                // Beans without a CSS class write their text straight to VALUE; beans with one
                // leave VALUE empty and put the text in PREFIX_TEXT styled by PREFIX_TEXT_CSS.
                if(statusBean.getClassPath() == null)
                {
                    columnProperties.put("VALUE", statusBean.getStatus());
                }else
                { 
                    columnProperties.put("VALUE", "");
                    columnProperties.put("PREFIX_TEXT", statusBean.getStatus());
                    columnProperties.put("PREFIX_TEXT_CSS",statusBean.getClassPath());
                }
                //To set Status Icon                 
                if(statusBean.getImagePath()!= null && !(CustomerInfoUtil.isSAS() && isExport != null && isExport.equals("true"))){
                    tableContext.getRenderedAttributes().put("ICON",statusBean.getImagePath());
                }
            }
            
            
        }
        catch (Exception ex)
        {
            // Reached for any failure above, including NumberFormatException from non-integer
            // values; the cell then shows "--".
            SyMLogger.error(logger, sourceClass, sourceMethod, "Exception occured while rendering cell value for device control policy view: "+viewName, ex);
            final HashMap columnProperties = tableContext.getRenderedAttributes();
            columnProperties.put("VALUE", "--");
        }
    }
}
