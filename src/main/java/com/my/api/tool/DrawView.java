/*
 * A drawing surface that layers an optional centered bitmap under freehand paths: one local pen
 * driven by touch and any number of named pens driven by callers. Touch positions are divided by
 * the view size into the 0..1 range and passed to moveTo or lineTo. Those methods forward local
 * strokes to the PenCallback, scale the values back to pixels, and append them to the pen's Path.
 * Named pens live in a map and are created on first use with a random opaque color. Hiding the
 * view clears the bitmap and every path.
 */
package com.my.api.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Random;

@SuppressLint("ViewConstructor")
public class DrawView extends View {
	static final String TAG = "xxx_DrawView";
	static final float STROKE_WIDTH = 5f;

	public interface PenCallback {
		void moveTo(float x, float y);
		void lineTo(float x, float y);
	}

	/**
	 * Each pen pairs a random opaque color with its own Path, so strokes from different sources
	 * keep separate colors; it reads the outer rnd field.
	 */
	class Pen {
		Paint paint = new Paint();  // provides the style during rendering
		Path path = new Path();  // represents the trail made by the stylus

		Pen() {
			this.paint.setAntiAlias(true);
			this.paint.setColor(Color.argb(0xff, rnd.nextInt(0x100), rnd.nextInt(0x100), rnd.nextInt(0x100)));
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeJoin(Paint.Join.ROUND);
			this.paint.setStrokeWidth(STROKE_WIDTH);
		}
	}

	PenCallback pen_callback = null;
	/**
	 * Fallback canvas size that set_bitmap uses when the view has not been laid out yet and
	 * getWidth/getHeight return 0.
	 */
	public int sizex = 0; public int sizey = 0;
	Bitmap bm = null;
	/**
	 * Named pens, one per remote drawer; the local pen is kept apart in my_pen and is never stored
	 * in this map.
	 */
	HashMap<String, Pen> pens = new HashMap<>();
	Pen my_pen = null;
	Random rnd = new Random();

	@SuppressLint("DrawAllocation")
	public DrawView(Context context, PenCallback pen_callback) {
		super(context);
		this.pen_callback = pen_callback;
		setBackgroundColor(Color.WHITE);
		setVisibility(GONE);
		// Creates the local pen; rnd is already set here because field initializers run before the
		// constructor body.
		my_pen = pen_get(null);
	}

	public int get_color() {
		int color = my_pen.paint.getColor();
		Log.d(TAG, "getColor=" + color);
		return color;
	}

	public void set_color(String who, int color) {
		Pen pen = pen_get(who);
		pen.paint.setColor(color);
		Log.d(TAG, "setColor=" + color);
	}

	public void show(boolean on) {
		Log.d(TAG, "show=" + on);
		setVisibility(on? VISIBLE : GONE);
		if (!on)
			clear();
	}

	public void show(boolean on, String who, int color) {
		show(on);
		if (on && who != null)
			set_color(who, color);
	}

	/**
	 * Drops the background bitmap and all named pens, and empties the local path with a fresh
	 * random color, so the next stroke starts on a blank surface.
	 */
	public void clear() {
		bm = null;
		my_pen.path.reset();
		my_pen.paint.setColor(Color.argb(0xff, rnd.nextInt(0x100), rnd.nextInt(0x100), rnd.nextInt(0x100)));
		pens.clear();
		postInvalidate();
	}

	public void moveTo(String who, float x, float y) {
		// Only local strokes (null who) are echoed to the callback, still in normalized form,
		// before scaling to pixels; for example 0.5 on an 800-pixel-wide view becomes x=400.
		if (who == null && pen_callback != null)
			pen_callback.moveTo(x, y);
		x *= getWidth();
		y *= getHeight();
		pen_get(who).path.moveTo(x, y);
	}

	public void lineTo(String who, float x, float y) {
		if (who == null && pen_callback != null)
			pen_callback.lineTo(x, y);
		x *= getWidth();
		y *= getHeight();
		pen_get(who).path.lineTo(x, y);
		postInvalidate();
	}

	public void set_bitmap(String fname) {
		try {
			Bitmap tmp = BitmapFactory.decodeFile(fname);
			if (tmp == null) return;

			// Fits the image into three quarters of the view while keeping its aspect ratio: on an
			// 800x600 view the box is 600x450; a 1200x600 image gives x_adj 0.5 and y_adj 0.75,
			// the smaller 0.5 wins, and the result is 600x300.
			int sdx = 3 * getWidth() / 4;
			int sdy = 3 * getHeight() / 4;
			if (sdx == 0 || sdy == 0) {
				Log.d(TAG, "set_bitmap: canvas = " + sizex + "x" + sizey);
				sdx = 3 * sizex / 4;
				sdy = 3 * sizey / 4;
			}

			float x_adj = 1f * sdx / tmp.getWidth();
			float y_adj = 1f * sdy / tmp.getHeight();
			if (!(x_adj < y_adj)) {
				x_adj = y_adj;
			}

			sdx = (int)(x_adj * tmp.getWidth());
			sdy = (int)(x_adj * tmp.getHeight());

			bm = Bitmap.createScaledBitmap(tmp, sdx, sdy, false);
			Log.d(TAG, "set_bitmap " + sdx + "x" + sdy);

			postInvalidate();
		} catch (Exception ex) {
			Log.e(TAG, "e=" + ex);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bm != null) {
			int dx = canvas.getWidth();
			int dy = canvas.getHeight();
			// Centers the bitmap: with an 800-wide canvas and a 600-wide bitmap the left edge sits
			// at 100. The local path is drawn over it, then the named paths on top.
			int px = (dx - bm.getWidth()) / 2;
			int py = (dy - bm.getHeight()) / 2;

			canvas.drawBitmap(bm, px, py, null);
		}

		canvas.drawPath(my_pen.path, my_pen.paint);

		// draw paths for all other participants as well
		for (Pen p : pens.values()) {
			canvas.drawPath(p.path, p.paint);
		}
	}

	Pen pen_get(String who) {
		// A null name selects the local pen; a missing pen is created and stored in the matching
		// slot, so repeated calls with the same name return the same Pen.
		Pen pen = (who != null)? pens.get(who) : my_pen;
		if (pen == null) {
			pen = new Pen();
			if (who != null)
				pens.put(who, pen);
			else
				my_pen = pen;
		}
		return pen;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Normalizes to 0..1 so moveTo/lineTo can rescale to pixels and the callback receives
		// size-independent values.
		float x = 1f * event.getX() / getWidth();
		float y = 1f * event.getY() / getHeight();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moveTo(null, x, y);
			break;

		// if the user is dragging their finger across the surface we process those input events
		case MotionEvent.ACTION_MOVE:

		// MOVE falls through to UP, so every drag sample and the final lift each extend the line;
		// any other action returns false and the event is not consumed.
		case MotionEvent.ACTION_UP:
			// trace the path along which the user touched
			lineTo(null, x, y);
			break;

		default:
			Log.d(TAG, "Ignored touch event: " + event.toString());
			return false;
		}
		postInvalidate();
		return true;
	}
}
