/*
 * Start, stop and dispose lifecycle shared by camera and screen capturers.
 */
package org.belrotra.media.sdk;

public interface VideoCapturer {

  void dispose();

  boolean isStarted();

  void start();

  void stop();
}
