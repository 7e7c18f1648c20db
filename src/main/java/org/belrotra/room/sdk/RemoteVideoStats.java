/*
 * Video statistics for a remote track, adding decoded and received frame rates.
 */
package org.belrotra.room.sdk;

public interface RemoteVideoStats extends VideoStats {

  Long getDecodedFrameRate();

  Long getReceivedFrameRate();
}
