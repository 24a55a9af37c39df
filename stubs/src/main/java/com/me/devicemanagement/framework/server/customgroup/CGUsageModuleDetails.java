// Stand-in for the host's com.me.devicemanagement.framework.server.customgroup.CGUsageModuleDetails: how one module uses a custom group.
package com.me.devicemanagement.framework.server.customgroup;

public class CGUsageModuleDetails {

    private Integer count;
    private String displayName;
    private String viewName;
    private String uniqueName;
    private Boolean isSignleView;

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public void setIsSignleView(Boolean isSignleView) {
        this.isSignleView = isSignleView;
    }
}
