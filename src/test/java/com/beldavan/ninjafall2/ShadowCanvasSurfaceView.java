/*
 * Robolectric shadow for SurfaceView whose holder hands out a real Canvas over one ARGB bitmap the
 * size of the display. The bitmap is made on the first lock, and every later frame draws into it,
 * so the last frame stays readable. getHolder and getFakeSurfaceHolder return the same
 * CanvasHolder, which is how tests reach the pixels.
 */
package com.beldavan.ninjafall2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's surface: Robolectric's SurfaceView holder gives no canvas, so this
 * one hands out a canvas over a display-sized bitmap, which keeps the last frame drawn, and keeps
 * a copy of the tenth, a frame in the middle of play.
 */
@Implements(SurfaceView.class)
public class ShadowCanvasSurfaceView extends ShadowSurfaceView {
	@RealObject private SurfaceView realView;
	private final CanvasHolder holder = new CanvasHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public CanvasHolder getFakeSurfaceHolder() {
		return holder;
	}

	public class CanvasHolder extends FakeSurfaceHolder {
		public Bitmap bitmap;
		public Bitmap played;
		private int frames;

		@Override
		public Canvas lockCanvas() {
			if (bitmap == null) {
				DisplayMetrics m = realView.getResources().getDisplayMetrics();
				bitmap = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
			}
			// A new Canvas on each lock, but always over the same bitmap, so pixels stay until
			// they are painted over.
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// Frames are counted on post, so played is a copy of the tenth posted frame; later
			// frames change only bitmap.
			if (++frames == 10) {
				played = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			}
		}
	}
}
