/*
 * Draws a score as a row of digit images at a fixed place, taking each digit's image as LOGO_0
 * plus the digit; action and draw do nothing.
 */
package com.beldavan.ninjafall2;

public class Point {
	private Graphics g;
	private int x;
	private int y;
	private int w;
	private int h;

	public Point(Graphics g, int x, int y, int w, int h) {
		this.g = g;
		// Converts the given values to pixels with the Graphics ratios.
		this.x = (int)(x * g.ratio_width);
		this.y = (int)(y * g.ratio_height);
		this.w = (int)(w * g.ratio_width);
		this.h = (int)(h * g.ratio_height);
	}
	public void action(){
	}
	public void draw() {
	}
	public void drawPoint(long po){
		long digit;
		int count = 1, place = 1;
		digit = String.valueOf(po).length();
		// the last digit is not drawn; digit images start at LOGO_0
		if(po < 10)
			this.g.drawImage(this.g.LOGO_0, this.x, this.y, this.w , this.h);
		else{
			// For place i, count is 10 to the power (digit - i). For po 1230, count is 1000, 100
			// and 10, so 1, 2 and 3 are drawn left to right, each one w further right.
			for(int i = 1; i < digit; i++){
				count = 1;
				place = i;
				while(place < digit){
					count = count * 10;
					place++;
				}
				this.g.drawImage(this.g.LOGO_0 + (int)(po / count % 10),
								 this.x + this.w * (i - 1), this.y, this.w , this.h);
			}
		}
	}
}
