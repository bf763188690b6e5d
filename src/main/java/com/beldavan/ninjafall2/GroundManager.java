/*
 * Owns the list of ground pieces that scroll up the screen. init() lays out the opening pieces;
 * each action() may spawn a new piece at the bottom, removes pieces that have left the top, and
 * scrolls the rest. A new piece is placed left or right of an earlier one by its width plus a
 * random gap, retried until it fits on the display. hitPlayer() returns the first piece the
 * player's extended box touches, or null.
 */
package com.beldavan.ninjafall2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class GroundManager {
	public static final int INIT = 0;
	public static final int PLAY = 1;
	public static final int END = 2;
	public ArrayList<Ground> ground;
	private Graphics g;
	
	private float ground_space_width = 100;
	private float ground_space_height = 200;
	/**
	 * Starts at 0, so the first action() call spawns a piece at once.
	 */
	private int ground_time;
	public static final int GROUND_RATE = 20;
	public static final float GROUND_SPACE_WIDTH = 100;
	public static final float GROUND_SPACE_HEIGHT = 200;
	public static final float GROUND_WIDTH_MAX = 100;
	public static final float GROUND_WIDTH_MIN = 100;
	public static final float GROUND_HEIGHT_MAX = 100;
	public static final float GROUND_HEIGHT_MIN = 20;
	public int ground_w = 80;
	public int ground_h = 20;
	private Random random;

	public GroundManager(Graphics g) {
		this.g = g;
		random = new Random();
		init();
	}

	public void action() {
		ground_time--;
		if(ground_time <= 0) {
			// A value of 0 or 1 both make the next call spawn, so pieces appear every 1 to 19
			// calls.
			ground_time = random.nextInt(GROUND_RATE);
			setGround();
		}
		// Off-screen pieces are dropped before scrolling, and the newly added piece scrolls in the
		// same call.
		deleteGround();
		for(Iterator<Ground> it = ground.iterator(); it.hasNext();) {
			Ground o = it.next();
			o.action();
		}
	}
	public void draw() {
		for(Iterator<Ground> it = ground.iterator(); it.hasNext();) {
			Ground o = it.next();
			o.draw();
		}
	}
	public void init() {
		float set_w = GROUND_WIDTH_MIN * g.ratio_width;
		float set_h = GROUND_HEIGHT_MIN * g.ratio_height;
		// With ratio 1 the first piece is 100 wide and centred: 240 - 50 = 190.
		float set_x = (float) ((Graphics.XPERIA_WIDTH/2)*g.ratio_width - set_w*0.5);
		// start at the bottom of the play area
		float set_y = MainActivity.VIEW_HEIGHT*g.ratio_height;
		float oldX;
		float set_space_width = ground_space_width*g.ratio_width;
		float set_space_height = ground_space_height*g.ratio_height;
		ground = new ArrayList<Ground>();
		ground.add(new Ground(g, INIT, g.GROUND, set_x, set_y, set_w, set_h));
		while (true) {
			oldX= set_x;
			while(true) {
				switch(random.nextInt(2)) {
				// Random.nextInt needs a positive bound, so the scaled gap must be at least 1; the
				// loop only ends once a position fits, so the display must be wider than one
				// piece.
				case 0:set_x = oldX - (set_w + random.nextInt((int)set_space_width));break;
				case 1:set_x = oldX + (set_w + random.nextInt((int)set_space_width));break;
				}
				if(set_x >= 0 && set_x + set_w <= g.disp_width) {
					break;
				}
			}
			// Each piece sits lower than the last by its own height plus a random gap of 0 to 199
			// scaled pixels; the loop stops once set_y reaches the bottom of the play area.
			set_y += set_h + random.nextInt((int)set_space_height);
			ground.add(new Ground(g, INIT, g.GROUND, set_x, set_y, set_w, set_h));
			if(set_y >= MainActivity.VIEW_HEIGHT*g.ratio_height) {
				break;
			}
		}
	}
	public void setGround() {
		float set_w = GROUND_WIDTH_MIN * g.ratio_width;
		float set_h = GROUND_HEIGHT_MIN * g.ratio_height;
		float set_x = 0;
		// New pieces start at the display's bottom edge and scroll into view from there.
		float set_y = g.disp_height;
		float oldX = 0, oldY = 0;
		float set_space_width = ground_space_width*g.ratio_width;
		for(Iterator<Ground> it = ground.iterator(); it.hasNext();) {
			Ground o = it.next();
			// oldY stays 0, so oldX ends as the x of the last piece in list order whose y is above
			// zero, or 0 if there is none.
			if(o.getY() > oldY) {
				oldX = o.getX();
			}
		}
		while(true) {
			switch(random.nextInt(2)) {
			case 0:set_x = - (set_w + random.nextInt((int)set_space_width)) + oldX;break;
			case 1:set_x = (set_w + random.nextInt((int)set_space_width)) + oldX;break;
			}
			if(set_x >= 0 && set_x + set_w <= g.disp_width) {
				break;
			}
		}
		ground.add(new Ground(g, INIT, g.GROUND, set_x, set_y, set_w, set_h));
	}
	public void deleteGround() {
		while(true) {
			int saveIndex = -1;
			// Removes one piece per scan and starts again, which avoids changing the list while
			// walking it.
			for(int i = 0; i < ground.size(); i++) {
				if(ground.get(i).getY() + ground.get(i).getH() < 0) {
					saveIndex = i;
					break;
				}
			}
			if(saveIndex != -1) {
				ground.remove(saveIndex);
				continue;
			} else {
				break;
			}
		}
	}
	/**
	 * Clears off-screen pieces and scrolls the rest one step without spawning a new piece.
	 */
	public void reset() {
		deleteGround();
		for(Iterator<Ground> it = ground.iterator(); it.hasNext();) {
			Ground o = it.next();
			o.action();
		}
	}
	public boolean checkScreen() {
		boolean isExist = false;
		for(Iterator<Ground> it = ground.iterator(); it.hasNext();) {
			Ground o = it.next();
			// True if any piece's box touches the screen rectangle, edges included.
			if( o.getX() + o.getW() >= 0 &&
				o.getY() + o.getH() >= 0 &&
				o.getX() <= g.disp_width &&
				o.getY() <= g.disp_height) {
				isExist = true;
			}
		}
		return isExist;
	}
	public Ground hitPlayer(Player p) {
		float a1, a2, b1, b2, c1, c2, d1, d2;
		Ground hit = null;
		for(Iterator<Ground> it = ground.iterator(); it.hasNext();) {
			Ground o = it.next();
			if(o.getY() < (p.getY() - p.getYspeed()) + Ground.SCROLL_SPEED) {
				continue;
			}
			a1 = o.getY();
			a2 = a1 + o.getH();
			b1 = o.getX();
			b2 = b1 + o.getW();
			// The player's top is raised by its y speed, so the box also covers the distance moved
			// in the last step.
			c1 = p.getY() + p.getYoff() - p.getYspeed();
			c2 = p.getY() + p.getYoff() + p.getH();
			d1 = p.getX() + p.getXoff() + p.getXhit();
			// The player's box is narrowed by getXhit() on each side, e.g. width 60 with getXhit()
			// 10 checks a 40-pixel span.
			d2 = d1 + p.getW() - p.getXhit()*2;
			if(b1 > d2 || b2 < d1 || a2 < c1 || a1 > c2) {
				
			} else {
				hit = o;
				break;
			}
		}
		return hit;
	}
}
