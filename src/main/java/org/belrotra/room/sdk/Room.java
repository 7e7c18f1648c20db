/*
 * Declares a room that connects, lists remote participants and reports through Callback, plus the
 * Options that configure it. Options is a builder: local tracks, ICE servers and codec preferences
 * accumulate in lists. Identity is fixed at construction, while the token and the remote flags are
 * single values. RoomFactory.create takes these Options, and State has the values DISCONNECTED,
 * CONNECTING and CONNECTED.
 */
package org.belrotra.room.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.belrotra.media.sdk.AudioCodec;
import org.belrotra.media.sdk.LocalAudioTrack;
import org.belrotra.media.sdk.LocalDataTrack;
import org.belrotra.media.sdk.LocalVideoTrack;
import org.belrotra.media.sdk.VideoCodec;
import org.webrtc.PeerConnection;

public interface Room {

  class Options {
    private String identity;
    private String token;
    /**
     * Every list starts empty and only grows, since no method here removes an entry.
     */
    private List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    private List<LocalAudioTrack> localAudioTracks = new ArrayList<>();
    private List<LocalDataTrack> localDataTracks = new ArrayList<>();
    private List<LocalVideoTrack> localVideoTracks = new ArrayList<>();
    /**
     * Both default to false, so isRemoteAudioEnabled and isRemoteVideoEnabled return false unless
     * set.
     */
    private boolean remoteAudioEnabled;
    private boolean remoteVideoEnabled;
    private List<AudioCodec> preferredAudioCodecs = new ArrayList<>();
    private List<VideoCodec> preferredVideoCodecs = new ArrayList<>();

    public Options(String identity) {
      this.identity = identity;
    }

    /**
     * Null is ignored rather than stored, so the track lists never hold null; the same track added
     * twice is kept twice.
     */
    public Options dataTrack(LocalDataTrack localDataTrack) {
      if (localDataTrack != null) {
        localDataTracks.add(localDataTrack);
      }
      return this;
    }

    /**
     * Returns a read-only view, not a copy: later iceServer calls show through it, and any attempt
     * to modify it throws UnsupportedOperationException.
     */
    public List<PeerConnection.IceServer> getIceServers() {
      return Collections.unmodifiableList(iceServers);
    }

    public String getIdentity() {
      return identity;
    }

    public List<LocalAudioTrack> getLocalAudioTracks() {
      return Collections.unmodifiableList(localAudioTracks);
    }

    public List<LocalDataTrack> getLocalDataTracks() {
      return Collections.unmodifiableList(localDataTracks);
    }

    public List<LocalVideoTrack> getLocalVideoTracks() {
      return Collections.unmodifiableList(localVideoTracks);
    }

    public List<AudioCodec> getPreferredAudioCodecs() {
      return Collections.unmodifiableList(preferredAudioCodecs);
    }

    public List<VideoCodec> getPreferredVideoCodecs() {
      return Collections.unmodifiableList(preferredVideoCodecs);
    }

    public String getToken() {
      return token;
    }

    /**
     * Appends in argument order and keeps duplicates. Unlike the track methods it does not drop
     * null elements, and a null array makes Arrays.asList throw NullPointerException.
     */
    public Options iceServer(PeerConnection.IceServer... iceServer) {
      iceServers.addAll(Arrays.asList(iceServer));
      return this;
    }

    /**
     * Derived, not stored: it becomes true once one local audio track has been added and stays
     * true, since nothing removes tracks.
     */
    public boolean isLocalAudioEnabled() {
      return localAudioTracks.size() > 0;
    }

    public boolean isLocalVideoEnabled() {
      return localVideoTracks.size() > 0;
    }

    public boolean isRemoteAudioEnabled() {
      return remoteAudioEnabled;
    }

    public boolean isRemoteVideoEnabled() {
      return remoteVideoEnabled;
    }

    /**
     * Any non-null track added here makes isLocalAudioEnabled return true, because that flag is
     * read from the list size.
     */
    public Options localAudio(LocalAudioTrack localAudioTrack) {
      if (localAudioTrack != null) {
        localAudioTracks.add(localAudioTrack);
      }
      return this;
    }

    public Options localVideo(LocalVideoTrack localVideoTrack) {
      if (localVideoTrack != null) {
        localVideoTracks.add(localVideoTrack);
      }
      return this;
    }

    /**
     * Appends in order, so preferAudioCodec(OPUS) followed by preferAudioCodec(ISAC, OPUS) yields
     * [OPUS, ISAC, OPUS], with the duplicate kept.
     */
    public Options preferAudioCodec(AudioCodec... audioCodec) {
      preferredAudioCodecs.addAll(Arrays.asList(audioCodec));
      return this;
    }

    public Options preferVideoCodec(VideoCodec... videoCodec) {
      preferredVideoCodecs.addAll(Arrays.asList(videoCodec));
      return this;
    }

    public Options remoteAudio(boolean remoteAudioEnabled) {
      this.remoteAudioEnabled = remoteAudioEnabled;
      return this;
    }

    public Options remoteVideo(boolean remoteVideoEnabled) {
      this.remoteVideoEnabled = remoteVideoEnabled;
      return this;
    }

    public Options token(String token) {
      this.token = token;
      return this;
    }
  }

  interface Callback {
    void onConnected(Room room);

    void onDisconnected(Room room, Throwable error);

    void onParticipantJoined(Room room, RemoteParticipant remoteParticipant);

    void onParticipantLeft(Room room, RemoteParticipant remoteParticipant);

    void onParticipantRefused(Room room, RemoteParticipant remoteParticipant, Reason reason, String message);
  }

  enum Reason {
    ERROR,
    UNREACHABLE,
    INCOMPATIBLE
  }

  enum State {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
  }

  void connect();

  void disconnect();

  String getIdentity();

  LocalParticipant getLocalParticipant();

  List<RemoteParticipant> getRemoteParticipants();

  State getState();

  void setCallback(Callback callback);
}
