/*
 * Keeps the lives counter, which starts at LIFE_MAX and which callers read and set, and draws the
 * life icon over a float rectangle.
 */
package com.beldavan.ninjafall2;

/**
 * Lives left in the extra run, and their icon. Position and size are in screen pixels.
 */
public class Life {
	/**
	 * Lives at the start of a run.
	 */
	public static final int LIFE_MAX = 3;
	private Graphics g;
	private int id;
	private float x;
	private float y;
	private float w;
	private float h;
	private int life = LIFE_MAX;

	public Life(Graphics g, int id, float x, float y, float w, float h) {
		this.g = g;
		this.id = id;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
	public void draw() {
		// The casts truncate toward zero, so an x of 12.7 draws at pixel 12.
		g.drawImage(id, (int)x, (int)y, (int)w, (int)h);
	}
	public void setLife(int life) {
		this.life = life;
	}
	public int getLife() {
		return life;
	}
}
