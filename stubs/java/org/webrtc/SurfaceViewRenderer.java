// Stand-in for WebRTC's native video renderer view: a plain SurfaceView that draws no frames.
package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private final List<EglRenderer.FrameListener> frameListeners = new ArrayList<>();
    private boolean mirror;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /**
     * The scale is ignored and listeners are never called, whereas WebRTC's renderer hands each
     * listener frames as bitmaps scaled by it.
     */
    public synchronized void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        frameListeners.add(listener);
    }

    public synchronized void removeFrameListener(EglRenderer.FrameListener listener) {
        frameListeners.remove(listener);
    }

    public void release() {
        frameListeners.clear();
    }
}
