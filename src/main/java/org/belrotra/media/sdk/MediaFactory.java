/*
 * Creates local audio, data and video tracks and camera or screen capturers. A video track accepts
 * any VideoCapturer, and getEglBaseContext exposes a WebRTC EGL context.
 */
package org.belrotra.media.sdk;

import org.webrtc.EglBase;

public interface MediaFactory {
  CameraCapturer createCameraCapturer(
      CameraCapturer.Options options, CameraCapturer.Callback callback);

  LocalAudioTrack create(LocalAudioTrack.Options options);

  LocalDataTrack create(LocalDataTrack.Options options);

  LocalVideoTrack create(LocalVideoTrack.Options options, VideoCapturer capturer);

  ScreenCapturer createScreenCapturer(ScreenCapturer.Options options, ScreenCapturer.Callback callback);

  EglBase.Context getEglBaseContext();

  void release();
}
