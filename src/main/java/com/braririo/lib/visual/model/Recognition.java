package com.braririo.lib.visual.model;

/**
 * One recognition result of the camera service: what was seen and how sure it is.
 */
public class Recognition {
    public String title;
    public double confidence;
}
