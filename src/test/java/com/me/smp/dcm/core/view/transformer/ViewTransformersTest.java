/*
 * Renders single cells through TestView.render, passing a transformer, the view name, the column
 * alias, the cell value and the row's other columns as alias, value pairs. Each test checks the
 * text, CSS class, icon or payload that the transformer puts into the rendered attributes. text
 * returns the shown text, falling back to PREFIX_TEXT when VALUE is an empty string. Tests that
 * depend on the view set the view field before rendering; JUnit 4 builds a new instance for each
 * test method, so that change does not carry over to other tests.
 */
package com.me.smp.dcm.core.view.transformer;

import com.me.devicemanagement.framework.webclient.authorization.NewViewRolecheckerTransformer;
import com.me.smp.dcm.TestDB;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import static com.me.smp.dcm.TestView.render;
import static org.junit.Assert.assertEquals;

public class ViewTransformersTest {

    @Before
    public void setUp() throws Exception {
        TestDB.reset();
    }

    private String view = "DCPPolicyView";

    // the shown text of a cell of the view
    private Object text(NewViewRolecheckerTransformer transformer, String alias, Object value, Object... row) {
        Map<String, Object> cell = render(transformer, view, alias, value, row);
        // A null VALUE is not the empty string, so it is returned as is rather than replaced by
        // PREFIX_TEXT.
        return "".equals(cell.get("VALUE")) ? cell.get("PREFIX_TEXT") : cell.get("VALUE");
    }

    @Test
    public void statusTransformer() {
        StatusTransformer transformer = new StatusTransformer();
        // One transformer serves many columns and picks the text by alias: POLICY_STATUS 3 reads
        // With policy, while Policy.STATUS 2 below is shown as prefix text with a CSS class.
        assertEquals("With policy", text(transformer, "POLICY_STATUS", 3));
        Map<String, Object> cell = render(transformer, view, "Policy.STATUS", 2);
        assertEquals("Deployed", cell.get("PREFIX_TEXT"));
        assertEquals("smp-status--publish", cell.get("PREFIX_TEXT_CSS"));
        // The row's TemporaryAccess.TA_TYPE of 4 turns Policy.STATUS 0 into the access code text.
        assertEquals("Access code generated", text(transformer, "Policy.STATUS", 0, "TemporaryAccess.TA_TYPE", 4));
        assertEquals("Device instances", text(transformer, "WhitelistDetails.WHITELIST_TYPE", 1));
        // Status 2 reads Failure when the row has a LAST_CONTACT_TIME, and status 1 without one
        // reads Yet to apply.
        assertEquals("Failure", text(transformer, "ResourcePolicy.STATUS_ID", 2, "LAST_CONTACT_TIME", 1L));
        assertEquals("Yet to apply", text(transformer, "ResourcePolicy.STATUS_ID", 1));
        assertEquals("Blocked", text(transformer, "DeviceAuditEvents.EVENT_TYPE", 1));
        cell = render(transformer, view, "Computer.OS_PLATFORM", 2);
        assertEquals("Mac", cell.get("VALUE"));
        assertEquals("/images/dcm/mac.png", cell.get("ICON"));
        // no status: yet to apply on the policy's platform, else not applicable
        view = "SystemPolicyListView";
        Object[] row = {"LAST_CONTACT_TIME", 1L, "Policy.PLATFORM_ID", 1, "Computer.OS_PLATFORM", 1};
        assertEquals("Yet to apply", text(transformer, "ResourcePolicy.STATUS_ID", null, row));
        // Index 5 is the value paired with Computer.OS_PLATFORM, so the computer moves to platform
        // 2 while the policy stays on 1.
        row[5] = 2;
        assertEquals("Not applicable", text(transformer, "ResourcePolicy.STATUS_ID", null, row));
        // A status of 0 reads In progress even though the platforms now differ.
        assertEquals("In progress", text(transformer, "ResourcePolicy.STATUS_ID", 0, row));
    }

