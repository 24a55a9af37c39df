/*
 * Runs the follow-up step after an add-on operation: when the operation type equals
 * ENABLE_DCP_AGENT it enables the DCP driver for USB configuration, and any exception is logged
 * instead of thrown.
 */
package com.me.smp.dcm.core.addon;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DCMAddonPostOperationTask implements AddonsPostOperationTask{

	Logger logger = Logger.getLogger("DCMLogger");
	
	@Override
	public void addonsOperation(Integer operationType) {
		try{
			if(operationType.equals(ENABLE_DCP_AGENT)){
				DCMAddonHandler.getInstance().enableDCPDriverForUSBConfiguration();
			}
		}catch(Exception ex){
			logger.log(Level.SEVERE, "Exception occurred in Class : DCMAddonPostOperationTask :: "
	 				+ " Method : addonsOperation." ,ex);
		}
	}
	
}
