// Stands in for the server that loads this module, and does its part and no more: creates the schema, registers
// the module's classes with the stand-ins, runs enabled schedules on a timer, and serves the REST resources under
// /api/, the agent servlet at /dcp and the module's views at /views/<view name> on 127.0.0.1.
package com.me.devicemanagement.framework.server;

import com.adventnet.client.view.web.ViewRenderer;
import com.adventnet.db.api.RelationalAPI;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.customgroup.core.SoMCustomGroupCoreUtil;
import com.me.dc.server.factory.smp.SMPAPIFactoryProvider;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.queue.DCQueueHandler;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.dcm.api.v1.controller.ArchiveController;
import com.me.smp.dcm.api.v1.controller.ContentDiscoveryController;
import com.me.smp.dcm.api.v1.controller.DCMConfigImplement;
import com.me.smp.dcm.api.v1.controller.DCMController;
import com.me.smp.dcm.api.v1.controller.FileExtensionController;
import com.me.smp.dcm.core.handler.DCMCGListenerDataProcessor;
import com.me.smp.dcm.core.handler.DCMDataProcessor;
import com.me.smp.dcm.core.handler.DCMSoMListenerDataProcessor;
import com.me.smp.dcm.core.service.DCMStatusUpdateProcessor;
import com.me.smp.dcm.core.service.DCPCGListenerImpl;
import com.me.smp.dcm.core.view.action.DeviceControlServlet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.json.JSONArray;
import org.json.JSONObject;

public class DCMServer {

    public static final String STATUS_QUEUE = "dcm-status-data";
    public static final String SOM_LISTENER_QUEUE = "dcm-som-data";
    public static final String CG_LISTENER_QUEUE = "dcm-cg-data";

    private static Logger logger = Logger.getLogger("DCMServer");

    /**
     * Everything but serving: the schema when its tables are absent, and the module's classes
     * registered with the stand-ins (API factories, queue processors, the custom group listener).
     */
    public static void init() throws Exception {
        RelationalAPI.getInstance().getConnection().close();
        SMPAPIFactoryProvider.setDCMAPI(new DCMController());
        SMPAPIFactoryProvider.setConfigAPI(new DCMConfigImplement());
        for (String queueName : new String[]{"dcm-data", "dcm-bd-data", "dcm-fa-data", "dcm-fs-data"}) {
            DCQueueHandler.registerProcessor(queueName, DCMDataProcessor.class);
        }
        DCQueueHandler.registerProcessor(STATUS_QUEUE, DCMStatusUpdateProcessor.class);
        DCQueueHandler.registerProcessor(SOM_LISTENER_QUEUE, DCMSoMListenerDataProcessor.class);
        DCQueueHandler.registerProcessor(CG_LISTENER_QUEUE, DCMCGListenerDataProcessor.class);
        SoMCustomGroupCoreUtil.registerCustomGroupListener(new DCPCGListenerImpl());
        Properties implClasses = new Properties();
        try (InputStream classNames = DCMServer.class.getResourceAsStream("/dcm-impl-classes.properties")) {
            implClasses.load(classNames);
        }
        ApiFactoryProvider.addImplClasses(implClasses);
    }

    public static Server start(int port) throws Exception {
        init();
        ResourceConfig resources = new ResourceConfig(ArchiveController.class, ContentDiscoveryController.class, FileExtensionController.class, DCAPIExceptionMapper.class);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new ServletContainer(resources)), "/api/*");
        context.addServlet(new ServletHolder(new DeviceControlServlet()), "/dcp");
        context.addServlet(new ServletHolder(new ViewServlet()), "/views/*");
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        server.setHandler(context);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty("dcm.db.url") == null) {
            System.setProperty("dcm.db.url", "jdbc:h2:" + new File(SyMUtil.getInstallationDir(), "db/dcm").getAbsolutePath() + ";AUTO_SERVER=TRUE;DB_CLOSE_DELAY=-1");
        }
        int port = Integer.getInteger("dcm.port", 8080);
        Server server = start(port);
        long period = Long.getLong("dcm.scheduler.seconds", 60L);
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> ApiFactoryProvider.getSchedulerAPI().runDueSchedules(), period, period, TimeUnit.SECONDS);
        logger.info("Serving on http://127.0.0.1:" + port + " with the database " + RelationalAPI.getDBURL());
        server.join();
    }

    /**
     * A DCAPIException answers with its status and a JSON body.
     */
    public static class DCAPIExceptionMapper implements ExceptionMapper<DCAPIException> {
        public Response toResponse(DCAPIException ex) {
            JSONObject body = new JSONObject();
            body.put("error_code", ex.getErrorCode());
            body.put("error_description", ex.getMessage());
            return Response.status(ex.getStatus()).entity(body.toString()).type(MediaType.APPLICATION_JSON).build();
        }
    }

    /**
     * A view opened with the request's parameters: its rows as a JSON array; an unknown view answers 404.
     */
    public static class ViewServlet extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            try {
                String rows = new JSONArray(ViewRenderer.openView(request.getPathInfo().substring(1), request)).toString();
                response.setContentType(MediaType.APPLICATION_JSON);
                response.getWriter().write(rows);
            } catch (IllegalArgumentException ex) {
                response.sendError(404, ex.getMessage());
            } catch (Exception ex) {
                throw new IOException(ex);
            }
        }
    }
}
