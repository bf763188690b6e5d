/*
 * Sets up a full-screen game screen. It measures the display, scales a 480x854 base layout to it,
 * and places the game surface and a strip below it for ads. It then loads up to 100 saved scores
 * into an ExtraView and sorts them. Touches go to ExtraView.touchEvent, and the back key closes
 * the activity.
 */
package com.beldavan.ninjafall2;

import android.app.Activity;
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

public class ExtraActivity extends Activity {

    /** SurfaceView 座標 */
    private int view_x=0,view_y=0;

    /** SurfaceView サイズ */
    private int view_width=480,view_height=768;
    
    /** 広告領域 座標 */
    private int adlantis_x=0,adlantis_y=768;

    /** 広告領域 サイズ */
    private int adlantis_width=480,adlantis_height=85;
    
    /**画面横サイズ*/
    public int disp_width;
    /**画面縦サイズ*/
    public int disp_height;

    /**
     * Display width divided by the 480 base width; every base x and width is multiplied by it.
     */
    public float ratio_width;
    
    public float ratio_height;
    
    /**対応する端末の縦横サイズの値*/
    public static final float XPERIA_WIDTH=480;
    
    public static final float XPERIA_HEIGHT=854;
    
    //** SurfaceViewの設定*/
    public static final int VIEW_WIDTH=480,VIEW_HEIGHT=768,VIEW_X=0,VIEW_Y=0;
    public static final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
    
    
	public static final int ADLANTIS_WIDTH=480,ADLANTIS_HEIGHT=85;
	public static final int ADLANTIS_X=0,ADLANTIS_Y=768;

    
    /**システムサービスから画面サイズを取得*/
    public void getDisplaySize()
    {
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        disp_width = disp.getWidth();
        disp_height = disp.getHeight();
    }
    
    /**縦横比の取得*/
    public void getDisplayRatio()
    {
    	getDisplaySize();
    	// Example: a 720x1280 display gives 1.5 wide and about 1.499 high.
    	ratio_width=(float)disp_width/XPERIA_WIDTH;
    	ratio_height=(float)disp_height/XPERIA_HEIGHT;
    }
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
		
   	super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView below.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
    
    getDisplaySize();
    getDisplayRatio();
    
        setContentView(R.layout.main);
        
        //SurfaceViewの縦横設定

        view_x = (int) (VIEW_X * ratio_width);
        
        view_y = (int) (VIEW_Y * ratio_height);
        
        // At 1.5 wide, the 480-wide base surface becomes 720 wide; 768 high at about 1.499 becomes
        // 1151.
        view_width = (int) (VIEW_WIDTH * ratio_width);
        
        view_height = (int) (VIEW_HEIGHT * ratio_height);
        
        
        LinearLayout lnearLayout_surfaceView = (LinearLayout)findViewById( R.id.lnearLayout_surfaceView);
        
        AbsoluteLayout.LayoutParams systemFrame_Params = new AbsoluteLayout.LayoutParams(view_width, view_height,view_x,view_y);
        lnearLayout_surfaceView.setLayoutParams(systemFrame_Params);
        SurfaceView sv;
        sv =(SurfaceView)findViewById(R.id.surfaceView);
        // The view must exist before the score loop below runs and before any touch reaches
        // onTouchEvent.
        view = new ExtraView(this,sv);
        
        
        adlantis_x = (int) (ADLANTIS_X * ratio_width);
        
        // The ad strip starts where the surface ends, 768 base pixels down, and fills the
        // remaining 85 of the 854.
        adlantis_y = (int) (ADLANTIS_Y * ratio_height);
        
        adlantis_width = (int) (ADLANTIS_WIDTH * ratio_width);
        
        adlantis_height = (int) (ADLANTIS_HEIGHT * ratio_height);
       
        LinearLayout adlantis = (LinearLayout)findViewById(R.id.linearLayout_Adlantis);
        //広告領域の縦横設定
        AbsoluteLayout.LayoutParams adlantis_Params = new AbsoluteLayout.LayoutParams(adlantis_width, adlantis_height,adlantis_x,adlantis_y);  
        adlantis.setLayoutParams(adlantis_Params); 

        // Slots Score0 to Score99 are read with -1 meaning an empty slot; ExtraView writes the
        // same keys under the same file name.
        SharedPreferences pref = getSharedPreferences("TitlePreference", Activity.MODE_PRIVATE);
    	int i = 0;
    	for (i=0;i<100;i++) {
    		view.setScore(pref.getFloat("Score"+i, -1.0f),i);
    	}
    	// Bubble sort over 99 passes: a real score moves up past a lower one or past an empty -1
    	// slot, so scores end highest first with empty slots last. Example: [-1, 30, 50] becomes
    	// [30, 50, -1] after the first pass and [50, 30, -1] after the second.
    	for (i=1;i<100;i++) {
    		for (int l=1;l<100;l++) {
    			if ((view.getScore(l) > view.getScore(l-1)) || (view.getScore(l-1) == -1.0f)) {
    				if (view.getScore(l) != -1.0f) {
	    				float buf = view.getScore(l);
	    				view.setScore(view.getScore(l-1),l);
	    				view.setScore(buf,l-1);
    				}
    			}
    		}
    	}
    }
    
    /** Event_of_touchscreen*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        	// Passes each touch to the game view; the view's return value is ignored.
        	view.touchEvent(event);
            return super.onTouchEvent(event);
    }
    
    /** Application終了時 */
    @Override
    public void onDestroy() {
            super.onDestroy();
    }

    /** 戻るキーで終了する */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
            // Back finishes the activity only on key-down, and the event still goes to the
            // superclass.
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch(event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                    	finish();
                    	break;
                    }
            }
            return super.dispatchKeyEvent(event);
    }
    
    /** ゲーム用SurfaceView */
    private ExtraView view;
}
