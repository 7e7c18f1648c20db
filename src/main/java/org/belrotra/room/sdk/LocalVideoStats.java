/*
 * Video statistics for a local track, adding an encoded frame rate.
 */
package org.belrotra.room.sdk;

public interface LocalVideoStats extends VideoStats {

  Long getEncodedFrameRate();
}
