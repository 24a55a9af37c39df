/*
 * One file extension and its id, which can be filled from a map.
 */
package com.me.smp.dcm.api.v1.model;

import java.util.Map;

public class FileExtensionBean {

    private Long id;
    private String extn;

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

    /**
     * Keys missing from the map leave the fields as they are, and a key mapped to null clears its
     * field. The id is parsed from its string form, so "12" gives 12L, while "x" throws
     * NumberFormatException.
     */
    public void fillDataFromMap(Map<String, Object> map) {
        if (map.containsKey("id")) {
            id = map.get("id") == null ? null : Long.valueOf(map.get("id").toString());
        }
        if (map.containsKey("extn")) {
            extn = map.get("extn") == null ? null : map.get("extn").toString();
        }
    }
}
