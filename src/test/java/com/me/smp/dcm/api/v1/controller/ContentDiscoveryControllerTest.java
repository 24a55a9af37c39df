/*
 * Browses content discovery data for resource 101 (pc1) through the GET endpoints, after
 * ContentDiscoveryHandlerTest.upload has filled in its directory tree. Each step reads the IDs it
 * needs from the previous reply: roots, then the root's details, then the Docs subdirectory.
 */
package com.me.smp.dcm.api.v1.controller;

import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.TestServer;
import com.me.smp.dcm.core.handler.contentdiscovery.ContentDiscoveryHandlerTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ContentDiscoveryControllerTest {

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
        TestServer.port();
        TestDB.insert("Resource", "RESOURCE_ID", 101L, "NAME", "pc1", "RESOURCE_TYPE", 1);
    }

    /**
     * Splits the reply at its first newline into status and JSON body, and fails the test unless
     * the status is 200.
     */
    private static JSONObject get(String path) throws Exception {
        String[] answer = TestServer.call("GET", "/api/contentdiscovery" + path, null).split("\n", 2);
        assertEquals("200", answer[0]);
        return new JSONObject(answer[1]);
    }

    @Test
    public void browsingShowsCountsSizesAndFiles() throws Exception {
        ContentDiscoveryHandlerTest.upload("pc1");
        JSONObject root = get("/roots/101").getJSONArray("rootDirectoryBasicBeans").getJSONObject(0);
        assertEquals("2 MB", root.getString("totalSize"));
        long rootID = root.getLong("rootDirectoryID");

        JSONObject details = get("/root/" + rootID);
        // totalFileCount covers the whole tree below the root (3), while fileCount covers only
        // files directly in it (1).
        assertEquals(3, details.getLong("totalFileCount"));
        assertEquals(1, details.getLong("fileCount"));
        assertEquals("2 KB", details.getJSONArray("files").getJSONObject(0).getString("fileSize"));
        JSONObject docs = details.getJSONArray("subDirectories").getJSONObject(0);
        assertEquals("Docs", docs.getString("subDirectoryName"));

        JSONObject sub = get("/root/" + rootID + "/sub/" + docs.getLong("subDirectoryID"));
        assertEquals(1, sub.getLong("folderCount"));
        assertEquals("b.pdf", sub.getJSONArray("files").getJSONObject(0).getString("fileName"));
        assertEquals("Old", sub.getJSONArray("subDirectories").getJSONObject(0).getString("subDirectoryName"));
        // A resource with no uploaded data gets an empty list, and a non-numeric ID gets a 500.
        assertEquals(0, get("/roots/102").getJSONArray("rootDirectoryBasicBeans").length());
        assertTrue(TestServer.call("GET", "/api/contentdiscovery/roots/abc", null).startsWith("500"));
    }
}
