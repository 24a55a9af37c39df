/*
 * Exposes REST endpoints under fileextn for listing, reading, creating, updating and deleting
 * file-extension groups of the current customer. Each method resolves the customer ID from
 * CustomerInfoUtil and works through the FileExtnDataProvider singleton. Read rows come back as
 * maps and are turned into beans with fillDataFromMap, while writes send a bean's fetchMap and
 * store the returned ID on the bean. Any exception is logged and rethrown as a DCAPIException with
 * status 500 and INTERNAL_ERROR. The three write endpoints also record one event-log entry,
 * success or failure, and in a finally block write a security one-line log entry whose name the
 * catch switches to the failure variant.
 */
package com.me.smp.dcm.api.v1.controller;

import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.eventlog.DCEventLogUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.logger.seconelinelogger.SecurityOneLineLogger;
import com.me.smp.dcm.api.v1.model.FileExtensionBean;
import com.me.smp.dcm.api.v1.model.FileExtensionWrapper;
import com.me.smp.dcm.api.v1.model.FileExtnGroupBean;
import com.me.smp.dcm.api.v1.model.FileExtnGroupWrapper;
import com.me.smp.dcm.api.v1.model.FileExtnGroupsWrapper;
import com.me.smp.dcm.core.dataprovider.dcm.FileExtnDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.json.simple.JSONObject;

@Path("fileextn")
public class FileExtensionController {

	private static Logger logger = Logger.getLogger("SMPAPILogger");
	private static FileExtensionController fileExtensionController;

	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static FileExtensionController getInstance() {
		if (fileExtensionController == null) {
			fileExtensionController = new FileExtensionController();
		}

		return fileExtensionController;
	}

	@GET
	@Path("/fileextensions")
	@Produces({ "application/json", "text/plain" })
	public FileExtensionWrapper getAllFileExtensions(@QueryParam(value = "smart") String smart, // No I18n
			@QueryParam(value = "searchStr") String searchStr, // No I18n
			@QueryParam(value = "startIndex") String startIndex, // No I18n
			@QueryParam(value = "limit") String limit) // No I18n
			throws DCAPIException {
		FileExtensionWrapper fileExtensionWrapper = new FileExtensionWrapper();
		try {
			Long customerID = CustomerInfoUtil.getInstance().getCustomerId();
			List<FileExtensionBean> fileExtns = new ArrayList<>();
			Boolean isCountFiltered = Boolean.FALSE;

			// Boolean.parseBoolean ignores case, so "TRUE" turns filtering on, while "1" or "yes"
			// leave it off.
			if (smart != null && Boolean.parseBoolean(smart)) {
				isCountFiltered = Boolean.TRUE;
			}

			List<HashMap<String, Object>> mapList = FileExtnDataProvider.getInstance().getAllFileExtensions(customerID,
					searchStr, startIndex, limit, isCountFiltered);
			for (HashMap<String, Object> map : mapList) {
				FileExtensionBean fileExtensionBean = new FileExtensionBean();
				fileExtensionBean.fillDataFromMap(map);
				fileExtns.add(fileExtensionBean);
			}

			fileExtensionWrapper.setFileExtensions(fileExtns);

			return fileExtensionWrapper;
		} catch (final Exception ex) {
			// response should return as INTERNAL_SERVER_ERROR
			logger.log(Level.SEVERE, "Exception while forming getFileExtensionGroups response", ex);
			// Every failure, including a failed customer lookup, becomes a 500 response whose
			// message ends with the original exception's message.
			throw new DCAPIException(Response.Status.INTERNAL_SERVER_ERROR, DCAPIErrorCodes.INTERNAL_ERROR,
					"Exception while forming response: " + ex.getMessage());
		}
	}

