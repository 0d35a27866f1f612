/*
 * Stand-in for imagepicker's ImageItem (com.lzy.imagepicker, not served by a reachable registry):
 * one picked image file.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    /**
     * Only name and path are kept, unlike the library's ImageItem, which also carries size,
     * dimensions, type and time added.
     */
    public String path;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