    @Test
    public void policyUsersTransformer() throws Exception {
        TestDB.insert("Resource", "RESOURCE_ID", 32L, "NAME", "staff", "RESOURCE_TYPE", 101);
        // Group 32 is a group of users, bob and alice, and it is excluded from policy 41 through
        // the policy's config data.
        TestDB.insert("CustomGroup", "RESOURCE_ID", 32L, "GROUP_TYPE", 2, "GROUP_CATEGORY", 1);
        for (Object[] user : new Object[][]{{21L, "bob"}, {22L, "alice"}}) {
            TestDB.insert("Resource", "RESOURCE_ID", user[0], "NAME", user[1], "RESOURCE_TYPE", 2);
            TestDB.insert("CustomGroupMemberRel", "GROUP_RESOURCE_ID", 32L, "MEMBER_RESOURCE_ID", user[0]);
        }
        TestDB.insert("Policy", "POLICY_ID", 41L, "POLICY_TYPE", "Device");
        // The generated POLICY_CONFIG_DATA_ID of the new CFGDataToPolicy row is the key that
        // PolicyToExcludedUser refers to.
        Object configData = TestDB.insert("CFGDataToPolicy", "POLICY_ID", 41L).get("POLICY_CONFIG_DATA_ID");
        TestDB.insert("PolicyToExcludedUser", "POLICY_CONFIG_DATA_ID", configData, "USER_RESOURCE_ID", 32L);
        // The group is expanded to its members and their names come out sorted, alice before bob,
        // though bob was inserted first; a non-numeric policy id gives --.
        assertEquals("alice, bob", text(new PolicyUsersTransformer(), "Policy.POLICY_ID", 41L));
        assertEquals("--", text(new PolicyUsersTransformer(), "Policy.POLICY_ID", "x"));
    }

    @Test
    public void deviceStatusTransformer() {
        DeviceStatusTransformer transformer = new DeviceStatusTransformer();
        // The vendor id is upper-cased, an empty path shows --, USB_STATUS 3 reads Read only, and
        // a non-numeric status falls back to No change.
        assertEquals("0781AB", text(transformer, "DeviceInstance.VENDOR_HEX_ID", "0781ab"));
        assertEquals("--", text(transformer, "DeviceInstance.DEVICE_INSTANCE_PATH", ""));
        assertEquals("Read only", text(transformer, "USB_STATUS", 3L));
        assertEquals("No change", text(transformer, "USB_STATUS", "x"));
    }

    @Test
    public void uesStatusTransformer() {
        // UES_STATUS 1 reads Enabled, and a null status reads Yet to enable.
        assertEquals("Enabled", text(new UESStatusTransformer(), "UES_STATUS", 1));
        assertEquals("Yet to enable", text(new UESStatusTransformer(), "UES_STATUS", null));
    }

    /**
     * 1030 is 1024 + 4 + 2, so of the three types it holds only the two seeded ones are counted.
     */
    @Test
    public void deviceCountTransformer() {
        // 2 and 4 are seeded types, 1024 is none
        assertEquals(2, text(new DeviceCountTransformer(), "SUPPORTED_DEVICES", 1030L));
    }

    @Test
    public void remarksTransformer() {
        RemarksTransformer transformer = new RemarksTransformer();
        // texts holds status and remarks pairs. counts holds POLICY_COUNT and APPLIED_POLICY_COUNT
        // pairs for a platform 2 (Mac) computer whose row has a LAST_CONTACT_TIME.
        String[] texts = {"Not applicable", "No Mac policy applies to this computer", "Yet to apply", "No policy applied yet",
            "Applied successfully", "All policies applied", "In progress", "Partially applied"};
        int[] counts = {0, 0, 2, 0, 3, 3, 3, 1};
        // Both arrays step by two together: 0 of 0 gives Not applicable with no Mac policy, 0 of 2
        // gives Yet to apply, 3 of 3 gives Applied successfully, and 1 of 3 gives In progress with
        // Partially applied.
        for (int index = 0; index < counts.length; index += 2) {
            Object[] row = {"LAST_CONTACT_TIME", 1L, "POLICY_COUNT", counts[index], "APPLIED_POLICY_COUNT", counts[index + 1], "Computer.OS_PLATFORM", 2};
            assertEquals(texts[index], text(transformer, "DEPLOY_STATUS", null, row));
            assertEquals(texts[index + 1], text(transformer, "DEPLOY_REMARKS", null, row));
        }
        // Without a LAST_CONTACT_TIME in the row, the remarks say the component is not installed.
        assertEquals("Device control component not installed", text(transformer, "DEPLOY_REMARKS", null));
        // The remarks key is shown as its text, Success; here the LAST_CONTACT_TIME is given as a
        // string.
        assertEquals("Success", text(transformer, "ResourcePolicy.REMARKS", "dc.common.SUCCESS", "LAST_CONTACT_TIME", "1"));
    }

