/*
 * Turns a temporary-access status value into a localized label for one table cell. After the
 * parent renderer runs, a null value shows yet-to-apply. For the
 * TempAccessStatus.IS_AGENT_DEPLOYED_ACCESS column, the value has its i18n markers removed and is
 * localized. If it then equals the localized success text, the row's applied time and duration
 * columns are compared with the current clock to choose expired, active, yet-to-execute or
 * unknown. Revoked text maps to the revoked label and anything else to yet-to-apply. Errors are
 * logged and the cell falls back to the smp.status.ytdeploy message.
 */
package com.me.smp.dcm.core.view.transformer;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.i18n.I18N;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.webclient.authorization.NewViewRolecheckerTransformer;

import java.util.HashMap;
import java.util.logging.Logger;

public class TempAccessStatusTransformer extends NewViewRolecheckerTransformer
{
    static String sourceClass = TempAccessStatusTransformer.class.getName();
    static Logger logger = Logger.getLogger("WebClientLogger");

    @Override
    public void renderCell(final TransformerContext tableContext)
    {
        final String sourceMethod = "renderCell";
        ViewContext viewCtx = tableContext.getViewContext();
        String viewName = viewCtx.getUniqueId();
        String displayColumn = tableContext.getDisplayName();
        String columnAlias =  tableContext.getPropertyName();
        SyMLogger.debug(logger, sourceClass, sourceMethod, "Entered into TempAccessStatusTransformer.renderCell() for the viewName: "+viewName+"and displayColumn: "+displayColumn);
        try
        {
            // The parent renderer runs first; the branches below overwrite only VALUE.
            super.renderCell(tableContext);
            Object propertyValue = tableContext.getPropertyValue();
            String accessStatus = (propertyValue == null) ? null : propertyValue.toString();
            final HashMap columnProperties = tableContext.getRenderedAttributes();
            // A null value shows yet-to-apply for any column; a non-null value in any other column
            // leaves the parent's output as it is.
            if(accessStatus==null)
            {
                columnProperties.put("VALUE", I18N.getMsg("smp.dcm.yet_to_apply"));
            }else if(columnAlias.equalsIgnoreCase("TempAccessStatus.IS_AGENT_DEPLOYED_ACCESS")){
                // The stored value can wrap a message key in [i18n] and [/i18n] markers; removing
                // both and passing the rest to I18N.getMsg gives text that can be compared with
                // the localized labels below.
                accessStatus = I18N.getMsg(accessStatus.toString().replace("[/i18n]", "").replace("[i18n]", ""));   
                if(accessStatus.trim().equalsIgnoreCase(I18N.getMsg("dc.common.SUCCESS"))){
                    // A missing APPLIED_TIME becomes -1, so the check below treats it like zero
                    // and shows yet-to-apply.
                    Long appliedTime = ((tableContext.getAssociatedPropertyValue("TempAccessStatus.APPLIED_TIME")==null) ? -1l : 
                        ((Long)tableContext.getAssociatedPropertyValue("TempAccessStatus.APPLIED_TIME")));                        

                    if(appliedTime <1){
                        columnProperties.put("VALUE", I18N.getMsg("smp.dcm.yet_to_apply"));
                    }                
                    else{
                        Long currentTime = System.currentTimeMillis();
                        Integer durationType =((tableContext.getAssociatedPropertyValue("TemporaryAccess.DURATION_TYPE")==null) ? -1 : 
                            ((Integer)tableContext.getAssociatedPropertyValue("TemporaryAccess.DURATION_TYPE")));
                        long durationInMinutes, durationInMilliseconds;

                        // Duration type 1 is a length in minutes counted from the applied time.
                        // For example, applied at 1,000,000 ms with 30 minutes gives an end of
                        // 1,000,000 + 1,800,000 = 2,800,000 ms, and after that the label is
                        // expired. A missing duration counts as 0, so any applied time already in
                        // the past shows expired.
                        if(durationType==1){
                            durationInMinutes = ((tableContext.getAssociatedPropertyValue("TemporaryAccess.DURATION")==null) ? 0l :
                                ((Long)tableContext.getAssociatedPropertyValue("TemporaryAccess.DURATION")));
                            durationInMilliseconds = durationInMinutes * 60l * 1000l;
                            if(appliedTime+durationInMilliseconds < currentTime){
                                columnProperties.put("VALUE", I18N.getMsg("dc.common.EXPIRED"));
                            }
                            else{
                                columnProperties.put("VALUE", I18N.getMsg("dc.common.Active"));
                            }

                        }
                        else if (durationType==2){
                            // Duration type 2 is a fixed window from DURATION_FROM to DURATION_TO
                            // compared directly with the clock. A missing or non-positive bound
                            // gives unknown; otherwise the tests run in order: past the end is
                            // expired, inside the window active, before the start yet-to-execute.
                            Long durationTo =((tableContext.getAssociatedPropertyValue("TemporaryAccess.DURATION_TO")==null) ? 0l :
                                ((Long)tableContext.getAssociatedPropertyValue("TemporaryAccess.DURATION_TO")));

                            Long durationFrom =((tableContext.getAssociatedPropertyValue("TemporaryAccess.DURATION_FROM")==null) ? 0l :
                                ((Long)tableContext.getAssociatedPropertyValue("TemporaryAccess.DURATION_FROM")));

                            if(durationTo<1 || durationFrom<1){
                                columnProperties.put("VALUE", I18N.getMsg("dc.common.UNKNOWN")); 
                            }

                            else if(durationTo<currentTime){
                                columnProperties.put("VALUE", I18N.getMsg("dc.common.EXPIRED"));
                            }
                            else if( durationFrom <= currentTime && currentTime <= durationTo){
                                columnProperties.put("VALUE", I18N.getMsg("dc.common.Active"));                                    
                            }
                            else if(currentTime < durationFrom){
                                columnProperties.put("VALUE", I18N.getMsg("smp.common.yet_to_exec"));
                            }

                        }
                        else{

                            // Any other duration type, including a missing one read as -1, shows
                            // unknown.
                            columnProperties.put("VALUE", I18N.getMsg("dc.common.UNKNOWN"));                        
                        }
                    }
                    
                }
                else if (accessStatus.trim().equalsIgnoreCase(I18N.getMsg("smp.status.revoked")) || accessStatus.trim().equalsIgnoreCase("smp.status.revoked")){                    
                    columnProperties.put("VALUE", I18N.getMsg("smp.status.revoked"));                        
                }
                else{
                    columnProperties.put("VALUE", I18N.getMsg("smp.dcm.yet_to_apply"));                
                }

            }
            
        }
        catch (Exception ex)
        {
            SyMLogger.error(logger, sourceClass, sourceMethod, "Exception occured while rendering cell value for TempAccessStatusTransformer view: "+viewName, ex);
            final HashMap columnProperties = tableContext.getRenderedAttributes();
            // The fallback's own I18N lookup is wrapped separately so a second failure is only
            // logged, and VALUE keeps whatever it already held.
            try{
                
                columnProperties.put("VALUE", I18N.getMsg("smp.status.ytdeploy"));  
            }catch(Exception e){
                SyMLogger.error(logger, sourceClass, sourceMethod, "Exception occured while I18N conversion value for TempAccessStatusTransformer view: "+viewName, e);
            }
            
        }
    }
}
