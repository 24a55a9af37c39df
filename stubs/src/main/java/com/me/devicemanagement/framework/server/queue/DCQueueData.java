// Stand-in for the host's com.me.devicemanagement.framework.server.queue.DCQueueData: one queue item and what the sender knew about it.
package com.me.devicemanagement.framework.server.queue;

public class DCQueueData {

    public int queueDataType;
    public Object queueData;
    public String fileName;
    public String operationValue;
    public String zaaid;
    public Long customerID;
    public Long remoteOfficeID;
    public Long resourceId;
    public boolean isAgentQueue;
    public Long postTime;
    public String servletContextPath;
    public String requestURI;
    public String contentType;
}
