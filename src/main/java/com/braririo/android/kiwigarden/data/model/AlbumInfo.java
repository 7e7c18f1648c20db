package com.braririo.android.kiwigarden.data.model;

/**
 * The robot album's capacity and usage, as the backend reports them.
 */
public class AlbumInfo {
    private String capacity;
    private String used;

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }
}
