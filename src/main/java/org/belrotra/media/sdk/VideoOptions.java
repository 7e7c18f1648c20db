/*
 * Holds video settings for RoomFactory.Builder. Texture mode, the hardware encoder and the
 * hardware decoder all start enabled. Each disable method turns one off and returns this for
 * chaining, and none can be turned back on.
 */
package org.belrotra.media.sdk;

public class VideoOptions {

  private boolean textureMode = true;
  private boolean hardwareEncoder = true;
  private boolean hardwareDecoder = true;

  public VideoOptions disableHardwareDecoder() {
    hardwareDecoder = false;
    return this;
  }

  public VideoOptions disableHardwareEncoder() {
    hardwareEncoder = false;
    return this;
  }

  public VideoOptions disableTextureMode() {
    textureMode = false;
    return this;
  }

  public boolean useHardwareDecoder() {
    return hardwareDecoder;
  }

  public boolean useHardwareEncoder() {
    return hardwareEncoder;
  }

  public boolean useTextureMode() {
    return textureMode;
  }
}
