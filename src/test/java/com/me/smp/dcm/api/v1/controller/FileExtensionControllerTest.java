package com.me.smp.dcm.api.v1.controller;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;

public class FileExtensionControllerTest {

    @Before
    public void setUp() throws Exception {
        TestServer.port();
        TestDB.reset();
        TestDB.insert("FileExtnGroup", "EXTN_GROUP_ID", 5L, "EXTN_GROUP_NAME", "Other", "CUSTOMER_ID", 2L);
        TestDB.insert("FileExtension", "EXTN_ID", 6L, "EXTENSION", "dwg");
        TestDB.insert("FileExtnGroupToExtn", "EXTN_GROUP_ID", 5L, "EXTN_ID", 6L);
    }

    private static long add(String name, String extensions) throws Exception {
        String answer = TestServer.call("POST", "/api/fileextn/extensiongroups", "{\"extensiongroup\":{\"extn\":\"" + name + "\",\"fileExtensions\":[" + extensions + "]}}");
        assertEquals("200", answer.substring(0, 3));
        return new JSONObject(answer.substring(4)).getJSONObject("extensiongroup").getLong("id");
    }

    private static String get(String path) throws Exception {
        String answer = TestServer.call("GET", "/api/fileextn/" + path, null);
        assertEquals("200", answer.substring(0, 3));
        return answer.substring(4);
    }

    private static int events(int eventId, String name) throws Exception {
        return TestDB.count("EventLog", new Criteria(new Column("EventLog", "EVENT_ID"), eventId, 0).and(new Criteria(new Column("EventLog", "REMARKS_ARGS"), name, 0)));
    }

    @Test
    public void addStoresTheGroupAndItsExtensions() throws Exception {
        long id = add("Docs", "{\"extn\":\"pdf\"},{\"extn\":\"dwg\"}");
        assertEquals(1, TestDB.count("FileExtnGroup", new Criteria(new Column("FileExtnGroup", "EXTN_GROUP_NAME"), "Docs", 0)));
        assertEquals(1, TestDB.count("FileExtension", new Criteria(new Column("FileExtension", "EXTENSION"), "dwg", 0)));
        assertEquals(2, TestDB.count("FileExtnGroupToExtn", new Criteria(new Column("FileExtnGroupToExtn", "EXTN_GROUP_ID"), id, 0)));
        assertEquals(1, events(15900, "Docs"));
        assertEquals("500", TestServer.call("POST", "/api/fileextn/extensiongroups", "{\"extensiongroup\":{\"fileExtensions\":[]}}").substring(0, 3));
        assertEquals(1, TestDB.count("EventLog", new Criteria(new Column("EventLog", "EVENT_ID"), 15901, 0)));
    }

    @Test
    public void listsTheCustomersExtensionsWithSearchAndSmartPaging() throws Exception {
        add("Docs", "{\"extn\":\"pdf\"},{\"extn\":\"docx\"}");
        add("Text", "{\"extn\":\"txt\"},{\"extn\":\"docx\"}");
        assertEquals(3, new JSONObject(get("fileextensions")).getJSONArray("fileExtensions").length());
        assertEquals("docx", new JSONObject(get("fileextensions?searchStr=DO")).getJSONArray("fileExtensions").getJSONObject(0).getString("extn"));
        assertEquals("pdf", new JSONObject(get("fileextensions?smart=true&startIndex=1&limit=1")).getJSONArray("fileExtensions").getJSONObject(0).getString("extn"));
        assertEquals(3, new JSONObject(get("fileextensions?startIndex=1&limit=1")).getJSONArray("fileExtensions").length());
    }

    @Test
    public void listsTheCustomersGroupsWithSearchAndSmartPaging() throws Exception {
        add("Docs", "{\"extn\":\"pdf\"}");
        add("Images", "{\"extn\":\"png\"}");
        JSONObject first = new JSONObject(get("extensiongroups")).getJSONArray("extensiongroups").getJSONObject(0);
        assertEquals("Docs", first.getString("extn"));
        assertEquals("pdf", first.getJSONArray("fileExtensions").getJSONObject(0).getString("extn"));
        assertEquals(2, new JSONObject(get("extensiongroups?startIndex=1&limit=1")).getJSONArray("extensiongroups").length());
        assertEquals("Images", new JSONObject(get("extensiongroups?smart=true&startIndex=1&limit=1")).getJSONArray("extensiongroups").getJSONObject(0).getString("extn"));
        assertEquals("Images", new JSONObject(get("extensiongroups?searchStr=mag")).getJSONArray("extensiongroups").getJSONObject(0).getString("extn"));
    }

    @Test
    public void listsOneGroupsExtensionsOfTheCustomerOnly() throws Exception {
        long id = add("Docs", "{\"extn\":\"txt\"},{\"extn\":\"pdf\"}");
        assertEquals("{\"fileExtensions\":[{\"extn\":\"pdf\"},{\"extn\":\"txt\"}]}", get("extensiongroups/" + id + "/fileextension").replaceAll("\"id\":\\d+,", ""));
        assertEquals("{\"fileExtensions\":null}", get("extensiongroups/5/fileextension"));
    }

    @Test
    public void updateRenamesAndReplacesTheExtensions() throws Exception {
        long id = add("Docs", "{\"extn\":\"pdf\"},{\"extn\":\"txt\"}");
        assertEquals("200", TestServer.call("PUT", "/api/fileextn/extensiongroups/" + id, "{\"extensiongroup\":{\"extn\":\"Texts\",\"fileExtensions\":[{\"extn\":\"txt\"},{\"extn\":\"md\"}]}}").substring(0, 3));
        JSONObject group = new JSONObject(get("extensiongroups")).getJSONArray("extensiongroups").getJSONObject(0);
        assertEquals("Texts", group.getString("extn"));
        assertEquals("md", group.getJSONArray("fileExtensions").getJSONObject(0).getString("extn"));
        assertEquals(2, group.getJSONArray("fileExtensions").length());
        assertEquals(1, events(15902, "Texts"));
        assertEquals("500", TestServer.call("PUT", "/api/fileextn/extensiongroups/5", "{\"extensiongroup\":{\"extn\":\"Mine\"}}").substring(0, 3));
        assertEquals(1, events(15903, "Mine"));
    }

    @Test
    public void updateWithANonNumericIdFails() throws Exception {
        assertEquals("500", TestServer.call("PUT", "/api/fileextn/extensiongroups/abc", "{\"extensiongroup\":{\"extn\":\"Docs\"}}").substring(0, 3));
        assertEquals(1, events(15903, "Docs"));
    }

    @Test
    public void deleteRemovesTheGroupOfTheCustomerOnly() throws Exception {
        long id = add("Docs", "{\"extn\":\"pdf\"}");
        String answer = TestServer.call("PUT", "/api/fileextn/extensiongroups/delete/" + id, null);
        assertEquals(id, new JSONObject(answer.substring(4)).getJSONObject("extensiongroup").getLong("id"));
        assertEquals(0, TestDB.count("FileExtnGroupToExtn", new Criteria(new Column("FileExtnGroupToExtn", "EXTN_GROUP_ID"), id, 0)));
        assertEquals(1, events(15904, "Docs"));
        assertEquals("500", TestServer.call("PUT", "/api/fileextn/extensiongroups/delete/5", null).substring(0, 3));
        assertEquals(1, TestDB.count("FileExtnGroup", null));
        assertEquals(1, TestDB.count("EventLog", new Criteria(new Column("EventLog", "EVENT_ID"), 15905, 0)));
    }
}
