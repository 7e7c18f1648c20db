/*
 * A track that delivers frames to WebRTC VideoSinks added or removed here.
 */
package org.belrotra.media.sdk;

import org.webrtc.VideoSink;

public interface VideoTrack extends Track  {

  void addSink(VideoSink sink);

  void removeSink(VideoSink sink);
}
