// Stand-in for the host's com.me.smp.common.dataprovider.ResourceDataProvider: looks up resources, users and groups.
package com.me.smp.common.dataprovider;

public class ResourceDataProvider {

    private static ResourceDataProvider resourceDataProvider = null;

    public static ResourceDataProvider getInstance() {
        if (resourceDataProvider == null) {
            resourceDataProvider = new ResourceDataProvider();
        }
        return resourceDataProvider;
    }

    public Long getResourceID(String resourceName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Long getUserResourceID(String userName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Long getComputerResourceID(String computerName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getGroupName(Long groupId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Long getCustomerIdForResource(Long resourceId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Integer getGroupType(Long groupId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Integer getCGCategoryID(Long groupId, Long customerId) {
        throw new UnsupportedOperationException("not written yet");
    }
}
