/*
 * Draws a tappable on-screen button and tests touches against its rectangle. The owner passes each
 * touch to buttonEvent, which checks the point with onButton and sets alpha to 127 for a pressed
 * look or 255 for a released one. draw then paints the frame and the faded face, and, if an image
 * ID is set, a label image inset by the ws and hs margins. The margins come from the last two
 * constructor arguments through resizeButton.
 */
package com.beldavan.ninjafall2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class Button extends View{
	/**
	 * コンストラクタ
	 * @param context
	 * @param g
	 * @param pic
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param s_w
	 * @param s_h
	 */
	public Button(Context context, Graphics g, int pic, int x, int y, int w, int h,int s_w, int s_h) {
		super(context);
		this.g = g;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.id = pic;
		on = false;
		this.alpha = ALPHA_MAX;
		resizeButton(w,s_w,h,s_h);
		
	}

	public void setY(int i) {
		y = i;
	}
	
	public int getY_2() {
		return (y);
	}

	/** 透明度不透明度の最大値 */
	public static final int ALPHA_MAX=255;
	/** 透明度127 */
	public static final int TRANSMITTANCE=127;
	//画像のID
	private int id;
	//オンを受け付ける状態か否か(true=受付あり)
	public boolean on=false;
	public int onEvent;
	/**固有のAlpha値*/
	public int alpha;
	
	@Override
	public void setId(int id)
	{
		// Replaces the label image ID that draw uses; View's own ID is not set here.
		this.id=id;
	}
	
	
	//ボタン座標
	private int x,y,w,h;
	
	//文字画像の余白
	private int ws,hs;
	
	//文字画像の座標とサイズ
	private int string_x,string_y,string_w,string_h;
	private Graphics g;

	public void action() {
		
	}

	public void draw() {
		//buttonFrame
		g.drawImage(g.BUTTON_BACK,x,y,w,h);
		//buttonText
		g.drawAlpha(g.BUTTON,x,y,w,h,alpha);
		// An ID of -1 means no label, so only the frame and the face are drawn.
		if(id!=-1)
		{
			
			string_x=x+ws;
			string_y=y+hs;
			// Example: w=158 and ws=20 give a label 118 wide that starts 20 in from x.
			string_w=w-(ws*2);
			string_h=h-(hs*2);
			g.drawAlpha(id,string_x,string_y,string_w,string_h,alpha);
			}
		on=false;
	}
	/**
	 * Buttonのイベント、MotionEvent妥当するかしないかを返す。
	 * @param e
	 * @return
	 */
	public MotionEvent buttonEvent(MotionEvent e)
	{
		MotionEvent event_return;
		int pointer_x=(int)e.getX();
		int pointer_y=(int)e.getY();
		
		// DOWN, MOVE and UP return e only when the touch lies on the button; any other action,
		// such as ACTION_CANCEL, passes through unchanged with alpha untouched.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(onButton(pointer_x,pointer_y))
			{
				event_return=e;
				alpha=TRANSMITTANCE;
			}else{
				event_return=null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(onButton(pointer_x,pointer_y))
			{
				alpha=TRANSMITTANCE;
				event_return=e;
			}else{
				event_return=null;
				alpha=ALPHA_MAX;
			}
		
		break;
		case MotionEvent.ACTION_UP:
			if(onButton(pointer_x,pointer_y))
			{
				alpha=ALPHA_MAX;
				event_return=e;
			}else{
				// Lifting off outside the button leaves alpha as it was.
				event_return=null;
			}
		break;
	
		default:
			event_return=e;
			break;
		}
		return(event_return);
	}
	/**
	 *ボタン上にあるか判定部
	 * @param pointer_x
	 * @param pointer_y
	 * @return
	 */
	public boolean onButton(int pointer_x, int pointer_y)
	{
		boolean on_button=true;
		int button_top=this.y;
		int button_bottom=this.y+h;
		int button_left=this.x;
		int button_right=this.x+w;
		// Edges count as inside: with x=0 and w=158, x values 0 through 158 hit.
		if(pointer_y<button_top)
		{
			
			on_button=false;
		}else if(pointer_y>button_bottom)
		{
			on_button=false;
		}
		if(pointer_x<button_left)
		{
			
			on_button=false;
		}else if(pointer_x>button_right)
		{
			on_button=false;
		}
		
		return(on_button);
	}
	
	public void resizeButton(int w,int ws,int h,int hs)
	{
		this.w=w;
		this.h=h;
		this.ws=ws;
		this.hs=hs;
		string_x=x+ws;
		string_y=y+hs;
		string_w=w-(ws*2);
		string_h=h-(hs*2);
	}
}
