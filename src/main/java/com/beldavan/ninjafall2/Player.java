/*
 * Holds the ninja's position, speed and move mode, and turns them into motion and sprite frames.
 * Each tick, action moves sideways by the mode, wraps around the screen edges and applies gravity.
 * draw picks a frame from the mode and draws the sprite offset from the position. The mode is set
 * through setMove_mode, and FLOAT is cleared by the next draw, so those calls share move_mode and
 * anm_cnt.
 */
package com.beldavan.ninjafall2;

public class Player {
	private Graphics g;
	private float x;
	private float y;
	private float w;
	private float h;
	/**
	 * Offsets from (x, y) to the sprite's top-left corner. For w = h = 60, xoff is -30 + -12 = -42
	 * and yoff is -54, so the image spans x-42 to x+18 and y-54 to y+6.
	 */
	private float xoff;
	private float yoff;
	/**
	 * For w = 60, xhit is 18; yhit is always 0 because its factor is 0.0.
	 */
	private float xhit;
	private float yhit;
	private float xspeed;
	private float yspeed;
	private int image_id;
	private int move_mode = 0;
	private int scene;

	/**
	 * Counts LEFT or RIGHT draws from 0 to 3; WATE and FLOAT reset it to 0.
	 */
	private int anm_cnt = 0;

	public static final int WATE = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int FLOAT = 3;

	public static final int ANM_SPEED = 4;

	/**
	 * Per-tick amounts: XSPEED is scaled by ratio_width in the constructor, while GRAVITY is added
	 * unscaled.
	 */
	public static final float XSPEED = 20;
	public static final float GRAVITY = 10;
	public static final float JUMP_SPEED = -50;
	public static final float FLOAT_SPEED = -40;

	public Player(Graphics g, int image_id, float x, float y, float w, float h) {
		this.g = g;
		this.setScene(0);
		this.image_id = image_id;
		this.setX(x);
		this.setY(y);
		this.setW(w);
		this.setH(h);
		this.setXoff(w / -2 + (int)(w * -0.2));
		this.setYoff((int)(h * -0.9));
		this.setXhit((int)(w * 0.6 / 2));
		this.setYhit((int)(h * 0.0 / 2));
		this.setXspeed(XSPEED * (g.ratio_width));
		this.setYspeed(0);
	}

	/**
	 * warp runs right after the sideways move, so a step past an edge wraps on the same tick; fall
	 * runs last.
	 */
	public void action(){
		this.move();
		this.warp();
		this.fall();
	}

	public void draw() {
		this.animation();
		// PLAYER_FRONT_1 also draws PLAYER_FRONT_2 above it, at 1.8 times yoff.
		if(this.image_id == this.g.PLAYER_FRONT_1){
			this.g.drawImage(this.image_id, (int)(this.getX() + this.getXoff()),
					(int)(this.getY() + this.getYoff()), (int)(this.getW()), (int)(this.getH()));
			this.g.drawImage(this.g.PLAYER_FRONT_2, (int)(this.getX() + this.getXoff()), (int)(this.getY() + this.getYoff() * 1.8),
							(int)(this.getW()), (int)(this.getH()));
		}else{
			this.g.drawImage(this.image_id, (int)(this.getX() + this.getXoff()),
					(int)(this.getY() + this.getYoff()), (int)(this.getW()), (int)(this.getH()));
		}
	}

	/**
	 * LEFT and RIGHT switch frames every two draws: anm_cnt 0-1 shows the first frame, 2-3 the
	 * second. FLOAT shows PLAYER_FRONT_1 for one draw and then reverts to WATE.
	 */
	public void animation() {
		switch(this.getMove_mode()){
			case WATE:
				this.image_id = this.g.PLAYER_FRONT_0;
				this.anm_cnt = 0;
				break;
			case LEFT:
				this.image_id = this.g.PLAYER_LEFT_0;
				if(this.anm_cnt >= 2)
					this.image_id = this.g.PLAYER_LEFT_1;
				this.anm_cnt++;
				if(this.anm_cnt >= 4)
					this.anm_cnt = 0;

				break;
			case RIGHT:
				this.image_id = this.g.PLAYER_RIGHT_0;
				if(this.anm_cnt >= 2)
					this.image_id = this.g.PLAYER_RIGHT_1;
				this.anm_cnt++;
				if(this.anm_cnt >= 4)
					this.anm_cnt = 0;

				break;
			case FLOAT:
				this.image_id = this.g.PLAYER_FRONT_1;
				this.anm_cnt = 0;
				this.setMove_mode(WATE);
				break;
		}
	}

	public void move() {
		switch (this.getMove_mode()) {
		case LEFT:
			this.setX(this.getX() - this.getXspeed());
			break;
		case RIGHT:
			this.setX(this.getX() + this.getXspeed());
			break;
		}
	}

	public void fall() {
		// Speed grows by GRAVITY before it is applied, so from rest the ninja drops 10, then 20,
		// then 30 pixels over three ticks.
		this.setYspeed(this.getYspeed() + GRAVITY);
		this.setY(this.getY() + this.getYspeed());
	}

	/**
	 * Moves by the jump speed at once as well as setting it, so the jump takes effect before the
	 * next fall adds gravity.
	 */
	public void jump() {
		this.setYspeed(JUMP_SPEED);
		this.setY(this.getY() + JUMP_SPEED);
	}

	public void warp() {
		// xoff is negative, so x may pass the left edge by up to -xoff before wrapping to
		// disp_width - 1; past the right edge it wraps to xoff + 1. At width 480 and xoff -42, x
		// -43 becomes 479, and x 523 (523 - 42 > 480) becomes -41.
		if (this.getX() < this.getXoff()) {
			this.setX(g.disp_width - 1);
		} else if(g.disp_width < this.getX() + this.getXoff()) {
			this.setX(this.getXoff() + 1);
		}
	}

	public void pointCorrect(Ground ground) {
		this.setYspeed(0);
		this.y          = ground.getY();
	}

	public void setMove_mode(int move_mode) {
		this.move_mode = move_mode;
	}
	public int getMove_mode() {
		return this.move_mode;
	}
	public void setX(float x) {
		this.x = x;
	}
	public float getX() {
		return this.x;
	}
	public void setY(float y) {
		this.y = y;
	}
	public float getY() {
		return this.y;
	}
	public void setW(float w) {
		this.w = w;
	}
	public float getW() {
		return this.w;
	}
	public void setH(float h) {
		this.h = h;
	}
	public float getH() {
		return this.h;
	}

	public void setXoff(float xoff) {
		this.xoff = xoff;
	}
	public float getXoff() {
		return this.xoff;
	}
	public void setYoff(float yoff) {
		this.yoff = yoff;
	}
	public float getYoff() {
		return this.yoff;
	}
	public void setXspeed(float xspeed) {
		this.xspeed = xspeed;
	}
	public float getXspeed() {
		return this.xspeed;
	}
	public void setYspeed(float yspeed) {
		this.yspeed = yspeed;
	}
	public float getYspeed() {
		return this.yspeed;
	}
	public void setXhit(float xhit) {
		this.xhit = xhit;
	}
	public float getXhit() {
		return this.xhit;
	}
	public void setYhit(float yhit) {
		this.yhit = yhit;
	}
	public float getYhit() {
		return this.yhit;
	}
	public void setScene(int scene) {
		this.scene = scene;
	}
	public int getScene() {
		return this.scene;
	}
}
