package com.me.smp.dcm.core.dashboard;

import com.me.devicemanagement.framework.webclient.graphs.GraphEntry;

import java.util.LinkedList;
import java.util.Properties;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Dashboard card data. The properties carry custId and techId (loginId for
 * getDeviceRestrictionsSummary), plus the card's own keys.
 */
public class DCMCardDataUtil {

    private static DCMCardDataUtil dcmCardDataUtil = null;

    public static DCMCardDataUtil getInstance() {
        if (dcmCardDataUtil == null) {
            dcmCardDataUtil = new DCMCardDataUtil();
        }
        return dcmCardDataUtil;
    }

    public JSONObject getFileCountFromMachine(Properties countProperties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public JSONObject getFileCountToMachine(Properties countProperties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public JSONObject getMachineCountWithPolicy(Properties countProperties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public JSONObject getMachineCountWithoutPolicy(Properties countProperties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public JSONObject getMachineCountTotalAndWithoutPolicy(Properties countProperties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public JSONObject getTrustedDevicesCountTotalAndWithoutPolicy(Properties countProperties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public JSONObject getBlockedDeviceCount(Properties countProperties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public JSONObject getAllowedDeviceCount(Properties countProperties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public JSONObject getAgentTARequestCount(Properties countProperties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public JSONObject getTAApprovedRequestCount(Properties countProperties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public JSONObject getTADeclinedRequestCount(Properties countProperties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public JSONObject getTARevokedRequestCount(Properties countProperties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public LinkedList<GraphEntry> getFileCountByExtnGraphEntries(Properties properties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public LinkedList<GraphEntry> getFileCountByExtnGroupGraphEntries(Properties properties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public LinkedList<GraphEntry> getBlockedDeviceCountByComputer(Properties properties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public LinkedList<GraphEntry> getBlockedDeviceCountByUser(Properties properties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public JSONArray getDeviceTrendsCount(Properties properties) {
        throw new UnsupportedOperationException("not written yet");
    }

    public JSONArray getDeviceRestrictionsSummary(Properties properties) {
        throw new UnsupportedOperationException("not written yet");
    }
}
