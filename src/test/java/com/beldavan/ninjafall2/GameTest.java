/*
 * Robolectric tests that drive MainActivity and ExtraActivity on a 480 by 854 dp screen with
 * native graphics, reaching the game's views and private fields through Play's helpers. Results
 * are read back from the TitlePreference shared preferences: saved scores, Best.Flag and the daily
 * record. Some tests let the game's own thread play through Play.play. Others call setScene,
 * update and sceneChange by hand, so no thread runs. The helpers prefs, touch, layout and record
 * are reused by RulesTest.
 */
package com.beldavan.ninjafall2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** One test for each of the game's jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h854dp", shadows = ShadowCanvasSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	/**
	 * Both game modes; tests loop over them because each behaviour checked there must hold in both
	 * activities.
	 */
	static final List<Class<? extends Activity>> MODES = List.of(MainActivity.class, ExtraActivity.class);

	static SharedPreferences prefs() {
		// The same store the game saves to, opened in mode 0 (private); Robolectric gives each
		// test a fresh application, so it starts empty in every test.
		return RuntimeEnvironment.getApplication().getSharedPreferences("TitlePreference", 0);
	}

	static void touch(Activity activity, int action, float x, float y) {
		// One pointer at time 0 with no meta state, dispatched through the activity so it reaches
		// the game's view the way a real touch would.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** x, y, width and height of the play area, then of the ad strip. */
	static List<Integer> layout(Activity activity) {
		// The casts hold only because both containers sit in an AbsoluteLayout; the lookups use
		// the resource ids exactly as declared.
		AbsoluteLayout.LayoutParams play = (AbsoluteLayout.LayoutParams) activity.findViewById(R.id.lnearLayout_surfaceView).getLayoutParams();
		AbsoluteLayout.LayoutParams ad = (AbsoluteLayout.LayoutParams) activity.findViewById(R.id.linearLayout_Adlantis).getLayoutParams();
		return List.of(play.x, play.y, play.width, play.height, ad.x, ad.y, ad.width, ad.height);
	}

	/** Starts a mode, plays ticks of PLAY without the loop thread, then ends the run at RECORD. */
	static void record(Class<? extends Activity> mode, int ticks) {
		// setupActivity creates, starts and resumes the activity but never creates the surface, so
		// the game thread does not run and update is driven here instead.
		Object view = Play.view(Robolectric.setupActivity(mode));
		if (view instanceof MainView) {
			MainView v = (MainView) view;
			v.setScene(MainView.PLAY);
			for (int i = 0; i < ticks; i++) v.update();
			// Forcing RECORD and calling sceneChange once saves the run, as the move to END
			// confirms; the saved score follows the ticks, e.g. 3 ticks save 3.
			v.setScene(MainView.RECORD);
			v.sceneChange();
			assertEquals(MainView.END, v.getScene());
		} else {
			ExtraView v = (ExtraView) view;
			v.setScene(ExtraView.PLAY);
			for (int i = 0; i < ticks; i++) v.update();
			v.setScene(ExtraView.RECORD);
			v.sceneChange();
			assertEquals(ExtraView.END, v.getScene());
		}
	}

	@Test
	public void normalRunPlaysToTheEnd() throws Exception {
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N; // no world-readable files
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The activity must ask for a full-screen window.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Play area 480 by 768 at the top left, then an 85-row ad strip starting at y 768, exactly
		// where the play area ends.
		assertEquals(List.of(0, 0, 480, 768, 0, 768, 480, 85), layout(activity));

		// The real game thread plays until the activity finishes, so this is the scene path it
		// actually took, with no scene forced.
		assertEquals(List.of("START", "PLAY", "RECORD", "END"), Play.play(activity, Play.MAIN_SCENES));
		assertTrue(activity.isFinishing());
		// The saved score is point_score divided by 10, e.g. 73 stored gives 7; the cast unboxes
		// the Object that field returns before the division.
		long score = (long) Play.field(Play.view(activity), "point_score") / 10;
		assertTrue(score > 5);
		// Delta 0: the saved score must equal the divided value exactly, and it lands in Score0
		// because the store began empty.
		assertEquals(score, prefs().getFloat("Score0", -1), 0);
	}

	@Test
	public void extraRunRevivesThreeTimesThenRecords() throws Exception {
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N; // no world-readable files
		ExtraActivity activity = Robolectric.setupActivity(ExtraActivity.class);
		// With LIFE_MAX at 3 there are exactly three REVIVAL scenes, and the fourth fall goes to
		// RECORD, leaving 0 lives as checked below.
		assertEquals(List.of("START", "PLAY", "REVIVAL", "PLAY", "REVIVAL", "PLAY", "REVIVAL", "PLAY", "RECORD", "END"),
				Play.play(activity, Play.EXTRA_SCENES));
		assertTrue(activity.isFinishing());
		assertEquals(0, ((Life) Play.field(Play.view(activity), "life")).getLife());
		assertTrue(prefs().getFloat("Score0", -1) > 0);
	}

	@Test
	public void buttonsSteerTheNinjaInBothRuns() throws Exception {
		for (Class<? extends Activity> mode : MODES) {
			Activity activity = Robolectric.setupActivity(mode);
			Object view = Play.view(activity);
			Player player = (Player) Play.field(view, "player");
			Button left = (Button) Play.field(view, "button_left");
			Button right = (Button) Play.field(view, "button_right");

			// x 80 lies in the LEFT button, 240 in FLOAT and 400 in RIGHT, all at y 720 inside the
			// bottom strip of buttons.
			touch(activity, MotionEvent.ACTION_DOWN, 80, 720);
			assertEquals(Player.LEFT, player.getMove_mode());
			assertEquals(Button.TRANSMITTANCE, left.alpha);
			float x = player.getX();
			player.move();
			// One move step while LEFT is held shifts x by exactly 20.
			assertEquals(x - 20, player.getX(), 0.01);
			touch(activity, MotionEvent.ACTION_UP, 80, 720);
			assertEquals(Player.WATE, player.getMove_mode());
			assertEquals(Button.ALPHA_MAX, left.alpha);
			touch(activity, MotionEvent.ACTION_DOWN, 80, 720);
			// Sliding out of the button without any UP still releases it, because y 400 is above
			// its top edge at 683.
			touch(activity, MotionEvent.ACTION_MOVE, 80, 400); // slid off LEFT
			assertEquals(Player.WATE, player.getMove_mode());

			// A MOVE that enters RIGHT presses it without a DOWN, so sliding between buttons
			// switches direction.
			touch(activity, MotionEvent.ACTION_MOVE, 400, 720);
			assertEquals(Player.RIGHT, player.getMove_mode());
			assertEquals(Button.TRANSMITTANCE, right.alpha);
			// A MOVE into FLOAT's area releases RIGHT but does not start a float; only a DOWN does
			// that.
			touch(activity, MotionEvent.ACTION_MOVE, 240, 720);
			assertEquals(Button.ALPHA_MAX, right.alpha);
			assertEquals(Player.WATE, player.getMove_mode());

			// Float acts only while falling faster than 10, so speed 30 is set first; the press
			// then sets the speed to -10, moving up.
			player.setYspeed(30);
			touch(activity, MotionEvent.ACTION_DOWN, 240, 720);
			assertEquals(-10, player.getYspeed(), 0.01);
			assertEquals(Player.FLOAT, player.getMove_mode());
		}
	}

	@Test
	public void recordPutsTheScoreIntoTheSavedList() {
		record(MainActivity.class, 3);
		assertEquals(3, prefs().getFloat("Score0", -1), 0);
		assertEquals(-1, prefs().getFloat("Score1", 0), 0);
		record(ExtraActivity.class, 5);
		assertEquals(List.of(5f, 3f, -1f), List.of(prefs().getFloat("Score0", 0), prefs().getFloat("Score1", 0), prefs().getFloat("Score2", 0)));
		assertTrue(prefs().getBoolean("Best.Flag", false));
		assertEquals(5, prefs().getInt("Daily.Record", -1));
		assertEquals(System.currentTimeMillis() / 86400000L, prefs().getLong("Daily.Time", -1));
	}

	@Test
	public void savedScoresLoadSortedWithEmptySlotsLast() {
		// -1 marks an empty slot; here slots 0 and 2 are empty, and the views must sort the rest
		// descending with every -1 after them.
		prefs().edit().putFloat("Score0", -1).putFloat("Score1", 3).putFloat("Score2", -1)
				.putFloat("Score3", 7).putFloat("Score4", 5).commit();
		MainView main = Play.view(Robolectric.setupActivity(MainActivity.class));
		ExtraView extra = Play.view(Robolectric.setupActivity(ExtraActivity.class));
		// All 100 slots are checked; every slot past the five stored keys must also read -1.
		for (int i = 0; i < 100; i++) {
			// E.g. i 0 expects 7, i 2 expects 3, and i 3 onward expects -1.
			float expected = i < 3 ? new float[] {7, 5, 3}[i] : -1;
			assertEquals(expected, main.getScore(i), 0);
			assertEquals(expected, extra.getScore(i), 0);
		}
	}

	@Test
	public void eachFrameDrawsTheWholePicture() {
		for (Class<? extends Activity> mode : MODES) {
			Activity activity = Robolectric.setupActivity(mode);
			Object view = Play.view(activity);
			// A single draw call, without the thread, paints one frame into the holder's bitmap,
			// which is read back below.
			if (view instanceof MainView) ((MainView) view).draw(); else ((ExtraView) view).draw();
			Bitmap frame = Play.holder(activity).bitmap;
			assertEquals(0xff1d3557, frame.getPixel(240, 400)); // background
			assertEquals(0xff8b5a2b, frame.getPixel(240, 778)); // first platform
			assertEquals(0xffe63946, frame.getPixel(228, 232)); // ninja, standing
			assertEquals(0xffd9d9d9, frame.getPixel(5, 700)); // button
			// Text edges are antialiased, so these look for any exact pixel of the colour inside a
			// box rather than at a fixed point.
			assertTrue(has(frame, 20, 20, 50, 50, Color.WHITE)); // score 0
			assertTrue(has(frame, 20, 713, 138, 738, 0xff111111)); // LEFT
			assertTrue(has(frame, 179, 713, 300, 738, 0xff111111)); // FLOAT
			assertTrue(has(frame, 341, 713, 459, 738, 0xff111111)); // RIGHT
			// Only the extra run draws the life icon, so this pixel matches in ExtraActivity and
			// must not match in MainActivity.
			assertEquals(mode == ExtraActivity.class, frame.getPixel(445, 35) == 0xffff006e); // life
		}
	}

	/**
	 * Scans the half-open box from x1 to x2 and y1 to y2 and stops at the first exact ARGB match;
	 * an empty box gives false.
	 */
	private static boolean has(Bitmap frame, int x1, int y1, int x2, int y2, int color) {
		for (int x = x1; x < x2; x++)
			for (int y = y1; y < y2; y++)
				if (frame.getPixel(x, y) == color) return true;
		return false;
	}

	@Test
	public void backKeyFinishesBothActivities() {
		for (Class<? extends Activity> mode : MODES) {
			Activity activity = Robolectric.setupActivity(mode);
			// A single ACTION_DOWN back press must be enough to finish; no UP is sent.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void graphicsDrawsBetweenLockAndUnlock() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowCanvasSurfaceView.CanvasHolder holder = Play.holder(activity);
		// A second Graphics over the same holder; every draw is kept between lock and unlock, and
		// the pixels are read from holder.bitmap afterwards.
		Graphics g = new Graphics(holder, activity);
		g.lock();
		// The last argument chooses fill or outline: 50,50 reads red inside the fill, while 150,50
		// stays transparent inside the outline.
		g.drawSquare(0, 0, 100, 100, Color.RED, true);
		g.drawSquare(100, 0, 100, 100, Color.GREEN, false);
		// Radius 30 rounds the corner, so pixel 201,1 of the filled square is not blue.
		g.drawRoundedSquare(200, 0, 100, 100, 30, Color.BLUE, true);
		g.drawRoundedSquare(300, 0, 100, 100, 30, Color.YELLOW, false);
		// Alpha 127 out of 255 gives about half opacity; the check allows 1 for rounding.
		g.drawAlpha(g.LIFE, 0, 100, 100, 100, 127);
		// fade(0) hides the next image, so 150,150 stays 0; fade(255) restores full drawing before
		// the text.
		g.fade(0);
		g.drawImage(g.BG, 100, 100, 100, 100);
		g.fade(255);
		g.drawString("W", 0, 300, 60, Color.MAGENTA);
		g.setfontsize(20);
		// Width scales with size: going from 20 to 40 doubles the measured width, within 2 pixels.
		int width = g.stringwidth("FLOAT");
		g.setfontsize(40);
		assertEquals(2 * width, g.stringwidth("FLOAT"), 2);
		g.unlock();

		Bitmap b = holder.bitmap;
		assertEquals(Color.RED, b.getPixel(50, 50));
		assertNotEquals(0, b.getPixel(100, 50)); // outline
		assertEquals(0, b.getPixel(150, 50));
		assertEquals(Color.BLUE, b.getPixel(250, 50));
		assertNotEquals(Color.BLUE, b.getPixel(201, 1));
		assertEquals(0, b.getPixel(350, 50));
		assertEquals(127, Color.alpha(b.getPixel(50, 150)), 1);
		assertEquals(0, b.getPixel(150, 150));
		// The W must show up in the 60 by 60 box just above y 300.
		assertTrue(has(b, 0, 240, 60, 300, Color.MAGENTA));
	}

	@Test
	public void doSomethingThreadRunsItsTaskOnTheHandlersThread() throws Exception {
		// A separate looper thread, so the check below can tell it apart from both the test thread
		// and DoSomethingThread itself.
		HandlerThread handlerThread = new HandlerThread("handler");
		handlerThread.start();
		AtomicReference<Thread> ranOn = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		new DoSomethingThread(new Handler(handlerThread.getLooper()), () -> {
			ranOn.set(Thread.currentThread());
			done.countDown();
		}).start();
		// Waits at most 5 seconds; a timeout means the task never ran.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// The task must run on the handler's looper thread, not on the thread that was started.
		assertSame(handlerThread, ranOn.get());
		// Stops the looper so its thread ends.
		handlerThread.quit();
	}
}
