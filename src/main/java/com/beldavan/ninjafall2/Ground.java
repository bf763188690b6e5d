/*
 * Holds one rectangular ground piece, its image id and its position and size in screen pixels.
 * Each action() moves it up by one scroll step, draw() paints it through the shared Graphics, and
 * hitPlayer() tests its box against the player's box.
 */
package com.beldavan.ninjafall2;

public class Ground {
	private int action;
	private int id;
	private float x;
	private float y;
	private float w;
	private float h;
	private Graphics g;
	/**
	 * Negative, so pieces move up the screen; scaled by ratio_height, e.g. -20 * 2.25 moves a
	 * piece 45 pixels per step.
	 */
	public static final float SCROLL_SPEED=-20;
	public Ground(Graphics g, int action, int id, float x, float y, float w, float h) {
		this.g = g;
		setAction(action);
		setId(id);
		setX(x);
		setY(y);
		setW(w);
		setH(h);
	}
	/**
	 * Reassigns every field, so an existing piece can be reused in place of a new one.
	 */
	public void init(Graphics g, int action, int id, float x, float y, float w, float h) {
		this.g = g;
		setAction(action);
		setId(id);
		setX(x);
		setY(y);
		setW(w);
		setH(h);
	}
	public void action() {
		scroll();
		switch(action) {
		case 0: ;break;
		}
	}
	public void draw() {
		g.drawImage(getId(), (int)getX(), (int)getY(), (int)getW(), (int)getH());
	}
	public void scroll() {
		y += SCROLL_SPEED * g.ratio_height;
	}
	public boolean hitPlayer(Player p) {
		float a1, a2, b1, b2, c1, c2, d1, d2;
		a1 = y;
		a2 = y + h;
		b1 = x;
		b2 = x + w;
		c1 = p.getY() + p.getYoff();
		c2 = c1 + p.getH();
		d1 = p.getX() + p.getXoff();
		d2 = d1 + p.getW();
		// The boxes are apart only if one lies wholly left, right, above or below the other;
		// touching edges count as a hit.
		if(b1>d2 || b2<d1 || a2<c1 || a1>c2) {
			return false;
		} else {
			return true;
		}
	}
	public void setAction(int action) {
		this.action = action;
	}

	public int getAction() {
		return action;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public void setX(float x) {
		this.x = x;
	}
	public float getX() {
		return x;
	}
	public void setY(float y) {
		this.y = y;
	}
	public float getY() {
		return y;
	}
	public void setW(float w) {
		this.w = w;
	}
	public float getW() {
		return w;
	}
	public void setH(float h) {
		this.h = h;
	}
	public float getH() {
		return h;
	}
}
