// Stand-in for the host's com.me.smp.common.api.v1.model.StatusBean: a status text and its css class for a view cell.
package com.me.smp.common.api.v1.model;

public class StatusBean {

    private String status;
    private String classPath;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }
}
