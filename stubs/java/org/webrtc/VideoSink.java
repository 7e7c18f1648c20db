// Stand-in for WebRTC's native video sink type.
package org.webrtc;

public interface VideoSink {
}
