/*
 * Wraps a single file extension group under the property extensiongroup.
 */
package com.me.smp.dcm.api.v1.model;

public class FileExtnGroupWrapper {

    private FileExtnGroupBean extensiongroup;

    public FileExtnGroupBean getExtensiongroup() {
        return extensiongroup;
    }

    public void setExtensiongroup(FileExtnGroupBean extensiongroup) {
        this.extensiongroup = extensiongroup;
    }
}
