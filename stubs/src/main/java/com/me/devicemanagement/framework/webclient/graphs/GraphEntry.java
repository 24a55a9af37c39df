// Stand-in for the host's com.me.devicemanagement.framework.webclient.graphs.GraphEntry: one entry of a dashboard graph.
package com.me.devicemanagement.framework.webclient.graphs;

public class GraphEntry {
}
