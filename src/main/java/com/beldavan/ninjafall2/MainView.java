/*
 * Runs the game on a SurfaceView. surfaceCreated starts a thread that, every 50 ms, advances the
 * scene's objects, redraws them and then checks for a scene change, until surfaceDestroyed clears
 * the thread field. Scenes move from START to PLAY on the first update, from PLAY to RECORD when
 * the ninja leaves the view vertically, from RECORD to END once the score list and daily record
 * are saved to shared preferences, and END finishes the activity. touchEvent maps button presses
 * to the player's move mode, which the loop thread reads on its next pass, so both threads share
 * the player object.
 */
package com.beldavan.ninjafall2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Date;

public class MainView extends SurfaceView implements SurfaceHolder.Callback,Runnable{
	/**
	 * Volatile so the loop thread sees the null written by surfaceDestroyed and leaves its while
	 * loop.
	 */
	private volatile Thread thread;
	private SurfaceHolder holder;
	private Graphics g;
	private MainActivity activity;
	private int scene;
	public static final int START		= 0;
	public static final int PLAY		= 1;
	public static final int RECORD		= 2;
	public static final int END			= 3;
	public static final float SCROLL_SPEED		= 15;
	private BackGround bg;
	/**
	 * Before init these hold units for a 480 by 854 layout; init overwrites them with pixel values
	 * scaled by the Graphics ratios.
	 */
	private int bg_x = 0;
	private int bg_y = 0;
	private int bg_w = 480;
	private int bg_h = 854;
	private Player player;
	public static final int INIT_X = 240;
	public static final int INIT_Y = 256;
	private float player_x = 0;
	private float player_y = 0;
	private float player_w = 60;
	private float player_h = 60;
	private GroundManager ground;
	private Point point;
	/**
	 * Grows by 10 per PLAY tick, so point_score/10 is the count of PLAY ticks; that quotient is
	 * what gets recorded, and it is also what Point shows, since Point drops the last digit.
	 */
	private long point_score = 0;
	public static int BUTTON_X = 0;
	public static int BUTTON_Y = 683;
	public static int BUTTON_W = 480;
	public static int BUTTON_H = 85;
	private Button button_left;
	private int button_left_x = 0;
	private int button_left_y = 683;
	private int button_left_w = 158;
	private int button_left_h = 85;
	private Button button_float;
	/**
	 * These starting values lay the three buttons edge to edge; init recomputes them from the
	 * screen ratios the same way.
	 */
	private int button_float_x = button_left_w;
	private int button_float_y = 683;
	private int button_float_w = 163;
	private int button_float_h = 85;
	private Button button_right;
	private int button_right_x = button_left_w + button_float_w;
	private int button_right_y = 683;
	private int button_right_w = 158;
	private int button_right_h = 85;



	public void setScene(int i) {
		scene = i;
	}
	public int getScene() {
		return scene;
	}


	/**
	 * Top-100 score list, highest first, where -1 marks an empty slot; setScore and getScore take
	 * an index from 0 to 99.
	 */
	private float[] score;
	public void setScore(float s, int i) {
		score[i] = s;
	}
	public float getScore(int i) {
		return score[i];
	}

	public MainView(Context context, SurfaceView sv) {
		super(context);
		this.holder = sv.getHolder();
		this.holder.addCallback(this);
		this.holder.setFixedSize(this.getWidth(), this.getHeight());
		this.setFocusable(true);
		this.setClickable(true);
		this.g = new Graphics(holder,context);
		this.activity = (MainActivity)context;
		// Every slot starts empty, and the sort in sceneChange never moves a value ahead of a -1.
		score = new float[100];
		for(int i = 0; i < 100 ; i ++)
			score[i] = -1;

		this.setClickable(true);
		init();
	}

