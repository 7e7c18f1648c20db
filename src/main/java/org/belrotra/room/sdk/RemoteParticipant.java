/*
 * Exposes a remote participant's audio, data and video tracks and two callbacks. Callback reports
 * tracks added or removed. StatsCallback reports connection changes plus statistics per track and
 * for the transport, and each of its methods passes the participant first.
 */
package org.belrotra.room.sdk;

import java.util.List;

import org.belrotra.media.sdk.LocalAudioTrack;
import org.belrotra.media.sdk.LocalVideoTrack;
import org.belrotra.media.sdk.RemoteAudioTrack;
import org.belrotra.media.sdk.RemoteDataTrack;
import org.belrotra.media.sdk.RemoteVideoTrack;

public interface RemoteParticipant extends Participant  {

  interface Callback {

    void onAudioTrackAdded(RemoteParticipant participant, RemoteAudioTrack track);
    void onAudioTrackRemoved(RemoteParticipant participant, RemoteAudioTrack track);
    void onDataTrackAdded(RemoteParticipant participant, RemoteDataTrack track);
    void onDataTrackRemoved(RemoteParticipant participant, RemoteDataTrack track);
    void onVideoTrackAdded(RemoteParticipant participant, RemoteVideoTrack track);
    void onVideoTrackRemoved(RemoteParticipant participant, RemoteVideoTrack track);
  }

  /**
   * The local-stats methods pass a LocalAudioTrack or LocalVideoTrack, so statistics for this
   * side's tracks also arrive tied to a RemoteParticipant.
   */
  interface StatsCallback {
    void onConnectionChanged(RemoteParticipant participant, ConnectionState connectionState);
    void onLocalAudioStats(RemoteParticipant participant, LocalAudioTrack track, LocalAudioStats stats);
    void onLocalVideoStats(RemoteParticipant participant, LocalVideoTrack track, LocalVideoStats stats);
    void onTransportStats(RemoteParticipant participant, TransportStats stats);
    void onRemoteAudioStats(RemoteParticipant participant, RemoteAudioTrack track, RemoteAudioStats stats);
    void onRemoteVideoStats(RemoteParticipant participant, RemoteVideoTrack track, RemoteVideoStats stats);
  }

  List<RemoteAudioTrack> getRemoteAudioTracks();
  List<RemoteDataTrack> getRemoteDataTracks();
  List<RemoteVideoTrack> getRemoteVideoTracks();
  /**
   * The two setCallback overloads differ only by parameter type, so a bare null literal is
   * ambiguous and needs a cast.
   */
  void setCallback(Callback callback);
  void setCallback(StatsCallback callback);
}
