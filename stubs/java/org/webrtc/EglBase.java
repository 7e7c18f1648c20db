// Stand-in for WebRTC's native EGL wrapper: only its context type.
package org.webrtc;

public interface EglBase {
    interface Context {
    }
}