	/**
	 * Must run after g is built, since every position and size here is derived from its
	 * ratio_width and ratio_height.
	 */
	public void init() {
		this.scene = START;
		float ratio_width  = this.g.ratio_width;
		float ratio_height = this.g.ratio_height;
		bg_x = (int)(bg_x * ratio_width);
		bg_y = (int)(bg_y * ratio_height);
		bg_w = (int)(bg_w * ratio_width);
		bg_h = (int)(bg_h * ratio_height);
		this.bg = new BackGround(this.g, this.g.BG, bg_x, bg_y, bg_w, bg_h);
		this.player_x = INIT_X * ratio_width;
		this.player_y = INIT_Y * ratio_height;
		this.player_w = this.player_w * ratio_width;
		this.player_h = this.player_h * ratio_height;
		this.player = new Player(this.g, this.g.PLAYER_FRONT_0,
				player_x, player_y, player_w, player_h);
		this.ground = new GroundManager(this.g);
		this.point = new Point(this.g, (int)(20*ratio_width),
							      (int)(20*ratio_height),
							      30,
							      30);
		// The buttons split the width 33, 34 and 33 percent, each starting where the previous one
		// ends; at ratio 1 the widths 158, 163 and 158 give x positions 0, 158 and 321.
		button_left_x = 0;
		button_left_y = (int)(683.2 * ratio_height);
		button_left_w = (int)(480 * ratio_width * 0.33);
		button_left_h = (int)(85.4 * ratio_height);
		this.button_left = new Button(this.activity, this.g, this.g.LOGO_LEFT,
				   button_left_x, button_left_y, button_left_w, button_left_h,
				   (int)(20*ratio_width), (int)(30*ratio_height));
		button_float_x = button_left_w;
		button_float_y = (int)(683.2 * ratio_height);
		button_float_w = (int)(480 * ratio_width * 0.34);
		button_float_h = (int)(85.4 * ratio_height);
		this.button_float = new Button(this.activity, this.g, this.g.LOGO_FLOAT,
				   button_float_x, button_float_y, button_float_w, button_float_h,
				   (int)(21*ratio_width), (int)(30*ratio_height));
		button_right_x = button_left_w + button_float_w;
		button_right_y = (int)(683.2 * ratio_height);
		button_right_w = (int)(480 * ratio_width * 0.33);
		button_right_h = (int)(85.4 * ratio_height);
		this.button_right = new Button(this.activity, this.g, this.g.LOGO_RIGHT,
				   button_right_x, button_right_y, button_right_w, button_right_h,
				   (int)(20*ratio_width), (int)(30*ratio_height));
	}

