/*
 * Defines a VideoCapturer that can report and switch camera facing, with its Options, Callback and
 * Error types. Options fixes width and height at construction. Frame rate defaults to 30 and
 * camera1 preference to false until changed, and both setters return the same Options for
 * chaining.
 */
package org.belrotra.media.sdk;

public interface CameraCapturer extends VideoCapturer {

  class Options {
    private int frameRate = 30;
    private boolean camera1Preferred = false;
    /**
     * These have no defaults and come only from the constructor, so every Options carries an
     * explicit size.
     */
    private int width, height;

    public Options(int width, int height) {
      this.width = width;
      this.height = height;
    }

    public int getFrameRate() {
      return frameRate;
    }

    public int getHeight() {
      return height;
    }

    public int getWidth() {
      return width;
    }

    public boolean isCamera1Preferred() {
      return camera1Preferred;
    }

    public Options preferCamera1() {
      camera1Preferred = true;
      return this;
    }

    public Options suggestFrameRate(int frameRate) {
      this.frameRate = frameRate;
      return this;
    }
  }

  interface Callback {

    void onError(Error error, String errorDescription);

    void onFacingSwitched();
  }

  enum Error {
    ERROR,
    DISCONNECTED,
    FROZEN,
    SWITCH_FAILED
  }

  boolean isFrontFacing();

  void switchFacing();
}
