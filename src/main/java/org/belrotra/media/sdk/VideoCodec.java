/*
 * Video codecs to prefer; H264 and H264_HP both report the name H264.
 */
package org.belrotra.media.sdk;

public enum VideoCodec {
  VP8("VP8"),
  VP9("VP9"),
  H264("H264"),
  H264_HP("H264");

  private String name;

  VideoCodec(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
