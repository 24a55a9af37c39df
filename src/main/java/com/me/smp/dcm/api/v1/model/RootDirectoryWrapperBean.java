/*
 * Wraps a list of root directory summaries under the property rootDirectoryBasicBeans.
 */
package com.me.smp.dcm.api.v1.model;

import java.util.List;

public class RootDirectoryWrapperBean {

    private List<RootDirectoryBasicBean> rootDirectoryBasicBeans;

    public List<RootDirectoryBasicBean> getRootDirectoryBasicBeans() {
        return rootDirectoryBasicBeans;
    }

    public void setRootDirectoryBasicBeans(List<RootDirectoryBasicBean> rootDirectoryBasicBeans) {
        this.rootDirectoryBasicBeans = rootDirectoryBasicBeans;
    }
}
