// Stand-in for WebRTC's native peer connection: only its ICE server description.
package org.webrtc;

public class PeerConnection {
    public static class IceServer {
        public final String uri;

        public IceServer(String uri) {
            this.uri = uri;
        }
    }
}
