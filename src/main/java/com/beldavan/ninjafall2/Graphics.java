/*
 * Loads a fixed table of image drawables and draws them, along with text and rectangles, onto a
 * canvas taken from a given SurfaceHolder. Images are addressed by the int constants declared
 * after the constructor, each an index into the table. It also works out scale ratios of the real
 * display against a 480x854 reference, which other classes read to size and place things. A frame
 * is drawn by calling lock(), then any draw methods, then unlock(). All text and shape calls share
 * one Paint, so color, size and style persist between calls. The SurfaceHolder callbacks and run()
 * do nothing.
 */
package com.beldavan.ninjafall2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

public class Graphics extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private Context context;
	/**
	 * Supplied by the caller rather than taken from this view's own getHolder(); lock() and
	 * unlock() both go through it.
	 */
	private SurfaceHolder holder;
	/**
	 * Reference size that the ratios divide by, e.g. a 720-pixel-wide display gives ratio_width
	 * 720 / 480 = 1.5.
	 */
	public static final float XPERIA_WIDTH = 480;
	public static final float XPERIA_HEIGHT = 854;
	
	private Paint paint;
	private Drawable[] image;
	/**
	 * Set only by lock(); every draw method writes to it, so it must be called between lock() and
	 * unlock().
	 */
	private Canvas canvas;
	public int disp_width;
	public int disp_height;
	public float ratio_width;
	public float ratio_height;
	public Graphics(SurfaceHolder holder, Context context) {
		super(context);
		
		this.context = context;
		this.holder = holder;
		
		paint = new Paint();
		paint.setAntiAlias(true);
		
		Resources r = getResources();
		// The index constants are compile-time constants, so they already hold their values here
		// even though they are declared below; MAX = 27 gives one slot per constant.
		image = new Drawable[MAX];
		image[BG] = r.getDrawable(R.drawable.bg_main);

		image[PLAYER_FRONT_0] = r.getDrawable(R.drawable.chara00);
		image[PLAYER_FRONT_1] = r.getDrawable(R.drawable.chara01);
		image[PLAYER_FRONT_2] = r.getDrawable(R.drawable.chara01sub);
		image[PLAYER_RIGHT_0] = r.getDrawable(R.drawable.chara10);
		image[PLAYER_RIGHT_1] = r.getDrawable(R.drawable.chara11);
		image[PLAYER_LEFT_0] = r.getDrawable(R.drawable.chara20);
		image[PLAYER_LEFT_1] = r.getDrawable(R.drawable.chara21);
		image[PLAYER_JUMP_R] = r.getDrawable(R.drawable.chara30);
		image[PLAYER_JUMP_D] = r.getDrawable(R.drawable.chara31);
		image[GROUND] = r.getDrawable(R.drawable.block);
		
		image[LOGO_0] = r.getDrawable(R.drawable.logo_0);
		image[LOGO_1] = r.getDrawable(R.drawable.logo_1);
		image[LOGO_2] = r.getDrawable(R.drawable.logo_2);
		image[LOGO_3] = r.getDrawable(R.drawable.logo_3);
		image[LOGO_4] = r.getDrawable(R.drawable.logo_4);
		image[LOGO_5] = r.getDrawable(R.drawable.logo_5);
		image[LOGO_6] = r.getDrawable(R.drawable.logo_6);
		image[LOGO_7] = r.getDrawable(R.drawable.logo_7);
		image[LOGO_8] = r.getDrawable(R.drawable.logo_8);
		image[LOGO_9] = r.getDrawable(R.drawable.logo_9);
		image[BUTTON] = r.getDrawable(R.drawable.button);
		image[BUTTON_BACK] = r.getDrawable(R.drawable.button_back);
		image[LOGO_FLOAT] = r.getDrawable(R.drawable.logo_float);
		image[LOGO_LEFT] = r.getDrawable(R.drawable.logo_left);
		image[LOGO_RIGHT] = r.getDrawable(R.drawable.logo_right);
		image[LIFE] = r.getDrawable(R.drawable.life);
		getDisplaySize();
		getDisplayRatio();
	}
	
	public final int BG = 0x00;
	public final int PLAYER_FRONT_0 = 0x01;
	public final int PLAYER_FRONT_1 = 0x02;
	public final int PLAYER_FRONT_2 = 0x03;
	public final int PLAYER_LEFT_0 = 0x04;
	public final int PLAYER_LEFT_1 = 0x05;
	public final int PLAYER_RIGHT_0 = 0x06;
	public final int PLAYER_RIGHT_1 = 0x07;
	public final int PLAYER_JUMP_R = 0x08;
	public final int PLAYER_JUMP_D = 0x09;
	public final int GROUND = 0x0a;
	public final int LOGO_0 = 0x0b;
	public final int LOGO_1 = 0x0c;
	public final int LOGO_2 = 0x0d;
	public final int LOGO_3 = 0x0e;
	public final int LOGO_4 = 0x0f;
	public final int LOGO_5 = 0x10;
	public final int LOGO_6 = 0x11;
	public final int LOGO_7 = 0x12;
	public final int LOGO_8 = 0x13;
	public final int LOGO_9 = 0x14;
	public final int BUTTON = 0x15;
	public final int BUTTON_BACK = 0x16;
	public final int LOGO_FLOAT = 0x17;
	public final int LOGO_LEFT = 0x18;
	public final int LOGO_RIGHT = 0x19;
	public final int LIFE = 0x1a;
	/**
	 * One past the last index (LIFE = 0x1a), used only to size the table.
	 */
	public final int MAX = 0x1b;
	public void getDisplaySize() {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		disp_width = disp.getWidth();
		disp_height = disp.getHeight();
	}
	
	public void getDisplayRatio() {
		getDisplaySize();
		// A 1080x1920 display gives ratio_width 2.25 and ratio_height about 2.248, so the two axes
		// can scale slightly differently.
		ratio_width = (float)disp_width / XPERIA_WIDTH;
		ratio_height = (float)disp_height / XPERIA_HEIGHT;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void drawImage(int id, int x, int y, int w, int h) {
		// Bounds are given as top-left plus size and stay on the drawable until the next call for
		// the same id.
		image[id].setBounds(x, y, x+w, y+h);
		image[id].draw(canvas);
	}
	
	public void drawAlpha(int id, int x, int y, int w, int h, int alpha) {
		image[id].setBounds(x, y, x+w, y+h);
		// The alpha is left set on the drawable, so later drawImage calls for this id draw with it
		// until something resets it.
		image[id].setAlpha(alpha);
		image[id].draw(canvas);
	}
	
	public void fade(int alpha) {
		// Sets the same alpha on every loaded image at once, affecting all later draws until
		// changed again.
		for(int i = 0; i < image.length; i++) {
			image[i].setAlpha(alpha);
		}
	}

	public void drawString(String str, int strx, int stry, int fontSize, int color) {
		// Text size and color stay on the shared Paint after the call.
		paint.setTextSize(fontSize);
		paint.setColor(color);
		canvas.drawText(str, strx, stry, paint);
	}
	
	public void drawSquare(int x, int y, int width, int height, int color, boolean isFill) {
		paint.setColor(color);
		if(isFill) {
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setStyle(Paint.Style.STROKE);
		}
		// The fill or stroke style also stays on the Paint, so a later drawString draws text in
		// whichever style the last rectangle used.
		canvas.drawRect(new RectF(x, y, x+width, y+height), paint);
	}
	
	public void drawRoundedSquare(int x, int y, int width, int height, float r, int color, boolean isFill) {
		paint.setColor(color);
		if(isFill) {
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setStyle(Paint.Style.STROKE);
		}
		canvas.drawRoundRect(new RectF(x, y, x+width, y+height), r, r, paint);
	}
	
	public void lock() {
		// Has to come before any draw call in a frame; unlock() then posts the finished frame.
		canvas = holder.lockCanvas();
	}
	
	public void unlock() {
		holder.unlockCanvasAndPost(canvas);
	}
	
	public void setcolor(int color) {
		paint.setColor(color);
	}
	public void setfontsize(int fontsize) {
		paint.setTextSize(fontsize);
	}
	public int stringwidth(String str) {
		// Measured with the Paint's current text size, so setfontsize should come first; the width
		// is truncated to an int.
		return (int)paint.measureText(str);
	}

	public void run() {
	
	}
}
