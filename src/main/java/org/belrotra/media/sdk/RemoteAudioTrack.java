/*
 * Audio track of a remote participant, with an adjustable playback volume.
 */
package org.belrotra.media.sdk;

public interface RemoteAudioTrack extends AudioTrack {

  void setVolume(double volume);
}
