// Stand-in for the host's com.me.devicemanagement.framework.webclient.graphs.GraphEntry: one entry of a dashboard graph, a label and its value.
package com.me.devicemanagement.framework.webclient.graphs;

public class GraphEntry {

    private final String label;
    private final Long value;

    public GraphEntry(String label, Long value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public Long getValue() {
        return value;
    }
}
