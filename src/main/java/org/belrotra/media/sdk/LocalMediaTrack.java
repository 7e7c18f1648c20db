/*
 * A locally owned track with disposal and an adjustable maximum bit rate.
 */
package org.belrotra.media.sdk;

public interface LocalMediaTrack extends Track {

  void dispose();

  Integer getMaxBitRateBps();

  void setMaxBitRateBps(int bitRateBps);
}
