/*
 * Holds an image id and a fixed integer rectangle, and on each draw asks the shared Graphics to
 * paint that image stretched over it; action does nothing.
 */
package com.beldavan.ninjafall2;

/**
 * The background image, drawn over its rectangle in screen pixels.
 */
public class BackGround {
	private Graphics g;
	private int id;
	private int x;
	private int y;
	private int w;
	private int h;

	public BackGround(Graphics g, int id, int x, int y, int w, int h) {
		this.g = g;
		this.id = id;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
	public void action() {
	}
	public void draw() {
		g.drawImage(id, x, y, w, h);
	}
}
