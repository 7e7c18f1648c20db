/*
 * Declares a local audio track and the Options used to create one through MediaFactory.create. The
 * track itself adds nothing beyond AudioTrack and LocalMediaTrack.
 */
package org.belrotra.media.sdk;

public interface LocalAudioTrack extends AudioTrack, LocalMediaTrack {

  class Options {
    private String name;
    /**
     * Null means no bit-rate limit was set; limitBitRate stores any int, including zero or
     * negatives, without checking it.
     */
    private Integer maxBitRateBps;
    private boolean enabled = true;
    private boolean audioProcessingEnabled = true;

    public Options(String name) {
      this.name = name;
    }

    public Options disable() {
      enabled = false;
      return this;
    }

    public Options disableAudioProcessing() {
      audioProcessingEnabled = false;
      return this;
    }

    public Integer getMaxBitRateBps() {
      return maxBitRateBps;
    }

    public String getName() {
      return name;
    }

    public boolean isAudioProcessingEnabled() {
      return audioProcessingEnabled;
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
