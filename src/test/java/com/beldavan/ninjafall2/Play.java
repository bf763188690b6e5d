/*
 * Plays one whole game of either mode under Robolectric and prints its scene path, score and saved
 * preferences, and holds the helpers the other tests share. holder and view pull the shadow's
 * CanvasHolder and the game's registered callback back out of the layout's surface, while field
 * reads private state by reflection. play hands control to the game's own thread by firing
 * surfaceCreated, polls the scene until the activity finishes, then fires surfaceDestroyed. After
 * a run, report saves the tenth and last frames as PNG files.
 */
package com.beldavan.ninjafall2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

/**
 * The start. With no device here, Robolectric is the host: `mvn -q test -Dtest=Play#normal` or
 * `-Dtest=Play#extra` plays one whole game of that mode and prints its result. This does only the
 * host's part: the surface's canvas and its created and destroyed callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h854dp", shadows = ShadowCanvasSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	/**
	 * Indexed by the view's scene number, so the order must match the numeric scene constants; a
	 * number past the end throws.
	 */
	static final String[] MAIN_SCENES = {"START", "PLAY", "RECORD", "END"};
	static final String[] EXTRA_SCENES = {"START", "PLAY", "REVIVAL", "RECORD", "END"};

	@Test
	public void normal() throws Exception {
		report(Robolectric.setupActivity(MainActivity.class), MAIN_SCENES, "normal");
	}

	@Test
	public void extra() throws Exception {
		report(Robolectric.setupActivity(ExtraActivity.class), EXTRA_SCENES, "extra");
	}

	static void report(Activity activity, String[] names, String mode) throws Exception {
		List<String> scenes = play(activity, names);
		SharedPreferences pref = activity.getSharedPreferences("TitlePreference", 0);
		System.out.println(mode + " run, scenes: " + String.join(" ", scenes));
		System.out.println("score: " + (long) field(view(activity), "point_score") / 10 + ", saved: "
				+ pref.getFloat("Score0", -1) + " " + pref.getFloat("Score1", -1) + " " + pref.getFloat("Score2", -1)
				+ ", Best.Flag " + pref.getBoolean("Best.Flag", false) + ", Daily.Flag " + pref.getBoolean("Daily.Flag", false)
				+ ", Daily.Time " + pref.getLong("Daily.Time", -1));
		// played exists only once ten frames have been posted, and the target directory must
		// already exist.
		save(holder(activity).played, "target/" + mode + "-frame10.png");
		save(holder(activity).bitmap, "target/" + mode + "-last-frame.png");
	}

	static void save(Bitmap frame, String name) throws Exception {
		try (FileOutputStream out = new FileOutputStream(name)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved frame: " + name);
	}

	/** A private field of the game's own classes, read for a report or a check. */
	static Object field(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField searches only the owner's own class, not its superclasses; a wrong name
		// throws NoSuchFieldException.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** The layout's surface holder, which the game's view registered itself with. */
	static ShadowCanvasSurfaceView.CanvasHolder holder(Activity activity) {
		ShadowCanvasSurfaceView sv = Shadow.extract(activity.findViewById(R.id.surfaceView));
		return sv.getFakeSurfaceHolder();
	}

	/** The game's view: MainView or ExtraView. */
	@SuppressWarnings("unchecked")
	static <T extends SurfaceHolder.Callback> T view(Activity activity) {
		// Takes the first registered callback, which relies on the game's view being the only one
		// registered with this holder.
		return (T) holder(activity).getCallbacks().iterator().next();
	}

	/**
	 * Creates the surface so the game's own thread plays, records each scene it passes until the
	 * activity finishes, then destroys the surface and lets the thread end.
	 */
	static List<String> play(Activity activity, String[] names) throws InterruptedException {
		SurfaceHolder.Callback view = view(activity);
		// The two views share no type that declares getScene, so the supplier is bound to
		// whichever view this is.
		IntSupplier scene = view instanceof MainView ? ((MainView) view)::getScene : ((ExtraView) view)::getScene;
		List<String> seen = new ArrayList<>();
		// The scene before the surface exists is added first, so the list always opens with the
		// starting scene.
		String last = names[scene.getAsInt()];
		seen.add(last);
		view.surfaceCreated(holder(activity));
		// A two-minute cap, so a run that never finishes still returns.
		long end = System.currentTimeMillis() + 120_000;
		do {
			String name = names[scene.getAsInt()];
			// Only changes are kept, so a scene repeated in a row counts once; a scene shorter
			// than the 2 ms poll can be missed.
			if (!name.equals(last)) {
				seen.add(last = name);
			}
			Thread.sleep(2);
		} while (!activity.isFinishing() && System.currentTimeMillis() < end);
		// Destroying the surface lets the game thread end before the next test starts.
		view.surfaceDestroyed(holder(activity));
		return seen;
	}
}
