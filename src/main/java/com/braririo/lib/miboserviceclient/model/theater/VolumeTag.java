package com.braririo.lib.miboserviceclient.model.theater;

import java.io.Serializable;

/**
 * One tag of the theater information, held as sent.
 */
public class VolumeTag implements Serializable {
}
