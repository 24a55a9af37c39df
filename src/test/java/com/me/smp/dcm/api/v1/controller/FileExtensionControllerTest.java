/*
 * Drives the /api/fileextn endpoints through TestServer. setUp stores group 5 "Other", owned by
 * customer 2 and holding extension dwg (ID 6). It serves as an extension that a later add reuses,
 * and as a group whose update and delete fail. Helpers build the JSON bodies and strip the status
 * prefix from each reply. The tests check the stored rows, how listing handles search, paging and
 * the smart flag, and the EventLog rows written for each outcome.
 */
package com.me.smp.dcm.api.v1.controller;

import static org.junit.Assert.assertEquals;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.me.smp.dcm.TestDB;
import com.me.smp.dcm.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class FileExtensionControllerTest {

    @Before
    public void setUp() throws Exception {
        TestServer.port();
        TestDB.reset();
        TestDB.insert("FileExtnGroup", "EXTN_GROUP_ID", 5L, "EXTN_GROUP_NAME", "Other", "CUSTOMER_ID", 2L);
        TestDB.insert("FileExtension", "EXTN_ID", 6L, "EXTENSION", "dwg");
        TestDB.insert("FileExtnGroupToExtn", "EXTN_GROUP_ID", 5L, "EXTN_ID", 6L);
    }

    private static String call(String method, String path, String body) throws Exception {
        return TestServer.call(method, "/api/fileextn/" + path, body);
    }

    /**
     * Posts a new group with the raw extension objects given, then parses the reply from index 4
     * on (after the three-digit status and newline) and returns the new group's ID.
     */
    private static long add(String name, String extensions) throws Exception {
        String answer = call("POST", "extensiongroups", "{\"extensiongroup\":{\"extn\":\"" + name + "\",\"fileExtensions\":[" + extensions + "]}}");
        return new JSONObject(answer.substring(4)).getJSONObject("extensiongroup").getLong("id");
    }

    /**
     * Asserts status 200 and returns the reply's array; paths starting with "fileext" hold it
     * under fileExtensions and all others under extensiongroups.
     */
    private static JSONArray list(String path) throws Exception {
        String answer = call("GET", path, null);
        assertEquals("200", answer.substring(0, 3));
        return new JSONObject(answer.substring(4)).getJSONArray(path.startsWith("fileext") ? "fileExtensions" : "extensiongroups");
    }

    private static String first(String path) throws Exception {
        return list(path).getJSONObject(0).getString("extn");
    }

    /**
     * Counts rows where column equals value, and also requires REMARKS_ARGS to equal args when
     * args is not null.
     */
    private static int count(String table, String column, Object value, Object args) throws Exception {
        Criteria criteria = new Criteria(new Column(table, column), value, QueryConstants.EQUAL);
        return TestDB.count(table, args == null ? criteria : criteria.and(new Criteria(new Column(table, "REMARKS_ARGS"), args, QueryConstants.EQUAL)));
    }

    @Test
    public void addsAGroup() throws Exception {
        long id = add("Docs", "{\"extn\":\"pdf\"},{\"extn\":\"dwg\"}");
        assertEquals(1, count("FileExtnGroup", "EXTN_GROUP_NAME", "Docs", null));
        // dwg was already stored by setUp, and it is still a single row, so the add reuses the
        // existing extension.
        assertEquals(1, count("FileExtension", "EXTENSION", "dwg", null));
        assertEquals(2, count("FileExtnGroupToExtn", "EXTN_GROUP_ID", id, null));
        // A successful add logs one event whose remarks arguments are the group name.
        assertEquals(1, count("EventLog", "EVENT_ID", 15900, "Docs"));
        // A group without a name or extensions fails with a 5xx status and logs a different event.
        assertEquals('5', call("POST", "extensiongroups", "{\"extensiongroup\":{}}").charAt(0));
        assertEquals(1, count("EventLog", "EVENT_ID", 15901, null));
    }

    @Test
    public void listsExtensions() throws Exception {
        add("Docs", "{\"extn\":\"pdf\"},{\"extn\":\"docx\"}");
        add("Text", "{\"extn\":\"txt\"},{\"extn\":\"docx\"}");
        // Four extensions are posted across two groups, but docx is shared and customer 2's dwg is
        // not shown, so three are listed.
        assertEquals(3, list("fileextensions").length());
        // The search "DO" matches docx regardless of case.
        assertEquals("docx", first("fileextensions?searchStr=DO"));
        assertEquals("pdf", first("fileextensions?smart=true&startIndex=1&limit=1"));
        assertEquals(3, list("fileextensions?startIndex=1&limit=1").length());
    }

    @Test
    public void listsGroups() throws Exception {
        add("Docs", "{\"extn\":\"pdf\"}");
        add("Images", "{\"extn\":\"png\"}");
        // Each listed group carries its own extension objects.
        assertEquals("pdf", list("extensiongroups").getJSONObject(0).getJSONArray("fileExtensions").getJSONObject(0).getString("extn"));
        assertEquals(2, list("extensiongroups?startIndex=1&limit=1").length());
        // Paging groups needs smart=true as well: without it both groups come back, with it the
        // second one, Images.
        assertEquals("Images", first("extensiongroups?smart=true&startIndex=1&limit=1"));
        assertEquals("Images", first("extensiongroups?searchStr=mag"));
    }

    @Test
    public void listsOneGroupsExtensions() throws Exception {
        long id = add("Docs", "{\"extn\":\"txt\"},{\"extn\":\"pdf\"}");
        // The "id" fields are removed before comparing, leaving the extensions in the order pdf,
        // txt.
        assertEquals("200\n{\"fileExtensions\":[{\"extn\":\"pdf\"},{\"extn\":\"txt\"}]}", call("GET", "extensiongroups/" + id + "/fileextension", null).replaceAll("\"id\":\\d+,", ""));
        // The other customer's group answers null instead of an empty array.
        assertEquals("200\n{\"fileExtensions\":null}", call("GET", "extensiongroups/5/fileextension", null));
    }

    @Test
    public void updatesAGroup() throws Exception {
        long id = add("Docs", "{\"extn\":\"pdf\"},{\"extn\":\"txt\"}");
        // The update renames the group and replaces its set: pdf is dropped and md is added.
        call("PUT", "extensiongroups/" + id, "{\"extensiongroup\":{\"extn\":\"Texts\",\"fileExtensions\":[{\"extn\":\"txt\"},{\"extn\":\"md\"}]}}");
        JSONObject group = list("extensiongroups").getJSONObject(0);
        assertEquals("Texts", group.getString("extn"));
        // The regex reduces each extension object to its quoted name, so the array can be compared
        // as a plain list.
        assertEquals("[\"md\",\"txt\"]", group.getJSONArray("fileExtensions").toString().replaceAll("\\{\"extn\":(\"\\w+\").*?}", "$1"));
        assertEquals(1, count("EventLog", "EVENT_ID", 15902, "Texts"));
        assertEquals('5', call("PUT", "extensiongroups/5", "{\"extensiongroup\":{\"extn\":\"Mine\"}}").charAt(0));
        assertEquals(1, count("EventLog", "EVENT_ID", 15903, "Mine"));
        assertEquals('5', call("PUT", "extensiongroups/abc", "{\"extensiongroup\":{\"extn\":\"Abc\"}}").charAt(0));
        assertEquals(1, count("EventLog", "EVENT_ID", 15903, "Abc"));
    }

    @Test
    public void deletesAGroup() throws Exception {
        long id = add("Docs", "{\"extn\":\"pdf\"}");
        // The delete reply echoes only the ID, with null name and extensions.
        assertEquals("200\n{\"extensiongroup\":{\"id\":" + id + ",\"extn\":null,\"fileExtensions\":null}}", call("PUT", "extensiongroups/delete/" + id, null));
        assertEquals(0, count("FileExtnGroupToExtn", "EXTN_GROUP_ID", id, null));
        assertEquals(1, count("EventLog", "EVENT_ID", 15904, "Docs"));
        assertEquals('5', call("PUT", "extensiongroups/delete/5", null).charAt(0));
        // Only group 5 remains: Docs was deleted and the failed delete of group 5 kept it.
        assertEquals(1, TestDB.count("FileExtnGroup", null));
        assertEquals(1, count("EventLog", "EVENT_ID", 15905, null));
    }
}