	@GET
	@Path("/extensiongroups")
	@Produces({ "application/json", "text/plain" })
	public FileExtnGroupsWrapper getFileExtensionGroups(@QueryParam(value = "smart") String smart, // No I18n
			@QueryParam(value = "searchStr") String searchStr, // No I18n
			@QueryParam(value = "startIndex") String startIndex, // No I18n
			@QueryParam(value = "limit") String limit) // No I18n
			throws DCAPIException {
		// sIndex and count stay 0 unless both paging parameters pass the check below.
		Integer sIndex = 0;
		Integer count = 0;
		try {
			Boolean isCountFiltered = Boolean.FALSE;

			if (smart != null && Boolean.parseBoolean(smart)) {
				isCountFiltered = Boolean.TRUE;
			}

			FileExtnGroupsWrapper fileExtnGroupsWrapper = new FileExtnGroupsWrapper();
			List<FileExtnGroupBean> fileExtnGroups = new ArrayList<>();
			Long customerID = CustomerInfoUtil.getInstance().getCustomerId();
			logger.log(Level.INFO, "Invoked getFileExtensionGroups API"); //No I18n
			// Paging is applied only when both values are present, startIndex is at least 0 and
			// limit is above 0. For example, startIndex "20" with limit "10" gives 20 and 10,
			// while "-1" with "10", or "20" with no limit, falls back to 0 and 0. A non-numeric
			// value throws NumberFormatException and ends as a 500 response.
			if (startIndex != null && Integer.parseInt(startIndex) >= 0 && limit != null && Integer.parseInt(limit) > 0) {
				sIndex = Integer.parseInt(startIndex);
				count = Integer.parseInt(limit);
			}

			List<HashMap<String, Object>> mapList = FileExtnDataProvider.getInstance().getAllFileExtnGroups(customerID,
					searchStr, sIndex, count, isCountFiltered);
			for (HashMap<String, Object> map : mapList) {
				FileExtnGroupBean fileExtnGroupBean = new FileExtnGroupBean();
				fileExtnGroupBean.fillDataFromMap(map);
				fileExtnGroups.add(fileExtnGroupBean);
			}

			fileExtnGroupsWrapper.setExtensiongroups(fileExtnGroups);
			logger.log(Level.FINEST, "gathered getFileExtensionGroups count:", count);
			return fileExtnGroupsWrapper;
		} catch (final Exception ex) {
			// response should return as INTERNAL_SERVER_ERROR
			logger.log(Level.SEVERE, "Exception while forming getFileExtensionGroups response", ex);
			throw new DCAPIException(Response.Status.INTERNAL_SERVER_ERROR, DCAPIErrorCodes.INTERNAL_ERROR,
					"Exception while forming response: " + ex.getMessage());
		}
	}

	@GET
	@Path("/extensiongroups/{extnGrpId}/fileextension")
	@Produces({ "application/json", "text/plain" })
	public FileExtensionWrapper getFileExtensionGroup(@PathParam(value = "extnGrpId") Long extnGrpId)
			throws DCAPIException {
		FileExtensionWrapper fileExtensionWrapper = null;
		try {
			fileExtensionWrapper = new FileExtensionWrapper();
			FileExtnGroupBean fileExtnGroupBean = new FileExtnGroupBean();
			Long customerID = CustomerInfoUtil.getInstance().getCustomerId();
			fileExtnGroupBean.fillDataFromMap(
					FileExtnDataProvider.getInstance().getFileExtensionGroup(extnGrpId, customerID));
			fileExtensionWrapper.setFileExtensions(fileExtnGroupBean.getFileExtensions());
			return fileExtensionWrapper;
		} catch (final Exception ex) {
			// response should return as INTERNAL_SERVER_ERROR
			logger.log(Level.SEVERE, "Exception while forming getFileExtensionGroup response", ex);
			throw new DCAPIException(Response.Status.INTERNAL_SERVER_ERROR, DCAPIErrorCodes.INTERNAL_ERROR,
					"Exception while forming response: " + ex.getMessage());
		}
	}

