/*
 * Exposes read-only REST endpoints under contentdiscovery that return the discovered root
 * directories of a computer, the details of one root, and the details of one sub-directory. Each
 * handler parses its path ids with Long.parseLong, calls the matching ContentDiscoveryDataProvider
 * lookup and copies the returned map data into a response bean through fillDataFromMap. Any
 * exception, including a non-numeric id, is logged and rethrown as a 500 DCAPIException carrying
 * the original message.
 */
package com.me.smp.dcm.api.v1.controller;

import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.smp.dcm.api.v1.model.RootDirectoryBasicBean;
import com.me.smp.dcm.api.v1.model.RootDirectoryDetailsWrapperBean;
import com.me.smp.dcm.api.v1.model.RootDirectoryWrapperBean;
import com.me.smp.dcm.api.v1.model.SubDirectoryDetailsWrapperBean;
import com.me.smp.dcm.core.dataprovider.contentdiscovery.ContentDiscoveryDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@Path("contentdiscovery")
public class ContentDiscoveryController {

    private static Logger logger = Logger.getLogger("SMPAPILogger");
    private static ContentDiscoveryController contentDiscoveryController = null;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static ContentDiscoveryController getInstance() {
        if(contentDiscoveryController == null){
            contentDiscoveryController = new ContentDiscoveryController();
        }
        return contentDiscoveryController;
    }

    @GET
    @Path("/roots/{computerID}")
    @Produces({"application/json", "text/plain"})
    public RootDirectoryWrapperBean getDiscoveredRootDirectories(@PathParam("computerID") final  String computerID)
            throws DCAPIException {
        RootDirectoryWrapperBean rootDirectoryWrapperBean = new RootDirectoryWrapperBean();
        try {
            // Each row map from the provider becomes one RootDirectoryBasicBean, in the provider's
            // order, so an empty result gives an empty list rather than null.
            List<HashMap<String, Object>> mapList = ContentDiscoveryDataProvider.getInstance().getResourceRootDirectory(Long.parseLong(computerID));
            List<RootDirectoryBasicBean> rootDirectoryBasicBeans = new ArrayList<>();
            for (HashMap<String, Object> map : mapList) {
                RootDirectoryBasicBean rootDirectoryBasicBean = new RootDirectoryBasicBean();
                rootDirectoryBasicBean.fillDataFromMap(map);
                rootDirectoryBasicBeans.add(rootDirectoryBasicBean);
            }
            rootDirectoryWrapperBean.setRootDirectoryBasicBeans(rootDirectoryBasicBeans);
            return rootDirectoryWrapperBean;
        } catch (Exception ex) {
            // A failure in the provider or in any bean's fillDataFromMap is reported the same way
            // as a non-numeric computer id.
            logger.log(Level.SEVERE, "Exception while forming response", ex);
            throw new DCAPIException(Response.Status.INTERNAL_SERVER_ERROR, DCAPIErrorCodes.INTERNAL_ERROR, "Exception while forming response: " + ex.getMessage(), new String[0]);
        }
    }

    @GET
    @Path("/root/{rootDirectiveID}")
    @Produces({"application/json", "text/plain"})
    public RootDirectoryDetailsWrapperBean getRootDirectoryDetails(@PathParam("rootDirectiveID") final  String rootDirectiveID) throws DCAPIException {
        // Starts as null, but is returned only after the try block completes, because every
        // failure path throws.
        RootDirectoryDetailsWrapperBean rootDirectoryDetailsWrapperBean = null;
        try{
            rootDirectoryDetailsWrapperBean = new RootDirectoryDetailsWrapperBean();
            HashMap<String, Object> rootDirectoryDetails = ContentDiscoveryDataProvider.getInstance().getRootDirectoryDetails(Long.parseLong(rootDirectiveID));
            // The bean fills itself from the single details map for the parsed root id.
            rootDirectoryDetailsWrapperBean.fillDataFromMap(rootDirectoryDetails);
        }catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while forming response", ex);
            throw new DCAPIException(Response.Status.INTERNAL_SERVER_ERROR, DCAPIErrorCodes.INTERNAL_ERROR, "Exception while forming response: " + ex.getMessage(), new String[0]);
        }
        return rootDirectoryDetailsWrapperBean;
    }

    /**
     * Shares its Java name with the root-details handler but is a separate overload, bound to the
     * nested sub path and taking both ids.
     */
    @GET
    @Path("/root/{rootDirectiveID}/sub/{subDirectoryID}")
    @Produces({"application/json", "text/plain"})
    public SubDirectoryDetailsWrapperBean getRootDirectoryDetails(@PathParam("rootDirectiveID") final  String rootDirectiveID, @PathParam("subDirectoryID") final String subDirectoryID) throws DCAPIException {
        SubDirectoryDetailsWrapperBean subDirectoryDetailsWrapperBean = null;
        try{
            subDirectoryDetailsWrapperBean = new SubDirectoryDetailsWrapperBean();
            // Both ids are parsed before the provider is called, so a bad value in either one ends
            // in the 500 below without any lookup.
            subDirectoryDetailsWrapperBean.fillDataFromMap(ContentDiscoveryDataProvider.getInstance().getSubDirectoryDetails(Long.parseLong(rootDirectiveID), Long.parseLong(subDirectoryID)));
        }catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while forming response", ex);
            throw new DCAPIException(Response.Status.INTERNAL_SERVER_ERROR, DCAPIErrorCodes.INTERNAL_ERROR, "Exception while forming response: " + ex.getMessage(), new String[0]);
        }
        return subDirectoryDetailsWrapperBean;
    }
}