    @Test
    public void tempAccessStatusTransformer() {
        TempAccessStatusTransformer transformer = new TempAccessStatusTransformer();
        String alias = "TempAccessStatus.IS_AGENT_DEPLOYED_ACCESS";
        // With DURATION_TYPE 1 and DURATION 30, access applied a minute ago is Active and access
        // applied an hour ago is Expired.
        Object[] row = {"TempAccessStatus.APPLIED_TIME", System.currentTimeMillis() - 60000L, "TemporaryAccess.DURATION_TYPE", 1, "TemporaryAccess.DURATION", 30L};
        // The success key is recognized both wrapped in i18n tags and bare.
        assertEquals("Active", text(transformer, alias, "[i18n]dc.common.SUCCESS[/i18n]", row));
        // row[1] is the APPLIED_TIME value, moved back an hour.
        row[1] = System.currentTimeMillis() - 3600000L;
        assertEquals("Expired", text(transformer, alias, "dc.common.SUCCESS", row));
        // A revoked key reads Revoked, and no value at all reads Yet to apply.
        assertEquals("Revoked", text(transformer, alias, "smp.status.revoked"));
        assertEquals("Yet to apply", text(transformer, alias, null));
    }

    @Test
    public void cgPolicySummaryTransformer() {
        CGPolicySummaryTransformer transformer = new CGPolicySummaryTransformer();
        view = "DCPCGPolicySummaryView";
        // The policy name keeps its text and gets a payload whose redirect link carries the row's
        // POLICY_ID, 5.
        Map<String, Object> cell = render(transformer, view, "Policy.POLICY_NAME", "Block USB", "Policy.POLICY_ID", 5L);
        assertEquals("Block USB", cell.get("VALUE"));
        assertEquals("/webclient#/uems/device-control/manage/policies/policy/5/summary", ((JSONObject) cell.get("PAYLOAD")).get("redirectLink"));
        // Status follows the counts: 3 of 3 applied is Applied successfully, 1 of 3 is In
        // progress, and no APPLIED_COUNT at all is Yet to apply, matching what the summary view
        // test in ViewActionsTest expects.
        assertEquals("Applied successfully", text(transformer, "DEPLOYED_STATUS", null, "DEVICE_COUNT", 3L, "APPLIED_COUNT", 3L));
        assertEquals("In progress", text(transformer, "DEPLOYED_STATUS", null, "DEVICE_COUNT", 3L, "APPLIED_COUNT", 1L));
        assertEquals("Yet to apply", text(transformer, "DEPLOYED_STATUS", null, "DEVICE_COUNT", 1L));
    }

    @Test
    public void typeTransformer() {
        TypeTransformer transformer = new TypeTransformer();
        // The same transformer renders both encryption options and access duration types, chosen
        // by alias.
        assertEquals("Encrypted devices only", text(transformer, "WhitelistDetails.ENCRYPT_OPTION", 1));
        assertEquals("Time window", text(transformer, "TemporaryAccess.DURATION_TYPE", 2));
    }

    @Test
    public void eventTypeTransformer() {
        assertEquals("Copy", text(new EventTypeTransformer(), "FileAuditOperation.EVENT_TYPE", 8));
        // An event type with no text of its own, 99, falls back to Unknown.
        assertEquals("Unknown", text(new EventTypeTransformer(), "FileAuditOperation.EVENT_TYPE", 99));
    }
}
