/*
 * Wraps a list of file extension groups under the property extensiongroups.
 */
package com.me.smp.dcm.api.v1.model;

import java.util.List;

public class FileExtnGroupsWrapper {

    private List<FileExtnGroupBean> extensiongroups;

    public List<FileExtnGroupBean> getExtensiongroups() {
        return extensiongroups;
    }

    public void setExtensiongroups(List<FileExtnGroupBean> extensiongroups) {
        this.extensiongroups = extensiongroups;
    }
}
