/*
 * Wraps a list of file extension beans under the one property fileExtensions.
 */
package com.me.smp.dcm.api.v1.model;

import java.util.List;

public class FileExtensionWrapper {

    private List<FileExtensionBean> fileExtensions;

    public List<FileExtensionBean> getFileExtensions() {
        return fileExtensions;
    }

    public void setFileExtensions(List<FileExtensionBean> fileExtensions) {
        this.fileExtensions = fileExtensions;
    }
}
