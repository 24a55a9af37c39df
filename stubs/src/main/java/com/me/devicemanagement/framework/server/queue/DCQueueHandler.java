// Stand-in for the host's com.me.devicemanagement.framework.server.queue.DCQueueHandler: puts items on a named queue.
package com.me.devicemanagement.framework.server.queue;

public class DCQueueHandler {

    public static void addToQueue(String queueName, DCQueueData qData, String data) {
        throw new UnsupportedOperationException("not written yet");
    }
}
