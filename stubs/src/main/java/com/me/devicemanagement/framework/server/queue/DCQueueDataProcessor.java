// Stand-in for the host's com.me.devicemanagement.framework.server.queue.DCQueueDataProcessor: base of the processors a queue hands its items to.
package com.me.devicemanagement.framework.server.queue;

import java.util.logging.Logger;

public abstract class DCQueueDataProcessor {

    protected Logger logger = Logger.getLogger(DCQueueDataProcessor.class.getName());
    public DCQueueData qData = null;

    public abstract void processData(DCQueueData qData);
}
