/*
 * Sets up the full-screen window, works out display ratios against the 480x854 reference, and
 * scales two layout areas to match: the game surface and a strip beneath it. It creates the
 * MainView on the surface view, then loads up to 100 saved scores and sorts them in place through
 * the view. Touches go to the view, and the back key closes the activity.
 */
package com.beldavan.ninjafall2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

public class MainActivity extends Activity {
	
	private MainView view;
	public int disp_width;
	public int disp_height;
	public float ratio_width;
	public float ratio_height;
	public static final float XPERIA_WIDTH = 480;
	public static final float XPERIA_HEIGHT = 854;
	public static final int VIEW_X = 0;
	public static final int VIEW_Y = 0;
	public static final int VIEW_WIDTH = 480;
	/**
	 * Play area height; with the 85-pixel strip at y 768 below it, the two fill 853 of the 854
	 * reference pixels.
	 */
	public static final int VIEW_HEIGHT = 768;
	public static final int ADLANTIS_X = 0;
	public static final int ADLANTIS_Y = 768;
	public static final int ADLANTIS_WIDTH = 480;
	public static final int ADLANTIS_HEIGHT = 85;
	public static final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int view_x = VIEW_X;
	private int view_y = VIEW_Y;
	private int view_width = VIEW_WIDTH;
	private int view_height = VIEW_HEIGHT;
	private int adlantis_x = ADLANTIS_X;
	private int adlantis_y = ADLANTIS_Y;
	private int adlantis_width = ADLANTIS_WIDTH;
	private int adlantis_height = ADLANTIS_HEIGHT;
	
	public void getDisplaySize() {
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		disp_width = disp.getWidth();
		disp_height = disp.getHeight();
	}
	
	public void getDisplayRatio() {
		getDisplaySize();
		ratio_width = (float)disp_width / XPERIA_WIDTH;
		ratio_height = (float)disp_height / XPERIA_HEIGHT;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getDisplaySize();
		getDisplayRatio();
		setContentView(R.layout.main);
		// Reference positions and sizes are scaled by the display ratios and truncated, e.g. 768 *
		// 2.248 gives a play area 1726 pixels tall.
		view_x = (int) (VIEW_X * ratio_width);
		view_y = (int) (VIEW_Y * ratio_height);
		view_width = (int) (VIEW_WIDTH * ratio_width);
		view_height = (int) (VIEW_HEIGHT * ratio_height);
		LinearLayout lnearLayout_surfaceView = 
			(LinearLayout)findViewById(R.id.lnearLayout_surfaceView);
		AbsoluteLayout.LayoutParams params;

		params = new AbsoluteLayout.LayoutParams(
			view_width,
			view_height,
			view_x,
			view_y);
		lnearLayout_surfaceView.setLayoutParams(params);

		SurfaceView sv = (SurfaceView)findViewById(R.id.surfaceView);
		view = new MainView(this, sv);

		// The second area sits directly under the play area and is scaled by the same ratios.
		adlantis_x = (int) (ADLANTIS_X * ratio_width);
		adlantis_y = (int) (ADLANTIS_Y * ratio_height);
		adlantis_width = (int) (ADLANTIS_WIDTH * ratio_width);
		adlantis_height = (int) (ADLANTIS_HEIGHT * ratio_height);
		LinearLayout lnearLayout_adlantis = 
			(LinearLayout)findViewById(R.id.linearLayout_Adlantis);
		AbsoluteLayout.LayoutParams params2;
		params2 = new AbsoluteLayout.LayoutParams(
			adlantis_width,
			adlantis_height,
			adlantis_x,
			adlantis_y);
		lnearLayout_adlantis.setLayoutParams(params2);

		SharedPreferences pref = getSharedPreferences("TitlePreference", Context.MODE_PRIVATE);
		// Keys run Score0 to Score99, and a missing key reads as -1, which marks an empty slot.
		for(int ii = 0; ii < 100; ii++) {
			view.setScore(pref.getFloat("Score"+ii, -1), ii);
		}
		for(int ii = 1; ii < 100; ii++) {
		    for(int jj = 1; jj < 100; jj++) {
		    	// A bubble sort that puts larger scores first and pushes -1 slots to the end, e.g.
		    	// [-1, 5, 8] becomes [5, 8, -1] after one pass and [8, 5, -1] after the next.
		    	if((view.getScore(jj) > view.getScore(jj-1) || view.getScore(jj-1) == -1) && view.getScore(jj) != -1) {
			    	float tmp = view.getScore(jj);
			    	view.setScore(view.getScore(jj-1), jj);
			    	view.setScore(tmp, jj-1);
		    	}
		    }
		}
	}
	
	public boolean onTouchEvent(MotionEvent e) {
		view.touchEvent(e);
	    // The event is also passed to the default handling, and its result is returned.
	    return super.onTouchEvent(e);
	}
	public void onDestroy() {
		super.onDestroy();
	}
	public boolean dispatchKeyEvent(KeyEvent e) {
	    if(e.getAction() == KeyEvent.ACTION_DOWN) {
	      switch(e.getKeyCode()) {
	      case KeyEvent.KEYCODE_BACK:
	    	  // finish() runs on the back key press, but the event still goes on to the default
	    	  // dispatch.
	    	  finish();
	    	  break;
	      }
	    }
	    return super.dispatchKeyEvent(e);
	}
}
