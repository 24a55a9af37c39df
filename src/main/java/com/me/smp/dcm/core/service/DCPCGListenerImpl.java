/*
 * Turns custom group callbacks into queued jobs. Each callback builds a JSONObject and passes it
 * with a numeric type to one private helper. The helper wraps the type in a DCQueueData and
 * enqueues the JSON text on dcm-cg-data, so the consumer receives only the type and the serialized
 * event, never the CustomGroupEvent itself.
 */
package com.me.smp.dcm.core.service;

import com.me.devicemanagement.framework.server.customgroup.CustomGroupEvent;
import com.me.devicemanagement.framework.server.customgroup.CustomGroupListener;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.queue.DCQueueData;
import com.me.devicemanagement.framework.server.queue.DCQueueHandler;

import org.json.JSONObject;

/**
 * Hands custom group events to DCMCGListenerDataProcessor through the queue dcm-cg-data as the JSON text it reads:
 * type 2 (modified) the event's properties with customGroupID, type 3 (deleted) customGroupId, customerId and the
 * acting loginName.
 */
public class DCPCGListenerImpl implements CustomGroupListener {

    @Override
    public void customGroupModified(CustomGroupEvent customGroupEvent) {
        // Every custom group property is copied as it stands, and the group ID is added beside
        // them.
        JSONObject event = new JSONObject(customGroupEvent.cgProperties);
        event.put("customGroupID", customGroupEvent.customGroupID);
        addToQueue(2, event);
    }

    @Override
    public void customGroupDeleted(CustomGroupEvent customGroupEvent) {
        String loginName = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName();
        JSONObject event = new JSONObject();
        event.put("customGroupId", customGroupEvent.customGroupID);
        event.put("customerId", customGroupEvent.customerID);
        // If getLoginName returns null, the system user name is recorded as the actor instead.
        event.put("loginName", loginName != null ? loginName : ApiFactoryProvider.getAuthUtilAccessAPI().getSystemUserName());
        addToQueue(3, event);
    }

    private void addToQueue(int queueDataType, JSONObject event) {
        DCQueueData qData = new DCQueueData();
        qData.queueDataType = queueDataType;
        // The event is converted to a string when it is queued, so later changes to the JSONObject
        // do not reach the queued data.
        DCQueueHandler.addToQueue("dcm-cg-data", qData, event.toString());
    }
}
