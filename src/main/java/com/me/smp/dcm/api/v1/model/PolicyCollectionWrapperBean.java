package com.me.smp.dcm.api.v1.model;

import java.util.List;

/**
 * The device policies a collection deploys and the user groups those policies exclude.
 */
public class PolicyCollectionWrapperBean {

    private List<Long> policyIDs;
    private List<Long> excludedUserGroupIDs;

    public List<Long> getPolicyIDs() {
        return policyIDs;
    }

    public void setPolicyIDs(List<Long> policyIDs) {
        this.policyIDs = policyIDs;
    }

    public List<Long> getExcludedUserGroupIDs() {
        return excludedUserGroupIDs;
    }

    public void setExcludedUserGroupIDs(List<Long> excludedUserGroupIDs) {
        this.excludedUserGroupIDs = excludedUserGroupIDs;
    }
}
