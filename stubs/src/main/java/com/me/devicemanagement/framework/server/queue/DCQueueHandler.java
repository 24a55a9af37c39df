// Stand-in for the host's com.me.devicemanagement.framework.server.queue.DCQueueHandler: hands each item at once to
// a new instance of the processor registered for the queue's name.
package com.me.devicemanagement.framework.server.queue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DCQueueHandler {

    private static Logger logger = Logger.getLogger("DCQueueLogger");
    private static final Map<String, Class<? extends DCQueueDataProcessor>> processors = new ConcurrentHashMap<>();

    public static void registerProcessor(String queueName, Class<? extends DCQueueDataProcessor> processorClass) {
        processors.put(queueName, processorClass);
    }

    /**
     * data is the item's text; it becomes the queue data when the item carries none.
     */
    public static void addToQueue(String queueName, DCQueueData qData, String data) {
        if (qData.queueData == null) {
            qData.queueData = data;
        }
        Class<? extends DCQueueDataProcessor> processorClass = processors.get(queueName);
        if (processorClass == null) {
            logger.log(Level.WARNING, "No processor for queue {0}; item dropped", queueName);
            return;
        }
        try {
            processorClass.getDeclaredConstructor().newInstance().processData(qData);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Unable to create the processor of " + queueName, ex);
        }
    }
}