	@POST
	@Path("/extensiongroups")
	@Produces({ "application/json", "text/plain" })
	@Consumes({ "application/json", "text/plain" })
	public FileExtnGroupWrapper addFileExtnGroup(FileExtnGroupWrapper fileExtnGroupWrapper) throws DCAPIException {
		logger.log(Level.INFO, "Invoked addFileExtnGroup API"); //no i18n
		// The success event values are the defaults; the catch overwrites them with the failure
		// set (15901), so the finally block logs the outcome that actually happened.
		String i18n = "smp.dcm.event.FILE_EXTN_GROUP_CREATION_SUCCESS"; // NO I18N
		int eventId = 15900;
		// loginUser and remarksArgs keep these initial values if an exception occurs before they
		// are assigned, so a failure event can carry an empty login name and null remarks.
		String loginUser = "";
		Object remarksArgs = null;
		String oneLineMethodName = "FILE_EXTN_GROUP_CREATION_SUCCESS";
		JSONObject oneLineLoggerObj = new JSONObject();
		try {
			loginUser = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName();
			// The group's extn value serves as both the event remark and the EXTN_GRP_NAME entry
			// of the one-line log. A request without an extensiongroup fails here with a
			// NullPointerException and is reported as a creation failure.
			remarksArgs = fileExtnGroupWrapper.getExtensiongroup().getExtn();
			Long customerID = CustomerInfoUtil.getInstance().getCustomerId();
			oneLineLoggerObj.put("EXTN_GRP_NAME", remarksArgs);
			FileExtnGroupBean fileExtnGroupBean = fileExtnGroupWrapper.getExtensiongroup();
			// FALSE tells the provider this is a new group; the ID it returns is set on the bean
			// so the response echoes the stored group.
			fileExtnGroupBean.setId(FileExtnDataProvider.getInstance().addUpdateFileExtnGroup(fileExtnGroupBean.fetchMap(), Boolean.FALSE, customerID));
			fileExtnGroupWrapper.setExtensiongroup(fileExtnGroupBean);
			// The success event is written only after the provider call returns, so a failed
			// insert never logs success.
			DCEventLogUtil.getInstance().addEvent(eventId, loginUser, null, i18n, remarksArgs, true);
			return fileExtnGroupWrapper;
		} catch (final Exception ex) {
			// response should return as INTERNAL_SERVER_ERROR
			logger.log(Level.SEVERE, "Exception while forming addFileExtnGroup response", ex);
			i18n = "smp.dcm.event.FILE_EXTN_GROUP_CREATION_FAILED";
			eventId = 15901;
			oneLineMethodName = "FILE_EXTN_GROUP_CREATION_FAILED";
			// The failure event is recorded before the rethrow; if addEvent itself throws, that
			// exception replaces the DCAPIException, though the finally block still runs.
			DCEventLogUtil.getInstance().addEvent(eventId, loginUser, null, i18n, remarksArgs, true);
			throw new DCAPIException(Response.Status.INTERNAL_SERVER_ERROR, DCAPIErrorCodes.INTERNAL_ERROR,
					"Exception while forming response: " + ex.getMessage());
		} finally {
			// Runs on both paths; if the failure came before the put above, the logged object is
			// empty.
			SecurityOneLineLogger.log("Device Control", oneLineMethodName, oneLineLoggerObj, Level.INFO);
		}
	}

	@PUT
	@Path("/extensiongroups/{extnGrpId}")
	@Produces({ "application/json", "text/plain" })
	@Consumes({ "application/json", "text/plain" })
	public FileExtnGroupWrapper updateFileExtnGroup(FileExtnGroupWrapper fileExtnGroupWrapper, @PathParam(value = "extnGrpId") String extnGrpId) throws DCAPIException {
		logger.log(Level.INFO, "Invoked updateFileExtnGroup API"); //no i18n
		String i18n = "smp.dcm.event.FILE_EXTN_GROUP_UPDATION_SUCCESS"; // NO I18N
		int eventId = 15902;
		String loginUser = "";
		Object remarksArgs = null;
		String oneLineMethodName = "FILE_EXTN_GROUP_UPDATION_SUCCESS";
		JSONObject oneLineLoggerObj = new JSONObject();
		try {
			loginUser = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName();
			remarksArgs = fileExtnGroupWrapper.getExtensiongroup().getExtn();
			Long customerID = CustomerInfoUtil.getInstance().getCustomerId();
			oneLineLoggerObj.put("EXTN_GRP_NAME", remarksArgs);
			FileExtnGroupBean fileExtnGroupBean = fileExtnGroupWrapper.getExtensiongroup();
			// A non-numeric extnGrpId throws NumberFormatException here, after loginUser and
			// remarksArgs are set, so the failure event still names the user and group.
			fileExtnGroupBean.setId(Long.parseLong(extnGrpId));
			// TRUE selects the update path; the bean's ID is then overwritten with whatever ID the
			// provider returns.
			fileExtnGroupBean.setId(FileExtnDataProvider.getInstance().addUpdateFileExtnGroup(fileExtnGroupBean.fetchMap(), Boolean.TRUE, customerID));
			fileExtnGroupWrapper.setExtensiongroup(fileExtnGroupBean);
			DCEventLogUtil.getInstance().addEvent(eventId, loginUser, null, i18n, remarksArgs, true);
			return fileExtnGroupWrapper;
		} catch (final Exception ex) {
			// response should return as INTERNAL_SERVER_ERROR
			logger.log(Level.SEVERE, "Exception while forming updateFileExtnGroup response", ex);
			i18n = "smp.dcm.event.FILE_EXTN_GROUP_UPDATION_FAILED";
			eventId = 15903;
			oneLineMethodName = "FILE_EXTN_GROUP_UPDATION_FAILED";
			DCEventLogUtil.getInstance().addEvent(eventId, loginUser, null, i18n, remarksArgs, true);
			throw new DCAPIException(Response.Status.INTERNAL_SERVER_ERROR, DCAPIErrorCodes.INTERNAL_ERROR,
					"Exception while forming response: " + ex.getMessage());
		} finally {
			SecurityOneLineLogger.log("Device Control", oneLineMethodName, oneLineLoggerObj, Level.INFO);
		}
	}

