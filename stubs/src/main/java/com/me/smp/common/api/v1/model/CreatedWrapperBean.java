// Stand-in for the host's com.me.smp.common.api.v1.model.CreatedWrapperBean: the id a REST write answers with.
package com.me.smp.common.api.v1.model;

public class CreatedWrapperBean {

    private Long iD;

    public Long getiD() {
        return iD;
    }

    public void setiD(Long iD) {
        this.iD = iD;
    }
}
