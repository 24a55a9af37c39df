/*
 * Serves REST endpoints under the archive path that list, load and clear archived device-control
 * files for the current customer. Each handler checks the numeric type it gets, reads the customer
 * id from CustomerInfoUtil and passes the work to ArchiveFileService. Errors are logged and
 * rethrown as DCAPIException: a bad type gives a 400 and any other failure gives a 500 that
 * carries the original message.
 */
package com.me.smp.dcm.api.v1.controller;

import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.common.api.v1.model.CreatedWrapperBean;
import com.me.smp.common.constants.AuditSettingConstants;
import com.me.smp.dcm.api.v1.model.ArchiveFileWrapperBean;
import com.me.smp.dcm.api.v1.service.ArchiveFileService;
import com.me.smp.dcm.core.dataprovider.dcm.ArchiveDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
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

@Path("archive")
public class ArchiveController {
    private static Logger logger = Logger.getLogger("SMPAPILogger");

    /**
     * Lists archived file names of the given type, passing the raw start and end strings to the
     * service without parsing them.
     */
    @GET
    @Path("/archivefiles")
    @Produces({"application/json", "text/plain"})
    public ArchiveFileWrapperBean getAllArchivedFiles(@QueryParam("type") final Integer type, @QueryParam("start") String start, @QueryParam("end") String end)
            throws DCAPIException {
        final ArchiveFileWrapperBean archiveFileWrapperBean = new ArchiveFileWrapperBean();
        try {
            Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
            // Only a positive type leads to the settings lookup; a null or 0 type falls through to
            // the empty default below.
            if(type != null && type > 0){
                archiveFileWrapperBean.setType(type);
                HashMap<String, Object> archiveSettingMap = ArchiveDataProvider.getInstance().getArchiveSettings(customerId, AuditSettingConstants.DEVICE_CONTROL_ARCHIVE_MODULE_ID);
                // Files are listed only when the settings hold isEnabled and its string form
                // parses as true, ignoring case; a missing key or any other value leaves the list
                // unset.
                if (archiveSettingMap.containsKey("isEnabled")
                        && Boolean.parseBoolean(archiveSettingMap.get("isEnabled").toString())) {
                    // A null path setting is passed on as an empty string.
                    archiveFileWrapperBean.setArchiveFiles(ArchiveFileService.getInstance().getAllArchivedFileNames(archiveSettingMap.get("path") != null ? archiveSettingMap.get("path").toString() : "", type, customerId, start, end));
                }
            }
            // Any path that set no list ends here. For example, type 3 with archiving disabled is
            // first set to type 3, then reset to type 0 with an empty list.
            if(archiveFileWrapperBean.getArchiveFiles() == null){
                archiveFileWrapperBean.setType(0);
                archiveFileWrapperBean.setArchiveFiles(new ArrayList<>());
            }
            return archiveFileWrapperBean;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while fetching archived file names response", ex);
            // Every exception, including one raised while reading the settings, becomes a 500.
            throw new DCAPIException(Response.Status.INTERNAL_SERVER_ERROR, DCAPIErrorCodes.INTERNAL_ERROR, "Exception while forming response: " + ex.getMessage(), new String[0]);
        }
    }

    @POST
    @Path("/load/archivefiles")
    @Produces({"application/json", "text/plain"})
    @Consumes({"application/json", "text/plain"})
    public CreatedWrapperBean loadSelectedFiles(final ArchiveFileWrapperBean archiveFileWrapperBean) throws DCAPIException {
        final CreatedWrapperBean createdWrapperBean = new CreatedWrapperBean();
        try {
            // The type must be at least 1. This 400 is caught by the DCAPIException block below
            // and rethrown unchanged, so that block has to come before the generic one, which
            // would turn it into a 500.
            if (archiveFileWrapperBean.getType() == null || archiveFileWrapperBean.getType() < 1) {
                throw new DCAPIException(Response.Status.BAD_REQUEST, DCAPIErrorCodes.INCORRECT_REQUEST_DATA, "Provided type id is not valid", new String[0]);
            }
            Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
            ArchiveFileService.getInstance().loadArchiveFiles(archiveFileWrapperBean, customerId);
        } catch (DCAPIException sme) {
            logger.log(Level.SEVERE, "Exception while forming uploadDeviceInstancePaths response", sme);
            throw sme;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while loading selected archived files: ", ex);
            throw new DCAPIException(Response.Status.INTERNAL_SERVER_ERROR, DCAPIErrorCodes.INTERNAL_ERROR, "Exception while forming response: " + ex.getMessage(), new String[0]);
        }
        // The returned bean is empty; success shows only as the absence of an exception.
        return createdWrapperBean;
    }

    @PUT
    @Path("/clearloadeddata/{type}")
    @Produces({"application/json", "text/plain"})
    @Consumes({"application/json", "text/plain"})
    public CreatedWrapperBean clearLoadedFileData(@PathParam("type") final Integer type) throws DCAPIException {
        final CreatedWrapperBean createdWrapperBean = new CreatedWrapperBean();
        try {
            // Unlike the load endpoint, this check lets type 0 through; only a null or negative
            // type gets a 400.
            if(type == null || type < 0){
                throw new DCAPIException(Response.Status.BAD_REQUEST, DCAPIErrorCodes.INCORRECT_REQUEST_DATA, "Provided type id is not valid", new String[0]);
            }
            Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
            Long loginId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
            if(ArchiveFileService.getInstance().clearloadedFileData(customerId, loginId, type)){
                // The response id repeats the type when the service reports success (type 2 gives
                // id 2) and is -1 otherwise.
                createdWrapperBean.setiD(new Long(type.toString()));
            }else{
                createdWrapperBean.setiD(-1L);
            }
        } catch (DCAPIException sme) {
            logger.log(Level.SEVERE, "Exception while forming uploadDeviceInstancePaths response", sme);
            throw sme;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while loading selected archived files: ", ex);
            throw new DCAPIException(Response.Status.INTERNAL_SERVER_ERROR, DCAPIErrorCodes.INTERNAL_ERROR, "Exception while forming response: " + ex.getMessage(), new String[0]);
        }
        return createdWrapperBean;
    }
}
