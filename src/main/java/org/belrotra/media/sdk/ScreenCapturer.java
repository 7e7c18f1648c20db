/*
 * Defines a video capturer built from an Intent result and an optional fit size, which stays null
 * unless fitSize() is called. setOrientation takes an int, and Callback has a single onStop.
 */
package org.belrotra.media.sdk;

import android.content.Intent;

public interface ScreenCapturer extends VideoCapturer {

  class Options {

    private Intent mediaProjectionResultData;
    private Integer fitSize;

    public Options(Intent resultData) {
      mediaProjectionResultData = resultData;
    }

    public Options fitSize(int size) {
      fitSize = size;
      return this;
    }

    public Integer getFitSize() {
      return fitSize;
    }

    public Intent getMediaProjectionResultData() {
      return mediaProjectionResultData;
    }
  }

  interface Callback {
    void onStop();
  }

  void setOrientation(int orientation);
}
