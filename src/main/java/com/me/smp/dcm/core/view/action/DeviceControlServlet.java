/*
 * Accepts agent reports posted over HTTP, checks the request, and puts the body on a named
 * processing queue. doPost rejects the request with 403 when the add-on checks fail, when an
 * identifying parameter is flagged by FileUploadUtil, or when the customer or computer cannot be
 * worked out. It then picks the queue type and name from the actionToCall parameter, and reads the
 * body through readRequestData. It fills a DCQueueData and hands it to DCQueueHandler. Any
 * exception on the way is logged and answered with 500, and the request reader is closed in every
 * case.
 */
package com.me.smp.dcm.core.view.action;

import com.adventnet.sym.server.admin.SoMCoreUtil;
import com.me.dc.server.addons.utils.SecurityAddonHandlerUtil;
import com.me.dc.server.factory.DCMApiFactoryProvider;
import com.me.dc.som.core.Computer;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.queue.DCQueueData;
import com.me.devicemanagement.framework.server.queue.DCQueueHandler;
import com.me.devicemanagement.framework.server.util.SecurityUtil;
import com.me.devicemanagement.framework.server.util.SoMADUtil;
import com.me.devicemanagement.framework.webclient.common.FileUploadUtil;
import com.me.devicemanagement.framework.webclient.common.SYMClientUtil;
import com.me.smp.dcm.core.dataprovider.DCMModuleDataProvider;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeviceControlServlet extends HttpServlet
{
    /**
     * Shared by every request this servlet handles; all audit, rejection and error messages go to
     * the "DeviceAuditLogger" logger.
     */
    private static Logger usbLog=Logger.getLogger("DeviceAuditLogger");
	 /**
	  * Passed as a log parameter so messages can name this servlet.
	  */
	 private static String sourceClass = "DeviceControlServlet";
	
	// Reads the whole request body into strBuilder and closes the reader
		public void readRequestData(Reader requestDataReader, StringBuilder strBuilder) throws ServletException,IOException{
			// Holds the char count of the latest read; the loop stops when read returns -1 at end
			// of stream.
			int iReadlen =0;
			try
			{
				// With a null reader strBuilder is left unchanged, and the caller queues an empty
				// string.
				if(requestDataReader != null){		
					// The body is copied in chunks of up to 500 chars, so a 1200-char body takes
					// reads of 500, 500 and 200 before the -1.
					final char[] chBuf = new char[500];
					while((iReadlen = requestDataReader.read(chBuf)) > -1)
					{ 	
						strBuilder.append(chBuf, 0, iReadlen);
					}
				}
			}
			catch(final Exception ex){
				usbLog.log(Level.SEVERE, "[readRequestData] : Exception occured while converting InputSource to DataObject. ", ex);
				// The exception is logged here and then rethrown, so doPost's catch still answers
				// the request with 500.
				throw ex;
			}
			finally{
                
				// The reader is closed after a single pass, so each reader can be read only once;
				// doPost closes it again later, and Reader.close has no effect on a stream that is
				// already closed.
				if(requestDataReader != null){
					try{
						requestDataReader.close();
						
					}catch(final Exception ex){
						usbLog.log(Level.SEVERE, "[readRequestData] : finally Exception occured while converting InputSource to DataObject. ", ex);
					}
				}		
			}
		}
	
	public void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException
	{
		String actionToCall = null;
		String computer = null;
		String domain = null;
		// Default queue, used by actions 2, 8, 10 and 13; actions 3, 7 and 11 replace it with
		// their own queue names.
		String qName = "dcm-data";
		String resourceIdStr = null;
		String remOfficeIdStr = null;
		String customerIdStr = null;
		StringBuilder strBuffer = null;
		Long customerId = null;
		Long postTime = null;
		String osPlatFormStr = null;
		String uniqueValue = null ;
		// Cleared only for unknown action codes; together with isFeatureSupported it decides
		// whether anything is queued at the end.
		boolean IsDataNeedsToBeQueued = true;
		boolean isFeatureSupported = true;
		usbLog.log(Level.INFO,"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~`");
		usbLog.log(Level.INFO,"Device Control Servlet data post`");
		usbLog.log(Level.INFO,"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~`");
		Reader reader = null;
		try{

			// The first gate rejects with 403 only when both are true: the DCP add-on is off and
			// the "DeviceControl" add-on agent is disabled.
			if(!CustomerInfoUtil.isDCPAddonEnabled() && (new SecurityAddonHandlerUtil()).isAddonAgentDisabled("DeviceControl")){
				usbLog.log(Level.WARNING, "{0} : Going to reject the request: DCM Module is Not Enabled", sourceClass);
				response.sendError(HttpServletResponse.SC_FORBIDDEN, "Request Refused");
				return;
            }
			// The reader is set up before the status check, so the finally block can close it on
			// every path, including the failure path, which never reads the body.
			reader = SYMClientUtil.getInstance().getProperEncodedReader(request,reader);
			final String status = request.getParameter("status");
			// A "failed" status (trimmed, any case) is only logged; nothing is queued and no error
			// is sent.
			if(status != null && status.trim().equalsIgnoreCase("failed"))
			{
				usbLog.log(Level.INFO,"Failure data Received");
			}
			else
			{
				usbLog.log(Level.INFO,"Success data received.");

				actionToCall = request.getParameter("actionToCall");
				computer = request.getParameter("computer");
				domain = request.getParameter("domain");
				// The lower-case "resourceid" parameter wins, and "ResourceID" is used only when
				// it is absent.
				resourceIdStr = ((request.getParameter("resourceid") != null)?request.getParameter("resourceid"):request.getParameter("ResourceID"));
				remOfficeIdStr = request.getParameter("remoffId");
				customerIdStr = request.getParameter("customerId");
				uniqueValue = request.getParameter("uniqueValue"); 
				osPlatFormStr = request.getParameter("osPlatform");
				final String servletContext = request.getServletContext().getRealPath("");
				final String requestURI = SecurityUtil.getNormalizedRequestURI(request);
				final String contentType = request.getContentType();
				// Actions still accepted when the DCP add-on is not enabled
				List<String> monitorModeActionCalls = new ArrayList<>();
				monitorModeActionCalls.add(String.valueOf(2));
				monitorModeActionCalls.add(String.valueOf(3));
				monitorModeActionCalls.add(String.valueOf(10));
				monitorModeActionCalls.add(String.valueOf(13));
				if (!CustomerInfoUtil.isDCPAddonEnabled()&& !monitorModeActionCalls.contains(actionToCall)) {
					usbLog.log(Level.WARNING, "{0} : Going to reject the request: DCM Module is Not Enabled", sourceClass);
					response.sendError(HttpServletResponse.SC_FORBIDDEN, "Request Refused");
					return;
				}
				// computer, domain and customerIdStr are later joined into qData.fileName, so any
				// identifying value flagged by FileUploadUtil ends the request with 403 before
				// anything is read.
				if(((computer != null && FileUploadUtil.hasVulnerabilityInFileName(computer))) || ((domain != null) && FileUploadUtil.hasVulnerabilityInFileName(domain)) || (uniqueValue != null && FileUploadUtil.hasVulnerabilityInFileName(uniqueValue))) {
					usbLog.log(Level.WARNING, "{0} : Going to reject the request: computer: {1} domain: {2} uniqueValue:{3}", new Object[]{sourceClass,computer,domain,uniqueValue});
					response.sendError(HttpServletResponse.SC_FORBIDDEN, "Request Refused");
					return;
				}
				if(customerIdStr != null && FileUploadUtil.hasVulnerabilityInFileName(customerIdStr) || ((resourceIdStr != null && FileUploadUtil.hasVulnerabilityInFileName(resourceIdStr)))) {
					usbLog.log(Level.WARNING, "{2} : Going to reject the request: customerIdStr: {0} & resourceIdStr : {1} ", new Object[]{customerIdStr, resourceIdStr ,sourceClass});
					response.sendError(HttpServletResponse.SC_FORBIDDEN, "Request Refused");
					return;
				}
				else{

					// MSP installations must name the customer. Other installations fall back to
					// the default customer, but customerIdStr stays null, so the queue file name
					// then starts with "null-".
					if(customerIdStr == null)
					{
						usbLog.log(Level.INFO,"CustomerId received is NULL !! Hence appending default customerId. ");
						final CustomerInfoUtil customerInfoUtil = CustomerInfoUtil.getInstance(); 
						if(customerInfoUtil.isMSP()){
							usbLog.log(Level.SEVERE, "DeviceControlServlet : This is DC MSP installation : Going to reject the request: CustomerId received is NULL");
							response.sendError(HttpServletResponse.SC_FORBIDDEN, "Request Refused");
							return;
						}
						customerId = customerInfoUtil.getDefaultCustomer();
						usbLog.log(Level.INFO,"Default customer Id is : {0}", new Object[]{customerId});
					}
					else
					{
						// A non-numeric value throws NumberFormatException, which the outer catch
						// turns into a 500.
						customerId = Long.parseLong(customerIdStr);
					}

				}

				// A single timestamp is used both in the file name and as qData.postTime.
				postTime = System.currentTimeMillis();
				final DCQueueData qData = new DCQueueData();
				if(actionToCall != null)
				{
					Long resourceId = 0L;

					// When no resource id is posted, it is looked up from computer, domain and,
					// where the customer uses unique IDs, uniqueValue. A blank value for any
					// required one gives a 403.
					if(resourceIdStr == null || resourceIdStr.trim().equalsIgnoreCase(""))
					{
						boolean isErrorParam = false;
						if(computer == null || computer.trim().equalsIgnoreCase("")){
							isErrorParam = true;
						}
						if(domain == null || domain.trim().equalsIgnoreCase("")){
							isErrorParam = true;

						}
						// The unique-ID status is only queried when computer and domain are both
						// present, thanks to the !isErrorParam short-circuit.
						if(!isErrorParam && SoMADUtil.getInstance().getUniqueIDStatus(customerId) && (uniqueValue == null || uniqueValue.trim().equalsIgnoreCase(""))){
							isErrorParam = true;
						}
						if(isErrorParam)
						{
							usbLog.log(Level.SEVERE,"{0} Computer name or domain name or unqiue value is empty", sourceClass);
							response.sendError(HttpServletResponse.SC_FORBIDDEN, "Request Refused");
							return;

						}
						final Computer computerObj = new Computer(computer, domain, customerId, uniqueValue);
						if((osPlatFormStr != null) && (!osPlatFormStr.isEmpty()))
						{
							// A non-numeric osPlatform makes parseInt throw, and the request ends
							// with 500.
							computerObj.setOsPlatForm(Integer.parseInt(osPlatFormStr));
						}
						resourceId = SoMCoreUtil.getInstance().getManagedCompResourceId(computerObj);
						// The id found by the lookup is turned back into text so that the queue
						// step below parses a single source, resourceIdStr.
						resourceIdStr = resourceId+"";

					}

					if(String.valueOf(2).equalsIgnoreCase(actionToCall))
					{

						strBuffer = new StringBuilder();
						readRequestData(reader, strBuffer);

						usbLog.log(Level.INFO, "Received data : {0}",new Object[]{ strBuffer.toString().length()});
						usbLog.log(Level.INFO, "Going to process Device Audit Report for {0} Resource Name {1} a2c {2}",new Object[]{ resourceIdStr,computer,actionToCall});
						// queueDataType mirrors the action code. The file name follows
						// customer-computer-domain-time, so customer "1", computer "PC1", domain
						// "CORP" and postTime 1000 give "1-PC1-CORP-1000.txt".
						qData.queueDataType = 2;
						qData.queueData = strBuffer.toString();
						qData.fileName = customerIdStr + "-" + computer + "-" + domain + "-" + postTime + ".txt";
						qData.operationValue = actionToCall;
					}
					else if(String.valueOf(3).equalsIgnoreCase(actionToCall))
					{

						strBuffer = new StringBuilder();
						readRequestData(reader, strBuffer);
						usbLog.log(Level.INFO, "Received data : {0}",new Object[]{ strBuffer.toString().length()});
						usbLog.log(Level.INFO, "Going to process Blocked Device Report for {0} Resource Name {1} a2c {2}",
								new Object[]{ resourceIdStr,computer,actionToCall});
						qData.queueDataType = 3;
						qData.queueData = strBuffer.toString();
						qData.fileName = customerIdStr + "-" + computer + "-" + domain + "-" + postTime + ".txt";
						qData.operationValue = actionToCall;
						qName = "dcm-bd-data";
					}
					else if(String.valueOf(7).equalsIgnoreCase(actionToCall))
					{
						// A File Audit report is queued on dcm-fa-data only when the "FA" feature
						// is supported; otherwise the body is read and just logged.
						isFeatureSupported= DCMModuleDataProvider.getInstance().isFeatureSupported("FA");
						strBuffer = new StringBuilder();
						readRequestData(reader, strBuffer);


						usbLog.log(Level.INFO, "Received data : {0}",new Object[]{  strBuffer.toString().length()});
						usbLog.log(Level.INFO, "Going to process File Audit Report for {0} Resource Name {1} a2c {2}",new Object[]{ resourceIdStr,computer,actionToCall});
						qData.queueDataType = 7;
						qData.queueData = strBuffer.toString();
						qData.fileName = customerIdStr + "-" + computer + "-" + domain + "-" + postTime + ".txt";
						qData.operationValue = actionToCall;
						qName = "dcm-fa-data";
					}
					else if(String.valueOf(8).equalsIgnoreCase(actionToCall)) {
						// Action 8 reads the body and sets zaaid to the computer name, but this
						// flag keeps it off every queue; the request only ends in the
						// feature-status log line.
						isFeatureSupported = false ;
						strBuffer = new StringBuilder();
						readRequestData(reader, strBuffer);
						usbLog.log(Level.INFO, "Received data : {0}", new Object[]{strBuffer.toString().length()});
						usbLog.log(Level.INFO, "Going to process discovered content (JSON) for {0} Resource Name {1} a2c {2}", new Object[]{resourceIdStr, computer, actionToCall});
						qData.queueDataType = 8;
						qData.queueData = strBuffer.toString();
						qData.fileName = customerIdStr + "-" + computer + "-" + domain + "-" + postTime + ".txt";
						qData.zaaid = computer;
						qData.operationValue = actionToCall;
					}
					else if(String.valueOf(10).equalsIgnoreCase(actionToCall)) {

						strBuffer = new StringBuilder();
						readRequestData(reader, strBuffer);
						String inputData = strBuffer.toString();
						usbLog.log(Level.INFO, "Received data : {0}",new Object[]{ strBuffer.toString().length()});
						usbLog.log(Level.INFO, "Going to process Device Scan Report for {0} Resource Name {1} a2c {2}",new Object[]{ resourceIdStr,computer,actionToCall});
						qData.queueDataType = 10;
						qData.queueData = inputData;
						qData.fileName = customerIdStr + "-" + computer + "-" + domain + "-" + postTime + ".txt";
						qData.operationValue = actionToCall;
					}
					else if(String.valueOf(11).equalsIgnoreCase(actionToCall)) {
						// File Shadow reports go to dcm-fs-data, gated by the "FS" feature in the
						// same way as action 7.
						isFeatureSupported= DCMModuleDataProvider.getInstance().isFeatureSupported("FS");
						strBuffer = new StringBuilder();
						readRequestData(reader, strBuffer);
						String inputData = strBuffer.toString();
						usbLog.log(Level.INFO, "Received data : {0}",new Object[]{ strBuffer.toString().length()});
						usbLog.log(Level.INFO, "Going to process File Shadow Report for {0} Resource Name {1} a2c {2}",new Object[]{ resourceIdStr,computer,actionToCall});
						qData.queueDataType = 11;
						qData.queueData = inputData;
						qData.fileName = customerIdStr + "-" + computer + "-" + domain + "-" + postTime + ".txt";
						qData.operationValue = actionToCall;
						qName = "dcm-fs-data";
					}else if(String.valueOf(13).equalsIgnoreCase(actionToCall))
					{

						strBuffer = new StringBuilder();
						readRequestData(reader, strBuffer);
						usbLog.log(Level.INFO, "Received data : {0}",new Object[]{ strBuffer.toString().length()});
						usbLog.log(Level.INFO, "Going to process New Device Audit Report for {0} Resource Name {1} a2c {2}",
								new Object[]{ resourceIdStr,computer,actionToCall});
						qData.queueDataType = 13;
						qData.queueData = strBuffer.toString();
						qData.fileName = customerIdStr + "-" + computer + "-" + domain + "-" + postTime + ".txt";
						qData.operationValue = actionToCall;
					}
					else
					{
						// For unknown action codes the body is never read, and the request ends
						// with only a log line.
						IsDataNeedsToBeQueued = false;
					}
					qData.customerID = customerId;
					// Without remoffId, the customer's default remote office from the metadata API
					// is used; a non-numeric remoffId leads to a 500.
					qData.remoteOfficeID = ((remOfficeIdStr == null) ? DCMApiFactoryProvider.getDCMMetaDataApi().getDefaultRemoteOfficeId(customerId) : Long.parseLong(remOfficeIdStr));
				}

				if(IsDataNeedsToBeQueued && isFeatureSupported)
				{
					// resourceIdStr is either the posted value, already checked by FileUploadUtil,
					// or the looked-up id; a non-numeric posted value ends with 500.
					qData.resourceId = Long.parseLong(resourceIdStr);
					qData.isAgentQueue = true;
					qData.postTime = postTime;
					qData.servletContextPath = servletContext;
					qData.requestURI = requestURI;
					// An empty or missing request content type is recorded as "application/json".
					qData.contentType = ((contentType != null && !contentType.isEmpty()) ? contentType : "application/json");
					// The body text is passed here as well as in qData.queueData; both come from
					// the same strBuffer.
					DCQueueHandler.addToQueue(qName, qData, strBuffer.toString());
				}else
				{
					usbLog.log(Level.INFO, "Feature status for a2c {0} is {1}  ",new Object[]{actionToCall,isFeatureSupported}); 
				}
			}
			usbLog.log(Level.INFO, "[doPost] : END ");
		}
		catch(final Exception ex){
			usbLog.log(Level.SEVERE, "[doPost] : Exception occurred while updating ", ex);
			// Every exception in the flow, including parse errors and read failures, becomes a 500
			// "Request Failed".
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Request Failed");
		}
		finally{
			// This also closes the reader on the paths that never read the body, such as failed
			// status, rejections and unknown actions.
			if(reader != null){
				try{
					reader.close();
				}
				catch(final Exception ex){
					usbLog.log(Level.SEVERE, "[doPost] : Exception occurred while closing reader ", ex);
				}
			}
		}



	}
}
