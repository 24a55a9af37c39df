/*
 * Holds a file extension group: its id, its own extn text and the extension beans it contains. It
 * can be filled from a map and turned back into a map with the same three keys.
 */
package com.me.smp.dcm.api.v1.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileExtnGroupBean {

    private Long id;
    private String extn;
    private List<FileExtensionBean> fileExtensions;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getExtn() {
        return extn;
    }

    public void setExtn(String extn) {
        this.extn = extn;
    }

    public List<FileExtensionBean> getFileExtensions() {
        return fileExtensions;
    }

    public void setFileExtensions(List<FileExtensionBean> fileExtensions) {
        this.fileExtensions = fileExtensions;
    }

    public void fillDataFromMap(Map<String, Object> map) {
        if (map.containsKey("id")) {
            id = map.get("id") == null ? null : Long.valueOf(map.get("id").toString());
        }
        if (map.containsKey("extn")) {
            extn = map.get("extn") == null ? null : map.get("extn").toString();
        }
        if (map.containsKey("fileExtensions")) {
            // The cast does not check element types. A list that holds maps instead of
            // FileExtensionBean objects is accepted here and fails with ClassCastException only
            // when an element is read as a bean.
            fileExtensions = (List<FileExtensionBean>) map.get("fileExtensions");
        }
    }

    /**
     * Builds a new map with id, extn and fileExtensions, null values included. Because the keys
     * match, fillDataFromMap on that map sets all three fields again.
     */
    public HashMap<String, Object> fetchMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("extn", extn);
        map.put("fileExtensions", fileExtensions);
        return map;
    }
}
