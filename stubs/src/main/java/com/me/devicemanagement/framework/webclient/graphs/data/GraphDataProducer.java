// Stand-in for the host's com.me.devicemanagement.framework.webclient.graphs.data.GraphDataProducer: base of the dashboard graph producers; it knows no graph of its own, so it gives no chart settings and no entries.
package com.me.devicemanagement.framework.webclient.graphs.data;

import com.me.devicemanagement.framework.webclient.graphs.GraphEntry;

import java.util.HashMap;
import java.util.LinkedList;

public class GraphDataProducer {

    public HashMap<String, String> getChartProps(String name, HashMap props) throws Exception {
        return new HashMap<>();
    }

    public LinkedList<GraphEntry> getGraphColumnsWithValues(String graphName, HashMap map) throws Exception {
        return new LinkedList<>();
    }
}
