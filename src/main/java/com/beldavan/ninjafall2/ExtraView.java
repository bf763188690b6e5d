/*
 * Runs one play of the falling game on a SurfaceView and records its score. A loop thread starts
 * when the surface is created and stops when it is destroyed; it calls update, draw and
 * sceneChange about every 50 ms. The scene goes from START to PLAY, then to REVIVAL while lives
 * remain after the ninja leaves the screen, or to RECORD and then END when none remain. Touches
 * forwarded by the activity go through three bottom buttons that set the player's move mode. The
 * activity fills the 100-slot score table before play, and RECORD merges the new score into it and
 * saves it.
 */
package com.beldavan.ninjafall2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Date;

public class ExtraView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	public static final int START = 0;
	public static final int PLAY = 1;
	public static final int REVIVAL = 2;
	public static final int RECORD = 3;
	public static final int END = 4;

	public static final int INIT_X = 240;
	public static final int INIT_Y = 256;
	/**
	 * Current phase, one of the five constants above; read and changed by the loop thread.
	 */
	private int scene;
	public static final float SCROLL_SPEED = 15.0F;
	public static int BUTTON_X = 0;
	public static int BUTTON_Y = 683;
	public static int BUTTON_W = 480;
	public static int BUTTON_H = 85;
	public void setScene(int sc) {
		scene = sc;
	}
	
	public int getScene() {
		return scene;
	}
	
	public void setScore(float s,int i) {
		score[i] = s;
	}
	
	public float getScore(int i) {
		return score[i];
	}
	
	public ExtraView(Context context, SurfaceView sv) {
		super(context);
		
		// holderを取得する
		holder = sv.getHolder();
		// SurfaceHolder.Callback を実装
		holder.addCallback(this);
		// サーフェスのサイズ設定
		holder.setFixedSize(this.getWidth(), this.getHeight());
		// フォーカスを取得
		setFocusable(true);
		// タッチ可能
		setClickable(true);
		// 描画クラスを生成
		g = new Graphics(holder, context);
		// The context must be an ExtraActivity, or this cast throws ClassCastException.
		activity = (ExtraActivity)context;
		score = new float[100];
		for(int i=0;i<100;i++)
		{
			// -1 marks an empty score slot throughout this class.
			score[i]=-1;
		}
		setClickable(true);
		// init reads the ratios from g, so it must run after g is built.
		init();
	}

	public void init() {
        scene = START;
        float rw = g.ratio_width;
        float rh = g.ratio_height;
        
        // The bg fields and player_w/player_h hold base 480x854 values and are scaled in place, so
        // init expects their unscaled starting values.
        bg_x = (int) (bg_x * rw);
        bg_y = (int) (bg_y * rh);
        bg_w = (int) (bg_w * rw);
        bg_h = (int) (bg_h * rh);
        
        // 引数の数値は画像ID
        bg = new BackGround(g,g.BG, bg_x, bg_y, bg_w, bg_h);
        
        life_w = 30*rw;
        life_h = 30*rh;
        
        // Keeps a 20-pixel base gap from the right edge: at rw=1.5, life_w is 45 and life_x is
        // disp_width minus 75.
        life_x = g.disp_width - life_w - (int)(20*rw);
        life_y = (int)(20*rh);
        
        life = new Life(g,g.LIFE, life_x, life_y, life_w, life_h); 
        
        player_x = INIT_X*rw;
        player_y = INIT_Y*rh;
        player_w *= rw;
        player_h *= rh;
        player = new Player(g,g.PLAYER_FRONT_0,player_x,player_y,player_w,player_h);
        ground = new GroundManager(g);
        point = new Point(g,(int)(20*rw),(int)(20*rh),(int)(30*rw),(int)(30*rh));
        
        
        
        
        
        button_left_x = 0;
        // The three buttons share a row at base y 683.2, each 85.4 high, and split the 480 base
        // width 33/34/33 percent. At rw=1 the widths are 158, 163 and 158, and the x positions are
        // 0, 158 and 321.
        button_left_y = (int) (683.2*rh);
        button_left_w = (int) (480*rw*0.33);
        button_left_h = (int) (85.4*rh);
        button_left = new Button(activity,g,g.LOGO_LEFT,button_left_x,button_left_y,button_left_w,button_left_h,(int)(20*rw),(int)(30*rh));
        
        button_float_x = button_left_w;
        button_float_y = (int) (683.2*rh);
        button_float_w = (int) (480*rw*0.34);
        button_float_h = (int) (85.4*rh);
        button_float = new Button(activity,g,g.LOGO_FLOAT,button_float_x,button_float_y,button_float_w,button_float_h,(int)(21*rw),(int)(30*rh));
        
        button_right_x = button_left_w + button_float_w;
        button_right_y = (int) (683.2*rh);
        button_right_w = (int) (480*rw*0.33);
        button_right_h = (int) (85.4*rh);
        button_right = new Button(activity,g,g.LOGO_RIGHT,button_right_x,button_right_y,button_right_w,button_right_h,(int)(20*rw),(int)(30*rh));
        
    }

	@Override
	public void run() {
		// Ends once surfaceDestroyed clears thread; the sleep paces the loop, and any exception
		// from it is ignored.
		while (thread != null) {
			update();
			draw();
			sceneChange();
			
			try { Thread.sleep(50); } catch (Exception e) {}
		}
	}
	
	public void update() {
		switch (scene) {
		case START:
			ground.action();
			// START lasts a single pass.
			scene = PLAY;
			break;
		case PLAY:
			// アクション実行
			ground.action();
			player.action();
			Ground hit;
			
			// A ground piece the player hits is handed to player.pointCorrect.
			if((hit = ground.hitPlayer(player)) != null){
				player.pointCorrect(hit);				
			}
			// Adds 10 on each PLAY pass; the saved score is point_score/10, so each pass counts as
			// one point.
			point_score+=10;
			break;
		case REVIVAL:
			ground.reset();
			// While reviving, the player only moves once checkScreen returns false.
			if (ground.checkScreen() == false) {
				player.action();
				
			}
			break;
		case RECORD:
			break;
		case END:
			break;
		}
	}

	public void draw() {
		g.lock();
		// Clears to black before every frame; each scene then draws the same layers in the same
		// order.
		g.drawSquare(0,0,g.disp_width,g.disp_height,Color.BLACK,true);
		// 描画
		switch (scene) {
		case START:
			bg.draw();
			ground.draw();
			player.draw();
			point.drawPoint(point_score);
			if (life.getLife() > 0) { life.draw(); }
        	button_left.draw();
        	button_float.draw();
        	button_right.draw();
			break;
		case PLAY:
			bg.draw();
			ground.draw();
			player.draw();
			point.drawPoint(point_score);
			
			if (life.getLife() > 0) { life.draw(); }
        	button_left.draw();
        	button_float.draw();
        	button_right.draw();
			break;
		case REVIVAL:
			bg.draw();
			ground.draw();
			player.draw();
			point.drawPoint(point_score);
			
			if (life.getLife() > 0) { life.draw(); }
        	button_left.draw();
        	button_float.draw();
        	button_right.draw();
			break;
		case RECORD:
			bg.draw();
			ground.draw();
			player.draw();
			point.drawPoint(point_score);
			
			if (life.getLife() > 0) { life.draw(); }
        	button_left.draw();
        	button_float.draw();
        	button_right.draw();
			break;
		case END:
			bg.draw();
			ground.draw();
			player.draw();
			point.drawPoint(point_score);
			
			if (life.getLife() > 0) { life.draw(); }
        	button_left.draw();
        	button_float.draw();
        	button_right.draw();
			break;
		}
		// 更新する
		g.unlock();
	}
	
	public void sceneChange() {
		switch (scene) {
		case PLAY:
			// The ninja is lost above y=0 or below the 768 base surface height scaled by g's
			// ratio.
			if ((player.getY() < 0) || (player.getY() + player.getH() > ExtraActivity.VIEW_HEIGHT*g.ratio_height)) {
				if (life.getLife() > 0) {
					scene = REVIVAL;
					life.setLife(life.getLife()-1);
					// Respawns centered just above the screen, with its full height above y=0 and
					// no vertical speed.
					player.setX(g.disp_width/2);
					player.setY(-player.getH());
					player.setYspeed(0);
				} else {
					scene = RECORD;
				}
			}
		break;
		case REVIVAL:
			// Stays in REVIVAL until checkScreen is false and the ninja has fallen at least its
			// own height; with h=60, getY must reach 60.
			if ((ground.checkScreen()) || (player.getY() - player.getH() < 0)) {
			} else {
				scene = PLAY;
				ground.init();
			}
			
			break;
		case RECORD:
			// The new score goes into slot 0, ahead of the 100 saved ones. The bubble sort then
			// moves higher scores toward slot 0 past it, stopping at -1 slots, and slot 100 is
			// dropped. Example: saved [50, 30, -1, ...] and a new 40 give [50, 40, 30, -1, ...].
			float[] temp_score = new float[101];
			for (int i=0;i<100;i++) {
				temp_score[i+1] = score[i];
			}
			temp_score[0] = point_score/10;
			for (int i=1;i<101;i++) {
				for (int l=1;l<101;l++) {
					if ((temp_score[l] > temp_score[l-1]) && (temp_score[l-1] != -1.0f)) {
						float buf = temp_score[l];
						temp_score[l] = temp_score[l-1];
						temp_score[l-1] = buf;
					}
				}
			}
			for (int i=0;i<100;i++) {
				score[i] = temp_score[i];
			}
			
			SharedPreferences pref = activity.getSharedPreferences("TitlePreference", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor editor = pref.edit();
			
	    	//ベスト記録と本日の記録の更新
			int best = (int) pref.getFloat("Score0", -1.0f);
			editor.putBoolean("Best.Flag", false);
			Date date = new Date();
			// Whole days since the epoch in UTC, so two plays on the same UTC day compare equal.
			long today = date.getTime()/(24*60*60*1000);
			// A new all-time best also becomes today's record and sets Best.Flag; otherwise
			// Daily.Flag tells whether today's record changed.
			if (best < (int)(point_score/10))
			{ //累計最大更新
				editor.putInt("Daily.Record", (int)(point_score/10));		
				editor.putLong("Daily.Time", today);		
				editor.putBoolean("Best.Flag", true);		
			}
			else 
			{
				long daily_time = pref.getLong("Daily.Time", -1L);
				editor.putBoolean("Daily.Flag", false);
				
				if (daily_time == -1L) 
				{ //初めてのプレイ
					editor.putBoolean("Daily.Flag", true);
					editor.putInt("Daily.Record", (int)(point_score/10));					
					editor.putLong("Daily.Time", today);		
				} 
				else
				{
					// A stored day earlier than today starts a new daily record, even if the new
					// score is lower.
					if (daily_time < today)
					{ //初めてではないが、今日の最初のプレイ
						editor.putLong("Daily.Time", today);
						editor.putInt("Daily.Record", (int)(point_score/10));					
						editor.putBoolean("Daily.Flag", true);						
					}
					
					if (daily_time == today)
					{ //今日のプレイ中。記録を超えたら上書き
						int daily_record = pref.getInt("Daily.Record", (int)(point_score/10));
						if (daily_record < (int)(point_score/10)) {
							editor.putInt("Daily.Record", (int)(point_score/10));						
							editor.putBoolean("Daily.Flag", true);
						}
					}
				}
			}
			for (int i=0;i<100;i++) {
				editor.putFloat("Score"+i,score[i]);
			}
			
			// commit writes all the keys together and returns only after the write.
			editor.commit();
			scene = END;
			break;
		case END:
			// Nothing leaves END, so finish is called on each pass until the loop stops.
			activity.finish();
			break;
		}
	}

	public boolean touchEvent(MotionEvent event) {
		
		// タッチイベントを通知する
		// buttonEvent runs again on every call, re-testing position and possibly changing alpha.
		// The alpha checks below see the result of the latest call.
		if (button_left.buttonEvent(event) != null) {
			if ((button_left.buttonEvent(event).getAction() == MotionEvent.ACTION_DOWN ) || (button_left.buttonEvent(event).getAction() == MotionEvent.ACTION_MOVE)) 
			{
				// 左移動
				if (player != null) { player.setMove_mode(Player.LEFT); }
			}
			
			// Besides ACTION_UP, an event that passes through while alpha is still 255, such as an
			// action other than DOWN, MOVE or UP before any press, also stops the ninja.
			if ((button_left.buttonEvent(event).getAction() == MotionEvent.ACTION_UP ) || (button_left.alpha == Button.ALPHA_MAX)) {
				// 停止
				if (player != null) { player.setMove_mode(Player.WATE); }
			}
		} else if (player != null && player.getMove_mode() == Player.LEFT) {
			// The finger moved or was lifted off the button while it moved the ninja: stop.
			player.setMove_mode(Player.WATE);
		}
		if (button_float.buttonEvent(event) != null) {
			if ((button_float.buttonEvent(event).getAction() == MotionEvent.ACTION_DOWN )) 
			{				
				if (player != null) 
				{
					// The float button acts only on a fresh press, and only while getYspeed() is
					// above 10; it then adds the scaled FLOAT_SPEED to the vertical speed.
					if(player.getYspeed()>10)
					{
					player.setYspeed(player.getYspeed()+Player.FLOAT_SPEED*g.ratio_height);
					// 浮遊
					player.setMove_mode(Player.FLOAT); 
					}
				}
			}
		}
		if (button_right.buttonEvent(event) != null) {
			if ((button_right.buttonEvent(event).getAction() == MotionEvent.ACTION_DOWN ) || (button_right.buttonEvent(event).getAction() == MotionEvent.ACTION_MOVE)) 
			{
				// 右移動
				if (player != null) { player.setMove_mode(Player.RIGHT); }
			}
			
			if ((button_right.buttonEvent(event).getAction() == MotionEvent.ACTION_UP ) || (button_right.alpha == Button.ALPHA_MAX)) {
				// 停止
				if (player != null) { player.setMove_mode(Player.WATE); }
			}
		} else if (player != null && player.getMove_mode() == Player.RIGHT) {
			// The finger moved or was lifted off the button while it moved the ninja: stop.
			player.setMove_mode(Player.WATE);
		}
		
		// Always false; ExtraActivity ignores the value.
		return false;
	}
	
	
	private Button button_left;
	private int button_left_x,button_left_y,button_left_w,button_left_h;
	private Button button_float;
	
	private int button_float_x,button_float_y,button_float_w,button_float_h;
	private Button button_right;
	private int button_right_x,button_right_y,button_right_w,button_right_h;
	
	private int bg_x=0,bg_y=0,bg_w=480,bg_h=854;

	private float life_x=0,life_y=0,life_w=0,life_h=0;
	
	private float player_x=0,player_y=0,player_w=60,player_h=60;
	
	private long point_score=0;
	
	private float[] score;
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new loop thread starts each time the surface is created.
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Thread loop = thread;
		thread = null;
		// Waits for the loop's last pass, so it draws nothing on the destroyed surface.
		try { loop.join(); } catch (InterruptedException e) {}
	}
	
	// 描画
	private Graphics g;
	// Surfaceのholder
	private SurfaceHolder holder;
	
	private Player player;
	
	private ExtraActivity activity;
	
	private GroundManager ground;
	
	private Life life;
	
	private Point point;

	private BackGround bg;
	
	
	// スレッド
	private volatile Thread thread;
}
