package com.braririo.android.kiwigarden.data.rtc.wj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceView;

/**
 * Shows the local camera preview; its surface is the H.264 encoder's preview target.
 */
public class LocalVideoView extends SurfaceView {
    public LocalVideoView(Context context) {
        super(context);
    }

    public LocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Surface get_surface() {
        return getHolder().getSurface();
    }
}
