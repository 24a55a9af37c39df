/*
 * Carries an archive file type and a list of archive file names; DCMBeanProcessService sets type 1
 * and passes the bean to ArchiveFileService.loadArchiveFiles.
 */
package com.me.smp.dcm.api.v1.model;

import java.util.List;

public class ArchiveFileWrapperBean {

    private Integer type;
    private List<String> archiveFiles;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<String> getArchiveFiles() {
        return archiveFiles;
    }

    public void setArchiveFiles(List<String> archiveFiles) {
        this.archiveFiles = archiveFiles;
    }
}
