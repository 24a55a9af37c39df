// Stand-in for the host's com.me.devicemanagement.framework.webclient.graphs.data.GraphDataProducer: base of the dashboard graph producers.
package com.me.devicemanagement.framework.webclient.graphs.data;

import com.me.devicemanagement.framework.webclient.graphs.GraphEntry;

import java.util.HashMap;
import java.util.LinkedList;

public class GraphDataProducer {

    public HashMap<String, String> getChartProps(String name, HashMap props) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }

    public LinkedList<GraphEntry> getGraphColumnsWithValues(String graphName, HashMap map) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }
}
