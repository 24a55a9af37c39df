/*
 * Runs DCMPolicyService twice. First it deploys a user-type configuration and checks that its
 * collection is left with DEPLOY_ACTION DEPLOY, then it deploys a modified configuration for group
 * 31 with policy 42 and checks that the collection's policy becomes 42.
 */
package com.me.smp.dcm.api.v1.service;

import com.me.dc.uac.api.v1.model.DCUser;
import com.me.smp.dcm.CollectionFixture;
import com.me.smp.dcm.api.v1.model.PolicyCollectionWrapperBean;
import static com.me.smp.dcm.CollectionFixture.value;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import static org.junit.Assert.assertEquals;

public class DCMPolicyServiceTest {

    @Test
    public void userConfigsNeverDeployAtOnceModifiedOnesReplacePolicies() throws Exception {
        CollectionFixture.setUp();
        // Map.of is immutable, so the settings are wrapped in a HashMap to get a mutable map.
        Map<String, Object> settings = new HashMap<>(Map.of("configId", 1010, "collectionName", "usb", "platform", 1, "targetData", "{\"cgList\":[31]}",
                "configDetails", Map.of("POLICY_ID", List.of(41L)), "configType", "User"));
        DCMPolicyService.getInstance().deployConfiguration(1010, true, settings, 1L, new DCUser(), "1");
        assertEquals("DEPLOY", value("Collection", "DEPLOY_ACTION"));

        CollectionFixture.policy(42L, 1L, 0);
        PolicyCollectionWrapperBean bean = new PolicyCollectionWrapperBean();
        bean.setPolicyIDs(List.of(42L));
        bean.setExcludedUserGroupIDs(List.of(32L));
        DCMPolicyService.getInstance().deployModifiedConfiguration(1L, new DCUser(), "1", 31L, true, bean);
        // Reads COLLECTION_ID from the Collection table through CollectionFixture.value.
        Long collectionId = (Long) value("Collection", "COLLECTION_ID");
        assertEquals(42L, CollectionFixture.policy(collectionId).getLong("id"));
    }
}
