package org.belrotra.room.sdk;

public interface VideoStats extends MediaStats {

  /**
   * Dimensions are boxed Longs, so callers must allow for null.
   */
  Long getHeight();

  Long getWidth();
}