	@PUT
	@Path("/extensiongroups/delete/{extnGrpId}")
	@Produces({ "application/json", "text/plain" })
	public FileExtnGroupWrapper deleteFileExtension(@PathParam(value = "extnGrpId") String extnGrpId) throws DCAPIException {
		logger.log(Level.INFO, "Invoked deleteFileExtnGroup API"); //no i18n
		String i18n = "smp.dcm.event.FILE_EXTN_GROUP_DELETED_SUCCESS"; // NO I18N
		int eventId = 15904;
		String loginUser = "";
		Object remarksArgs = null;
		String oneLineMethodName = "FILE_EXTN_GROUP_DELETED_SUCCESS";
		JSONObject oneLineLoggerObj = new JSONObject();
		FileExtnGroupWrapper fileExtnGroupWrapper = new FileExtnGroupWrapper();
		FileExtnGroupBean fileExtnGroupBean = new FileExtnGroupBean();
		try {
			// The customer ID is resolved before the login name here, so a failed customer lookup
			// records the failure event with an empty loginUser.
			Long customerID = CustomerInfoUtil.getInstance().getCustomerId();
			loginUser = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName();
			// The group name is read before the delete so the event and one-line log can name it;
			// a non-numeric extnGrpId fails at this first parse, before anything is deleted.
			remarksArgs = FileExtnDataProvider.getInstance().getFileExtensionName(Long.parseLong(extnGrpId), customerID);
			oneLineLoggerObj.put("EXTN_GRP_NAME", remarksArgs);
			fileExtnGroupBean.setId(FileExtnDataProvider.getInstance().deleteFileExtnGroup(Long.parseLong(extnGrpId), customerID));
			fileExtnGroupWrapper.setExtensiongroup(fileExtnGroupBean);
			DCEventLogUtil.getInstance().addEvent(eventId, loginUser, null, i18n, remarksArgs, true);
			return fileExtnGroupWrapper;
		} catch (final Exception ex) {
			// response should return as INTERNAL_SERVER_ERROR
			logger.log(Level.SEVERE, "Exception while forming addFileExtnGroup response", ex);
			i18n = "smp.dcm.event.FILE_EXTN_GROUP_DELETED_FAILED";
			eventId = 15905;
			oneLineMethodName = "FILE_EXTN_GROUP_DELETED_FAILED";
			DCEventLogUtil.getInstance().addEvent(eventId, loginUser, null, i18n, remarksArgs, true);
			throw new DCAPIException(Response.Status.INTERNAL_SERVER_ERROR, DCAPIErrorCodes.INTERNAL_ERROR,
					"Exception while forming response: " + ex.getMessage());
		} finally {
			SecurityOneLineLogger.log("Device Control", oneLineMethodName, oneLineLoggerObj, Level.INFO);
		}
	}
}
