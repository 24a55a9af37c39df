/*
 * Adds a numeric status id and an image path to the common StatusBean; DCMBeanProcessService fills
 * the id together with the inherited status text and class path.
 */
package com.me.smp.dcm.api.v1.model;

public class StatusBean extends com.me.smp.common.api.v1.model.StatusBean {

    private Integer statusID;
    private String imagePath;

    public Integer getStatusID() {
        return statusID;
    }

    public void setStatusID(Integer statusID) {
        this.statusID = statusID;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
