/*
 * Declares a local video track and the Options passed with a VideoCapturer to MediaFactory.create.
 */
package org.belrotra.media.sdk;

public interface LocalVideoTrack extends LocalMediaTrack, VideoTrack  {

  class Options {
    private String name;
    /**
     * The bit-rate limit defaults to null and enabled defaults to true, the same defaults as the
     * audio Options.
     */
    private Integer maxBitRateBps;
    private boolean enabled = true;
    
    public Options(String name) {
      this.name = name;
    }

    public Options disable() {
      enabled = false;
      return this;
    }

    public Integer getMaxBitRateBps() {
      return maxBitRateBps;
    }

    public String getName() {
      return name;
    }

    public boolean isEnabled() {
      return enabled;
    }

    public Options limitBitRate(int bitRateBps) {
      maxBitRateBps = bitRateBps;
      return this;
    }
  }
}
