package com.braririo.android.kiwigarden.data.model.map;

/**
 * One place of the robot's map, as listed in a map reply.
 */
public class MapResult {
    private String name;

    public String getName() {
        return name;
    }
}
