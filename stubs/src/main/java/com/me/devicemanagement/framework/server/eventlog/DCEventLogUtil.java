// Stand-in for the host's com.me.devicemanagement.framework.server.eventlog.DCEventLogUtil: each event becomes
// a row of the EventLog table.
package com.me.devicemanagement.framework.server.eventlog;

import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DCEventLogUtil {

    private static Logger logger = Logger.getLogger("EventLogger");
    private static DCEventLogUtil dcEventLogUtil = null;

    public static DCEventLogUtil getInstance() {
        if (dcEventLogUtil == null) {
            dcEventLogUtil = new DCEventLogUtil();
        }
        return dcEventLogUtil;
    }

    public void addEvent(int eventId, String userName, HashMap resourceMap, String remarksKey, Object remarksArgs, boolean toBeLogged) {
        addEvent(eventId, userName, resourceMap, remarksKey, remarksArgs, toBeLogged, CustomerInfoUtil.getInstance().getCustomerId());
    }

    /**
     * A failed write is logged only, so the caller's own work is not undone by it.
     */
    public void addEvent(int eventId, String userName, HashMap resourceMap, String remarksKey, Object remarksArgs, boolean toBeLogged, Long customerId) {
        try {
            Row event = new Row("EventLog");
            event.set("EVENT_ID", eventId);
            event.set("LOGIN_NAME", userName);
            event.set("REMARKS_KEY", remarksKey);
            event.set("REMARKS_ARGS", remarksArgs == null ? null : remarksArgs.toString());
            event.set("CUSTOMER_ID", customerId);
            event.set("EVENT_TIME", System.currentTimeMillis());
            DataObject dataObject = new WritableDataObject();
            dataObject.addRow(event);
            DataAccess.add(dataObject);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Unable to log event " + eventId, ex);
        }
    }
}
