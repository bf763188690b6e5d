/*
 * Checks the rules the game's jobs rest on: layout scaling, button hit boxes and pressing, player
 * wrapping and gravity, the float threshold, the end-of-play bounds, ground collisions and
 * cleanup, digit drawing, and the daily and saved records. Before each test a fresh MainActivity
 * is set up and its view's Graphics is taken, so the objects built here draw with the same
 * instance. The record checks reuse GameTest's record and prefs helpers.
 */
package com.beldavan.ninjafall2;

import static com.beldavan.ninjafall2.GameTest.prefs;
import static com.beldavan.ninjafall2.GameTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h854dp", shadows = ShadowCanvasSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
	private MainActivity activity;
	private Graphics g;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.setupActivity(MainActivity.class);
		g = (Graphics) Play.field(Play.view(activity), "g");
	}

	@Test
	@Config(qualifiers = "w240dp-h427dp")
	public void layoutScalesToTheDisplay() {
		for (Class<? extends Activity> mode : GameTest.MODES) {
			assertEquals(List.of(0, 0, 240, 384, 0, 384, 240, 42), GameTest.layout(Robolectric.setupActivity(mode)));
		}
	}

	@Test
	public void buttonTakesTouchesOnItsEdgesAndDimsWhilePressed() {
		// Placed at x 0, y 683, 158 wide and 85 high, so it spans x 0 to 158 and y 683 to 768.
		Button b = new Button(activity, g, g.LOGO_LEFT, 0, 683, 158, 85, 20, 30);
		// Edges count as inside: 158,768 is the far corner, while 159 and 682 are one pixel out.
		assertTrue(b.onButton(158, 768));
		assertFalse(b.onButton(159, 700));
		assertFalse(b.onButton(80, 682));

		MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 700, 0);
		// An event outside returns null and changes nothing; an event inside returns the same
		// event object.
		assertNull(b.buttonEvent(outside));
		assertEquals(Button.ALPHA_MAX, b.alpha);
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 700, 0);
		assertSame(down, b.buttonEvent(down));
		assertEquals(Button.TRANSMITTANCE, b.alpha);
		// An UP outside does not release a pressed button; only an UP inside does.
		assertNull(b.buttonEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 700, 0)));
		assertEquals(Button.TRANSMITTANCE, b.alpha);
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 700, 0);
		assertSame(up, b.buttonEvent(up));
		assertEquals(Button.ALPHA_MAX, b.alpha);
		// A MOVE inside presses the button; a MOVE outside then releases it but still returns
		// null.
		b.buttonEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 700, 0));
		assertNull(b.buttonEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 700, 0)));
		assertEquals(Button.ALPHA_MAX, b.alpha);
	}

	@Test
	public void playerWrapsAtBothEdgesAndFallsUnderGravity() {
		Player p = new Player(g, 1, 240, 256, 60, 60);
		p.setX(-43);
		// Wrapping examples: x -43 becomes 479, and 523 becomes -41.
		p.warp();
		assertEquals(479, p.getX(), 0);
		p.setX(523);
		p.warp();
		assertEquals(-41, p.getX(), 0);

		List<Float> speeds = new ArrayList<>();
		// Each fall adds 10 to the speed and then moves by it: 10 + 20 + 30 = 60, so y goes from
		// 256 to 316.
		for (int i = 0; i < 3; i++) {
			p.fall();
			speeds.add(p.getYspeed());
		}
		assertEquals(List.of(10f, 20f, 30f), speeds);
		assertEquals(316, p.getY(), 0);
	}

	@Test
	public void floatActsOnlyWhileFallingFasterThanTen() throws Exception {
		Player player = (Player) Play.field(Play.view(activity), "player");
		// At exactly 10 the press changes nothing: the speed stays 10 and the mode stays WATE, so
		// only speeds above 10 float.
		player.setYspeed(10);
		GameTest.touch(activity, MotionEvent.ACTION_DOWN, 240, 720);
		assertEquals(10, player.getYspeed(), 0);
		assertEquals(Player.WATE, player.getMove_mode());
	}

	@Test
	public void playEndsAboveTheTopOrBelowThePlayArea() throws Exception {
		MainView view = Play.view(activity);
		Player player = (Player) Play.field(view, "player");
		// Play ends above 0 or below 708: 400 and 708 stay in PLAY, while 709 and -1 go to RECORD;
		// the scene is reset to PLAY each pass.
		for (float y : new float[] {400, 708, 709, -1}) {
			view.setScene(MainView.PLAY);
			player.setY(y);
			view.sceneChange();
			assertEquals(y == 400 || y == 708 ? MainView.PLAY : MainView.RECORD, view.getScene());
		}
	}

	@Test
	public void groundsLandThePlayerLeaveTheScreenAndAreCounted() {
		GroundManager manager = new GroundManager(g);
		// Cleared so that only the grounds added here count; with none, checkScreen gives false.
		manager.ground.clear();
		assertFalse(manager.checkScreen());

		Ground under = new Ground(g, GroundManager.INIT, g.GROUND, 100, 395, 100, 20);
		manager.ground.add(new Ground(g, GroundManager.INIT, g.GROUND, 300, 395, 100, 20));
		manager.ground.add(new Ground(g, GroundManager.INIT, g.GROUND, 100, 300, 100, 20));
		// The player spans x 150 to 210 at y 400 and falls at 30, so it misses the ground at x 300
		// and the one higher up at y 300; hitPlayer returns null until the ground at x 100, y 395
		// is added.
		Player p = new Player(g, 1, 150, 400, 60, 60);
		p.setYspeed(30);
		assertNull(manager.hitPlayer(p));
		manager.ground.add(under);
		assertSame(under, manager.hitPlayer(p));
		// pointCorrect puts the player on the ground's y, 395, and zeroes its speed.
		p.pointCorrect(under);
		assertEquals(395, p.getY(), 0);
		assertEquals(0, p.getYspeed(), 0);
		assertTrue(manager.checkScreen());

		manager.ground.clear();
		Ground onScreen = new Ground(g, GroundManager.INIT, g.GROUND, 100, 100, 100, 20);
		manager.ground.add(onScreen);
		manager.ground.add(new Ground(g, GroundManager.INIT, g.GROUND, 100, -30, 100, 20));
		// The ground at y -30 with height 20 lies wholly above the screen and is removed; the one
		// at y 100 stays.
		manager.deleteGround();
		assertEquals(List.of(onScreen), manager.ground);
	}

	@Test
	public void pointDrawsEveryDigitButTheLast() {
		List<Integer> drawn = new ArrayList<>();
		// drawImage is overridden to record each image id and x instead of painting.
		Graphics recorder = new Graphics(Play.holder(activity), activity) {
			@Override
			public void drawImage(int id, int x, int y, int w, int h) {
				drawn.add(id);
				drawn.add(x);
			}
		};
		Point point = new Point(recorder, 20, 20, 30, 30);
		// drawPoint shows the value divided by 10: 5 draws a single 0, and 1230 draws 1, 2 and 3,
		// each 30 pixels (the width) right of the one before.
		point.drawPoint(5);
		assertEquals(List.of(g.LOGO_0, 20), drawn);
		drawn.clear();
		point.drawPoint(1230);
		assertEquals(List.of(g.LOGO_1, 20, g.LOGO_2, 50, g.LOGO_3, 80), drawn);
	}

	@Test
	public void recordKeepsOrStartsTodaysRecord() {
		// Whole days since the epoch, the unit that record writes to Daily.Time.
		long today = System.currentTimeMillis() / 86400000L;
		for (Class<? extends Activity> mode : GameTest.MODES) {
			SharedPreferences.Editor full = prefs().edit().clear();
			// All 100 slots are full, holding 100 down to 1, so a score of 0 leaves the list
			// unchanged and sets neither flag while today's 40 stands.
			for (int i = 0; i < 100; i++) full.putFloat("Score" + i, 100 - i);
			full.putLong("Daily.Time", today).putInt("Daily.Record", 40).commit();
			record(mode, 0);
			assertEquals(100, prefs().getFloat("Score0", -1), 0);
			assertEquals(1, prefs().getFloat("Score99", -1), 0);
			assertEquals(40, prefs().getInt("Daily.Record", -1));
			assertFalse(prefs().getBoolean("Daily.Flag", true));
			assertFalse(prefs().getBoolean("Best.Flag", true));

			// With today's record at 0, a score of 1 beats it: the record becomes 1 and Daily.Flag
			// is set.
			prefs().edit().putInt("Daily.Record", 0).commit();
			record(mode, 1);
			assertEquals(1, prefs().getInt("Daily.Record", -1));
			assertTrue(prefs().getBoolean("Daily.Flag", false));

			// A stored day before today starts a new record even though 1 is below 40, and
			// Daily.Time moves to today.
			prefs().edit().putLong("Daily.Time", today - 1).putInt("Daily.Record", 40).commit();
			record(mode, 1);
			assertEquals(1, prefs().getInt("Daily.Record", -1));
			assertEquals(today, prefs().getLong("Daily.Time", -1));
			assertTrue(prefs().getBoolean("Daily.Flag", false));

			// With no stored day at all, the record is restarted the same way.
			prefs().edit().remove("Daily.Time").putInt("Daily.Record", 40).putBoolean("Daily.Flag", false).commit();
			record(mode, 1);
			assertEquals(1, prefs().getInt("Daily.Record", -1));
			assertEquals(today, prefs().getLong("Daily.Time", -1));
			assertTrue(prefs().getBoolean("Daily.Flag", false));
		}
	}
}
