/*
 * Calls DCMCGAPIController methods directly with APIRequest objects built from maps, against three
 * computers, pc11 to pc13, in domain SALES for customer 1. The tests cover a group's whole life
 * (add, search, details, members, adding and removing members, delete), the refusals on add, and a
 * bulk delete that includes a non-editable group. The dcm.roles property that one test sets is
 * cleared after every test.
 */
package com.me.smp.dcm.api.v1.controller;

import com.me.devicemanagement.framework.webclient.api.util.APIRequest;
import com.me.smp.dcm.TestDB;

import java.util.HashMap;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.assertEquals;

public class DCMCGAPIControllerTest {

    private DCMCGAPIController controller = new DCMCGAPIController();

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
        for (long id = 11; id <= 13; id++) {
            TestDB.insert("Resource", "RESOURCE_ID", id, "NAME", "pc" + id, "DOMAIN_NETBIOS_NAME", "SALES", "RESOURCE_TYPE", 1, "CUSTOMER_ID", 1L);
        }
    }

    @After
    public void tearDown() {
        // addRefusals sets this role, and leaving it set would make the adds in later tests answer
        // 401.
        System.clearProperty("dcm.roles");
    }

    /**
     * Every request carries loginid "1"; the remaining arguments must be alternating String keys
     * and values, or the cast or the index+1 access throws.
     */
    private static APIRequest request(Object... keysAndValues) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("loginid", "1");
        for (int index = 0; index < keysAndValues.length; index += 2) {
            parameters.put((String) keysAndValues[index], keysAndValues[index + 1]);
        }
        return new APIRequest(parameters);
    }

    /**
     * Adds a group of type 1 and category 1 whose members are the given JSON array of resource
     * IDs, and returns only its response_code.
     */
    private int add(String name, String memberIds) {
        return controller.addCustomGroup(request("name", name, "group_type", "1", "group_category", "1", "memberids", new JSONArray(memberIds))).getInt("response_code");
    }

    @Test
    public void addListEditAndDeleteGroup() throws Exception {
        assertEquals(201, add("Sales PCs", "[11, 12]"));
        // The lowercase search text "sales" finds the group named "Sales PCs".
        JSONArray groups = controller.getAllCustomGroups(request("searchtext", "sales")).getJSONArray("custom_groups");
        assertEquals(1, groups.length());
        // The ID is read through toString so that it works whatever JSON type group_id has.
        String groupId = groups.getJSONObject(0).get("group_id").toString();
        assertEquals("Sales PCs", controller.getGroupDetails(request("groupid", groupId)).getJSONObject("custom_group").get("group_name"));
        assertEquals(2, controller.getCustomGroupMembers(request("groupid", groupId)).getJSONObject("custom_group").getJSONArray("CUSTOM_GROUP_MEMBERS").length());
        assertEquals(201, controller.addMembersToCG(request("group_id", groupId, "memberids", new JSONArray("[13]"))).get("response_code"));
        // Two initial members plus computer 13 gives three membership rows.
        assertEquals(3, TestDB.count("CustomGroupMemberRel", null));
        assertEquals(201, controller.removeMembersFromCG(request("group_id", groupId, "memberids", new JSONArray("[11]"))).get("response_code"));
        assertEquals(2, TestDB.count("CustomGroupMemberRel", null));
        assertEquals("{}", controller.deleteCustomGroup(request("groupids", new JSONArray().put(groupId))).toString());
        assertEquals(0, TestDB.count("CustomGroup", null) + TestDB.count("CustomGroupMemberRel", null));
    }

    @Test
    public void addRefusals() throws Exception {
        // Each refusal answers 400: a name with a semicolon, a name equal to computer pc11 apart
        // from case, and an empty member list.
        assertEquals(400, add("Bad;Name", "[11]"));
        assertEquals(400, add("PC11", "[11]"));
        assertEquals(400, add("New", "[]"));
        System.setProperty("dcm.roles", "All_Managed_Computer");
        // The All_Managed_Computer role turns an otherwise valid add into 401, and none of the
        // four attempts stores a group.
        assertEquals(401, add("New", "[11]"));
        assertEquals(0, TestDB.count("CustomGroup", null));
    }

    @Test
    public void defaultGroupIsNotDeleted() throws Exception {
        for (long id = 31; id <= 32; id++) {
            TestDB.insert("Resource", "RESOURCE_ID", id, "NAME", "g" + id, "RESOURCE_TYPE", 101, "CUSTOMER_ID", 1L);
            // Only group 32 is editable.
            TestDB.insert("CustomGroup", "RESOURCE_ID", id, "GROUP_TYPE", 1, "GROUP_CATEGORY", 1, "IS_EDITABLE", id == 32);
        }
        // Asking to delete both groups is refused as a whole: the editable 32 is not removed
        // either.
        assertEquals(400, controller.deleteCustomGroup(request("groupids", new JSONArray("[32, 31]"))).get("response_code"));
        assertEquals(2, TestDB.count("CustomGroup", null));
    }
}
