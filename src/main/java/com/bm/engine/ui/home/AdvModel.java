/*
 * Holds one advertisement entry: an image address, a text payload and an int type code, through
 * plain getters and setters with no checks.
 */
package com.bm.engine.ui.home;

import com.fenrobex.base.utils.BaseBean;

public class AdvModel extends BaseBean {

    private String imageUrl;
    private String resourceText;
    /**
     * Stays 0 until setResourceType is called.
     */
    private int resourceType;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getResourceText() {
        return resourceText;
    }

    public void setResourceText(String resourceText) {
        this.resourceText = resourceText;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }


}
