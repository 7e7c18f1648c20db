/*
 * Lists the three audio codecs a room can prefer, each with a name string.
 */
package org.belrotra.media.sdk;

public enum AudioCodec {
  OPUS("opus"),
  ISAC("ISAC"),
  ILBC("ILBC");

  private String name;

  AudioCodec(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
