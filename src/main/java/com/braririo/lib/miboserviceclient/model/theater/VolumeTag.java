package com.braririo.lib.miboserviceclient.model.theater;

/**
 * One tag of the theater information, held as sent.
 */
public class VolumeTag {
}
