/*
 * Receives audio record and audio track errors, each tagged INIT, START or RUNTIME with a message.
 */
package org.belrotra.media.sdk;

public interface AudioErrorCallback {
  enum Error {
    INIT,
    START,
    RUNTIME
  }

  void onAudioRecordError(Error error, String message);
  void onAudioTrackError(Error error, String message);
}