	/**
	 * Each pass runs update, then draw, then sceneChange, so a scene set by sceneChange is drawn
	 * on the next pass before its own transition runs; END is drawn once before the activity
	 * finishes. An interrupt only cuts one sleep short.
	 */
	public void run() {
		while (this.thread != null) {
			this.update();
			this.draw();
			this.sceneChange();
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}
		}
	}
	public void update() {
		switch (this.scene) {
            // START only advances the scrolling objects once and goes straight to PLAY, so the
            // player neither moves nor falls on the first tick.
            case START:
            	bg.action();
            	ground.action();
            	this.scene = PLAY;
            	break;
		case PLAY:
			bg.action();
			ground.action();
			player.action();
			// hitPlayer gives the ground piece the player touches, or null; pointCorrect then sets
			// the player's y to that piece's y and zeroes its vertical speed, so the next fall
			// starts again from GRAVITY.
			Ground hit = this.ground.hitPlayer(player);
			if(hit != null){
				player.pointCorrect(hit);
			}

			this.point_score += 10;

			break;
		}
	}
	public void draw() {
		this.g.lock();
		// All scenes first clear to black and then stretch BG over the whole display.
		this.g.drawSquare(0, 0, this.g.disp_width, this.g.disp_height, Color.BLACK, true);
		this.g.drawImage(this.g.BG, 0, 0, this.g.disp_width, this.g.disp_height);
		// Every scene draws the same layers in the same order: background, ground, player, score,
		// then the three buttons on top.
		switch (this.scene) {
		case START:
			bg.draw();
			ground.draw();
			player.draw();
			point.drawPoint(this.point_score);
			button_left.draw();
			button_float.draw();
			button_right.draw();
			break;
		case PLAY:
			bg.draw();
			ground.draw();
			player.draw();
			point.drawPoint(this.point_score);
			button_left.draw();
			button_float.draw();
			button_right.draw();
			break;
		case RECORD:
			bg.draw();
			ground.draw();
			player.draw();
			point.drawPoint(this.point_score);
			button_left.draw();
			button_float.draw();
			button_right.draw();
			break;
		case END:
			bg.draw();
			ground.draw();
			player.draw();
			point.drawPoint(this.point_score);
			button_left.draw();
			button_float.draw();
			button_right.draw();
			break;
		}
		this.g.unlock();
	}


	public void sceneChange() {
		switch (this.scene) {
		case PLAY:
			// The bottom limit is VIEW_HEIGHT scaled by ratio_height, so leaving either the top or
			// the bottom edge ends the run.
			if(player.getY() < 0  ||
			   player.getY() + player.getH() > MainActivity.VIEW_HEIGHT*g.ratio_height)
				this.scene = RECORD;
			break;
		case RECORD:
			// Builds a 101-slot array with the new score at index 0 and the old list behind it,
			// sorts it, then keeps the first 100, so the lowest entry drops off when the list is
			// full.
			float[] sc;
			sc = new float[100+1];
			for(int i = 0; i < 100; i++)
				sc[i + 1] = score[i];
			sc[0] = point_score/10;

			// Bubble sort: 100 passes swap each neighbour pair whose right value is larger, but
			// never when the left value is -1, so empty slots stay at the end. Example: new 40
			// with old [50, 30, -1] swaps once to [50, 40, 30, -1].
			for(int i = 1; i < 100 + 1; i++){
				for(int j = 1; j < 100 + 1; j++){
					float w;
					if(sc[j] > sc[j - 1] && sc[j - 1] != -1){
						w      = sc[j];
						sc[j]     = sc[j - 1];
						sc[j - 1] = w;
					}
				}
			}
			for(int i = 0; i < 100; i ++)
				score[i] = sc[i];
			// Score0 read below is the best score before this run, because the new list is only
			// written after the comparison.
			SharedPreferences pref = activity.getSharedPreferences("TitlePreference",  Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();

			// The best score saved so far, compared as an int.
			int best = (int) pref.getFloat("Score0", -1);

			// Reset first so that only a new best sets it back to true.
			editor.putBoolean("Best.Flag", false);

			// days since the epoch
			Date date = new Date();
			// Whole days since the epoch in UTC, so the daily record rolls over at midnight UTC,
			// not local midnight.
			long today = date.getTime() / (3600*24*1000);

			// A new best also becomes today's record; Daily.Flag is not written in this branch.
			if(best < (int) (point_score/10)){
				editor.putInt("Daily.Record", (int) (point_score/10));
				editor.putLong("Daily.Time", today);
				editor.putBoolean("Best.Flag", true);
			}
			else{
				long daily_time = pref.getLong("Daily.Time", -1);
				editor.putBoolean("Daily.Flag", false);
				// A -1 default means no daily record has been saved yet, so this run becomes
				// today's record.
				if (daily_time == -1){
					editor.putBoolean("Daily.Flag", true);
					editor.putInt("Daily.Record", (int) (point_score/10));
					editor.putLong("Daily.Time", today);
				}
				else {
					// A stored day before today makes the old daily record stale, so it is
					// replaced whatever this run scored.
					if(daily_time < today){
						editor.putLong("Daily.Time", today);
						editor.putInt("Daily.Record", (int) (point_score/10));
						editor.putBoolean("Daily.Flag", true);
					}
					if(daily_time == today){
						// Defaulting to this run's score makes a missing record compare equal, so
						// nothing is written in that case.
						int daily_record = pref.getInt("Daily.Record", (int) (point_score/10));
						if(daily_record < (int) (point_score/10)){
							editor.putInt("Daily.Record", (int) (point_score/10));
							editor.putBoolean("Daily.Flag", true);
						}
					}
				}
			}

			// Stores the sorted list as Score0 to Score99; commit writes synchronously on the loop
			// thread.
			for(int i = 0; i < 100; i++)
				editor.putFloat("Score"+i, score[i]);

			editor.commit();

			this.scene = END;
			break;
		case END:
			activity.finish();
			break;
		}
	}
	/**
	 * Each button is checked on every event. A non-null result from buttonEvent drives the mode:
	 * DOWN or MOVE starts walking, and UP or the button's alpha at ALPHA_MAX stops it. A null
	 * result while walking in that button's direction also stops the ninja. Always returns false.
	 */
	public boolean touchEvent(MotionEvent e) {
		if (this.button_left.buttonEvent(e) != null) {
			if(this.button_left.buttonEvent(e).getAction() == MotionEvent.ACTION_DOWN ||
			   this.button_left.buttonEvent(e).getAction() == MotionEvent.ACTION_MOVE){
				if(this.player != null){
					this.player.setMove_mode(Player.LEFT);
				}
			}
			if(this.button_left.buttonEvent(e).getAction() == MotionEvent.ACTION_UP ||
			   this.button_left.alpha == Button.ALPHA_MAX){
				if(this.player != null){
					this.player.setMove_mode(Player.WATE);
				}
			}
		} else if(this.player != null && this.player.getMove_mode() == Player.LEFT){
			// The finger moved or was lifted off the button while it moved the ninja: stop.
			this.player.setMove_mode(Player.WATE);
		}

		if (this.button_float.buttonEvent(e) != null) {
			if(this.button_float.buttonEvent(e).getAction() == MotionEvent.ACTION_DOWN
){
				if(this.player != null){
					// Float only works while falling faster than 10 per tick: FLOAT_SPEED scaled
					// by ratio_height is added to the fall speed. At ratio 1 a speed of 30 becomes
					// -10, so the ninja rises briefly before gravity takes over again.
					if(this.player.getYspeed() > 10){
						this.player.setYspeed(this.player.getYspeed() + Player.FLOAT_SPEED*g.ratio_height);
						this.player.setMove_mode(Player.FLOAT);
					}
				}
			}
		}

		if (this.button_right.buttonEvent(e) != null) {
			if(this.button_right.buttonEvent(e).getAction() == MotionEvent.ACTION_DOWN ||
			   this.button_right.buttonEvent(e).getAction() == MotionEvent.ACTION_MOVE){
				if(this.player != null){
					this.player.setMove_mode(Player.RIGHT);
				}
			}
			if(this.button_right.buttonEvent(e).getAction() == MotionEvent.ACTION_UP ||
			   this.button_right.alpha == Button.ALPHA_MAX){
				if(this.player != null){
					this.player.setMove_mode(Player.WATE);
				}
			}
		} else if(this.player != null && this.player.getMove_mode() == Player.RIGHT){
			// The finger moved or was lifted off the button while it moved the ninja: stop.
			this.player.setMove_mode(Player.WATE);
		}

		return false;
	}
	public void surfaceChanged(SurfaceHolder holder,
			int format, int width, int height) {
	}
	public void surfaceCreated(SurfaceHolder sh) {
        // A new thread per surface; run keeps looping while this field still refers to a thread.
        thread = new Thread(this);
        thread.start();
	}
	public void surfaceDestroyed(SurfaceHolder sh) {
		Thread loop = this.thread;
		// Clearing the field ends the while loop after its current pass.
		this.thread = null;
		// Waits for the loop's last pass, so it draws nothing on the destroyed surface.
		try { loop.join(); } catch (InterruptedException e) {}
	}
}
