/*
 * Builds a screenshot of a view that also contains WebRTC video. The view's drawing cache is
 * copied into a bitmap. Then each leading visible SurfaceViewRenderer adds one frame, drawn at its
 * place relative to the view. Renderers are handled one at a time, last to first, each through a
 * single-use frame listener. Its work runs on a new thread that then moves on to the next
 * renderer, and the callback gets the composite after the first renderer in the array is drawn. If
 * vids is null, the callback is never invoked.
 */
package com.my.api.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.webrtc.EglRenderer;
import org.webrtc.SurfaceViewRenderer;

public class ScreenShot {
	static final String TAG = "xxx_ScreenShot";

	public interface Callback {
		void on_frame(Bitmap bitmap);
	}

	int pos[] = new int[2];
	Callback callback;
	Bitmap bitmap;
	Canvas canvas;
	SurfaceViewRenderer v[];
	int index;
	int px, py, sx, sy;

	/**
	 * Writes the bitmap as PNG; returns 0 on success and -1 on any exception.
	 */
	public static int bitmap_png(Bitmap bitmap, String fname) {
		try (FileOutputStream out = new FileOutputStream(fname)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}

	public static void screenshot(View view, SurfaceViewRenderer vids[], Callback callback) {
		new ScreenShot(view, vids, callback);
	}

	public ScreenShot(View view, SurfaceViewRenderer vids[], Callback callback) {
		this.v = vids;
		this.callback = callback;
		int pos[] = new int[2];
		view.getLocationInWindow(pos);
		// The view's position in the window is kept so renderer positions can be converted to
		// coordinates inside the captured bitmap.
		px = pos[0]; py = pos[1];
		sx = view.getWidth();
		sy = view.getHeight();
		view.setDrawingCacheEnabled(true);
		bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);

		canvas = new Canvas(bitmap);
		if (vids != null) {
			// count the leading video sources that are visible; they are drawn from the last one back
			int index;
			// Counting stops at the first hidden renderer, so visible ones after it are left out.
			// index starts at the last counted renderer, or at -1 when none is visible, in which
			// case v_next invokes the callback at once, inside the constructor.
			for (index=0; index < vids.length && vids[index].getVisibility() == View.VISIBLE; index++);
			this.index = index-1;
			v_next();
		}
	}

	void v_finish() {
		if (callback != null)
			callback.on_frame(bitmap);
	}

	void v_next() {
		if (index < 0) {
			v_finish();
			return;
		}
		SurfaceViewRenderer sv = v[index--];

		sv.addFrameListener(new EglRenderer.FrameListener() {
		    private final EglRenderer.FrameListener sv_frame_listener = this;
		    private int count = 0;
			@Override
			public void onFrame(final Bitmap frame) {
			    // Only the first delivered frame is used; any later delivery before the listener
			    // is removed returns at once.
			    if (count++ > 0) return;
				// Drawing and the move to the next renderer run on a new thread, so the callback
				// is delivered on that thread.
				Thread th = new Thread(new Runnable() {
					@Override
					public void run() {
						sv.removeFrameListener(sv_frame_listener);

						int pos[] = new int[2];
						int sdx = sv.getWidth();
						int sdy = sv.getHeight();
						sv.getLocationInWindow(pos);

						// Offsets are the renderer's window position minus the view's; a renderer
						// at window x=300 over a view at x=100 lands at x=200 in the bitmap.
						canvas_draw(canvas, frame, pos[0] - px, pos[1] - py, sdx, sdy);
						v_next();
					}
				});
				th.start();
			}
		}, 1f);
	}

	void canvas_draw(Canvas canvas, Bitmap frame, int px, int py, int sdx, int sdy) {
		// Scales the frame to the renderer's on-screen size before drawing it at the given offset.
		Bitmap scaled = Bitmap.createScaledBitmap(frame, sdx, sdy, false);
		canvas.drawBitmap(scaled, px, py, null);
	}
}
